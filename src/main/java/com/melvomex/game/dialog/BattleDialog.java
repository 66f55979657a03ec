/*
 * Runs a fight between the player state in GameMain and one enemy inside a dialog that cannot be
 * cancelled, stepping the fight with delayed Handler messages. onCreate builds the BattleView,
 * loads the enemy and records which turn message to send first. onResume sends that message.
 * BattleHandler then chains player and enemy attacks 200 ms apart, lowering hp on the shared
 * GameMain and enemy objects and redrawing the view. When enemy hp reaches 0, endBattle dismisses
 * the dialog and notifies the listener. onSaveInstanceState takes the next queued turn off the
 * queue and stores it, so a recreated dialog picks up from that turn.
 */
package com.melvomex.game.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.melvomex.game.activity.SoundPlayer;
import com.melvomex.game.activity.SoundPlayer.SoundEffect;
import com.melvomex.game.context.GameContext;
import com.melvomex.game.bean.GameMain;
import com.melvomex.game.bean.ResourcePropertyBean;
import com.melvomex.game.expression.ScriptUtils;
import com.melvomex.game.widget.BattleView;
import com.selvonia.mota50g.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BattleDialog extends BaseDialogFragment {

    private BattleListener listener;

    private GameMain gameMain;
    private ResourcePropertyBean enemy;

    private BattleView battleView;

    /**
     * Turn message that onResume sends next. It is one of the BattleHandler constants, or 0 once
     * it has been sent.
     */
    private int pendingMessage;
    private BattleHandler handler;

    @Override
    public void setDialogListener(BaseDialogFragment.DialogListener listener) {
        // The host's listener must implement BattleListener, or this cast throws
        // ClassCastException.
        this.listener = (BattleListener) listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),
                R.style.common_dialog_style);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(battleView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow the back key so the battle cannot be left midway
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameContext gameContext = GameContext.getInstance();
        battleView = new BattleView(getActivity());
        battleView.setImageManager(GameContext.getImageResourceManager());

        gameMain = gameContext.getGameMain();

        if (savedInstanceState == null) {
            pendingMessage = BattleHandler.MESSAGE_START;
            enemy = (ResourcePropertyBean) getArguments().getSerializable("enemy");
            if (enemy != null) {
                // The fight works on the object clone() returns, not on the argument object
                // itself.
                enemy = enemy.clone();
            }
        } else {
            // After recreation the enemy comes from the saved bundle, carrying the hp it had when
            // saved, and the turn resumes from the saved message.
            enemy = (ResourcePropertyBean) savedInstanceState.getSerializable("save_enemy_property");
            pendingMessage = savedInstanceState.getInt("save_message");
        }

        // Must come after gameMain and enemy are set, because the handler's constructor reads both
        // and calls enemy.damageAddition, so enemy must be non-null here.
        handler = new BattleHandler(this);

        battleView.setData(GameContext.getGameInformation(), gameMain, enemy);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("save_enemy_property", enemy);
        // Picks the turn to save in priority order: a queued player attack, then a queued enemy
        // attack, else START. For example, saving while an enemy attack waits stores 3, and
        // onResume sends 3 at once.
        int message = BattleHandler.MESSAGE_PLAYER_ATTACK;
        if (!handler.hasMessages(BattleHandler.MESSAGE_PLAYER_ATTACK)) {
            if (handler.hasMessages(BattleHandler.MESSAGE_ENEMY_ATTACK)) {
                message = BattleHandler.MESSAGE_ENEMY_ATTACK;
            } else {
                message = BattleHandler.MESSAGE_START;
            }
        }
        // Dropped from the queue so it cannot fire after saving; onResume() sends it again.
        handler.removeMessages(message);
        // Kept in the field as well, so that if this same instance resumes without being
        // recreated, it sends again the turn that was just removed.
        pendingMessage = message;
        outState.putInt("save_message", message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes with no 200 ms delay. The turn is sent once: a resume with no save since then
        // sends 0, which the handler ignores, so the running turn chain goes on alone.
        handler.sendEmptyMessage(pendingMessage);
        pendingMessage = 0;
    }

    private void endBattle() {
        dismiss();
        if (listener != null) {
            listener.onBattleEnd();
        }
    }

    /**
     * Static, and it holds the dialog only through a weak reference, so queued messages do not
     * keep the fragment alive. The no-argument Handler constructor binds it to the Looper of the
     * thread that created it in onCreate.
     */
    private static class BattleHandler extends Handler {
        public static final int MESSAGE_START = 1;
        public static final int MESSAGE_PLAYER_ATTACK = 2;
        public static final int MESSAGE_ENEMY_ATTACK = 3;

        /**
         * Player damage per hit, computed once when the handler is created from
         * GameMain.getAdditionDamage and the enemy's damageAddition.
         */
        private int additionDamage;
        private GameMain gameMain;
        private ResourcePropertyBean enemy;

        private Reference<BattleDialog> dialogRef;

        BattleHandler(BattleDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
            gameMain = dialog.gameMain;
            enemy = dialog.enemy;
            additionDamage = gameMain.getAdditionDamage(GameContext.getInstance(), enemy.damageAddition);
        }

        @Override
        public void handleMessage(Message msg) {
            BattleDialog dialog = dialogRef.get();
            // Once the dialog has been collected the message is dropped and no further turn is
            // scheduled, so the chain stops.
            if (dialog == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_START: {
                    if (!TextUtils.isEmpty(enemy.lifeDrain)) {
                        // Drained once on START, by an amount ScriptUtils.parseIntOrPercent
                        // derives from the current player hp and the enemy's lifeDrain text.
                        int lifeDrain = ScriptUtils.parseIntOrPercent(gameMain.hp, enemy.lifeDrain);
                        gameMain.hp -= lifeDrain;
                    }

                    if (enemy.isFirst) {
                        sendEmptyMessageDelayed(MESSAGE_ENEMY_ATTACK, 200);
                    } else {
                        sendEmptyMessageDelayed(MESSAGE_PLAYER_ATTACK, 200);
                    }
                    break;
                }
                case MESSAGE_PLAYER_ATTACK: {
                    // Example: additionDamage 10 against defense 4 hits for 6, so enemy hp goes
                    // 15, 9, 3, then -3, which is clamped to 0. The fight sound plays only on hits
                    // that do not kill.
                    int hit = additionDamage - enemy.defense;
                    enemy.hp -= hit;
                    if (enemy.hp <= 0) {
                        enemy.hp = 0;
                    } else {
                        SoundPlayer.play(SoundEffect.fight);
                    }

                    dialog.battleView.invalidate();

                    if (enemy.hp <= 0) {
                        dialog.endBattle();
                    } else {
                        sendEmptyMessageDelayed(MESSAGE_ENEMY_ATTACK, 200);
                    }
                    break;
                }
                case MESSAGE_ENEMY_ATTACK: {
                    // Applied only when positive. With damage 8 and defense 5 the player loses 3;
                    // when defense is at least the damage, no hp is lost and the view is not
                    // redrawn.
                    int hit = enemy.damage - gameMain.defense;
                    if (hit > 0) {
                        gameMain.hp -= hit;
                        dialog.battleView.invalidate();
                    }

                    // Always schedules the player's turn, so only the enemy reaching 0 hp ends the
                    // battle.
                    sendEmptyMessageDelayed(MESSAGE_PLAYER_ATTACK, 200);
                    break;
                }
            }
        }
    }

    /**
     * endBattle calls onBattleEnd after dismiss().
     */
    public interface BattleListener extends BaseDialogFragment.DialogListener {
        void onBattleEnd();
    }
}
