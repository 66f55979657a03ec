/*
 * Robolectric tests for the game's dialog fragments, each shown under the tag dialog over a
 * freshly set up GameActivity on a fresh game. Listeners record what they hear in a shared list.
 * Helpers flush fragment transactions and idle the main looper before checking whether a dialog is
 * still there. Battle tests advance the looper clock so the timed fight runs, and check hp, the
 * end call, and that the fight survives pause, saved state and recreation. The other tests check
 * each dialog's text, buttons, back key handling and listener calls.
 */
package com.melvomex.game.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvomex.game.TestGame;
import com.melvomex.game.activity.GameActivity;
import com.melvomex.game.bean.GameMain;
import com.melvomex.game.bean.ResourcePropertyBean;
import com.melvomex.game.context.GameContext;
import com.selvonia.mota50g.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private ActivityController<GameActivity> controller;
    private GameMain main;
    /**
     * Ordered log of listener calls, compared through toString, for example [rename, delete].
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        main = TestGame.fresh().getGameMain();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
    }

    private FragmentManager fragments() {
        FragmentManager manager = controller.get().getSupportFragmentManager();
        // Commits shown or dismissed fragments now, then runs posted main-thread work, so the
        // dialog state is current when a test checks it.
        manager.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    private <T extends BaseDialogFragment> T show(T dialog, Bundle args, BaseDialogFragment.DialogListener listener) {
        dialog.setArguments(args);
        dialog.setDialogListener(listener);
        // Every dialog uses the same tag, so closed() can find whichever one is up.
        dialog.show(controller.get().getSupportFragmentManager(), "dialog");
        fragments();
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private boolean closed() {
        // A dismissed dialog's fragment is removed, so a null lookup means it closed.
        return fragments().findFragmentByTag("dialog") == null;
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
    }

    private BattleDialog battle(ResourcePropertyBean enemy) {
        Bundle args = new Bundle();
        args.putSerializable("enemy", enemy);
        // The cast gives the lambda its listener type, and show then takes it as a DialogListener.
        return show(new BattleDialog(), args, (BattleDialog.BattleListener) () -> heard.add("end"));
    }

    private static ResourcePropertyBean enemy(int hp, int damage, int defense) {
        ResourcePropertyBean enemy = new ResourcePropertyBean();
        enemy.name = "史莱姆";
        enemy.res = "slime";
        enemy.hp = hp;
        enemy.damage = damage;
        enemy.defense = defense;
        return enemy;
    }

    private static ResourcePropertyBean drainingFirstStriker() {
        // 30 hp, 20 attack and 4 defense, combined with drain, first strike and a bonus damage
        // script in one fight.
        ResourcePropertyBean enemy = enemy(30, 20, 4);
        enemy.lifeDrain = "10%";
        enemy.isFirst = true;
        enemy.damageAddition = "main.damage*2";
        return enemy;
    }

    private static void fightFor(int seconds) {
        // Advances the main looper's clock and runs each task scheduled within that many seconds,
        // so a timed fight plays out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void battleToEnemyDefeat() {
        ResourcePropertyBean enemy = drainingFirstStriker();
        battle(enemy);
        fightFor(10);
        // drain 100, then the enemy strikes first and twice for 10; 20 a hit takes 30 hp in two
        assertEquals(880, main.hp);
        // The bean passed in still reads 30 hp afterwards, so the dialog's fight does not change
        // it.
        assertEquals(30, enemy.hp);
        assertEquals("[end]", heard.toString());
        assertTrue(closed());
    }

    @Test
    public void battleHighDefenseTakesNoDamage() {
        battle(enemy(12, 5, 4));
        fightFor(10);
        // An enemy attack of 5 does no damage, so hp stays at the starting 1000.
        assertEquals(1000, main.hp);
        assertEquals("[end]", heard.toString());
    }

    @Test
    public void battleKeepsStateOverSaveAndRecreate() {
        battle(drainingFirstStriker());
        // Showing the dialog applies the 10% drain at once: 1000 becomes 900 before any time
        // passes.
        assertEquals(900, main.hp);

        // Pausing and resuming, then idling without advancing time, lands no hit.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(900, main.hp);

        // With state saved between pause and resume, one enemy hit of 10 lands: 900 becomes 890.
        controller.pause().saveInstanceState(new Bundle()).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(890, main.hp);

        // After recreation the dialog is back under its tag, and the fight ends with the second
        // hit at 880, as in the uninterrupted battle.
        controller.recreate();
        assertNotNull(fragments().findFragmentByTag("dialog"));
        fightFor(10);
        assertEquals(880, main.hp);
        assertTrue(closed());
    }

    @Test
    public void commInput() {
        Bundle args = new Bundle();
        args.putString("title", "存档名");
        args.putString("default_content", "存档1");
        CommInputDialog dialog = show(new CommInputDialog(), args,
                (CommInputDialog.CommInputListener) (d, name) -> heard.add(name));
        assertEquals("存档名", ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());
        EditText edit = (EditText) dialog.getDialog().findViewById(R.id.edit_text);
        assertEquals("存档1", edit.getText().toString());
        // The cursor sits after the three characters of the default text.
        assertEquals(3, edit.getSelectionStart());
        edit.setText("第二关");
        click(dialog, R.id.ok);
        assertEquals("[第二关]", heard.toString());
        // OK reports the edited name but leaves the dialog open; only cancel closes it.
        assertTrue(dialog.getDialog().isShowing());
        click(dialog, R.id.cancel);
        assertTrue(closed());
    }

    @Test
    public void newGame() {
        Bundle args = new Bundle();
        args.putString("content_string", "开始新游戏？");
        NewGameDialog dialog = show(new NewGameDialog(), args, (NewGameDialog.NewGameListener) () -> heard.add("new"));
        assertEquals("开始新游戏？", ((TextView) dialog.getDialog().findViewById(R.id.content)).getText().toString());
        click(dialog, R.id.ok);
        assertEquals("[new]", heard.toString());
        // Cancel is still clickable after OK, so OK kept the dialog open; cancel closes it without
        // notifying the listener.
        click(dialog, R.id.cancel);
        assertTrue(closed());
        assertEquals("[new]", heard.toString());
    }

    @Test
    public void progressCannotBeClosedAndKeepsPayload() {
        ProgressFragmentDialog dialog = show(new ProgressFragmentDialog(), null, null);
        dialog.setPayload("saving");
        // A full back press, down then up, must not dismiss it.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.getDialog().isShowing());
        controller.recreate();
        ProgressFragmentDialog kept = (ProgressFragmentDialog) fragments().findFragmentByTag("dialog");
        // The same instance survives recreation, so the fragment is retained rather than rebuilt,
        // and its payload stays.
        assertSame(dialog, kept);
        assertEquals("saving", kept.getPayload());
        assertTrue(kept.getDialog().isShowing());
    }

    @Test
    public void recordMenu() {
        RecordItemMenuDialog.RecordItemMenuListener listener = new RecordItemMenuDialog.RecordItemMenuListener() {
            @Override
            public void onRename() {
                heard.add("rename");
            }

            @Override
            public void onDelete() {
                heard.add("delete");
            }
        };
        // Each menu choice closes the menu after reporting it, so a new dialog is shown for the
        // second click.
        click(show(new RecordItemMenuDialog(), null, listener), R.id.rename);
        assertTrue(closed());
        click(show(new RecordItemMenuDialog(), null, listener), R.id.delete);
        assertTrue(closed());
        assertEquals("[rename, delete]", heard.toString());
    }

    private ToolTipDialog toolTip(String tool) {
        Bundle args = new Bundle();
        // Tool properties come from the game information loaded with the fresh game, keyed by ids
        // such as book or gold.
        args.putSerializable("tool_property", GameContext.getGameInformation().tools.get(tool));
        return show(new ToolTipDialog(), args, (ToolTipDialog.ToolTipListener) id -> heard.add(id));
    }

    @Test
    public void toolTipActiveToolIsUsed() {
        ToolTipDialog dialog = toolTip("book");
        assertEquals("怪物手册", ((TextView) dialog.getDialog().findViewById(R.id.tool_name)).getText().toString());
        assertEquals("查看本层怪物的属性", ((TextView) dialog.getDialog().findViewById(R.id.content)).getText().toString());
        // The image view has a drawable, so the tool's image asset resolved.
        assertNotNull(((ImageView) dialog.getDialog().findViewById(R.id.tool_image)).getDrawable());
        // An active tool shows cancel beside OK, and OK reports the tool's value and closes.
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.cancel).getVisibility());
        click(dialog, R.id.ok);
        assertEquals("[book]", heard.toString());
        assertTrue(closed());
    }

    @Test
    public void toolTipPassiveToolShowsOkOnly() {
        ToolTipDialog dialog = toolTip("gold");
        // A passive tool hides cancel entirely, and OK only closes without calling the listener.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.cancel).getVisibility());
        click(dialog, R.id.ok);
        assertTrue(heard.isEmpty());
        assertTrue(closed());
        assertNull(fragments().findFragmentByTag("dialog"));
    }
}
