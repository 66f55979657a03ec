/*
 * Drives the code-exchange screen through its buttons: entering a code and pressing exchange,
 * opening the profile link, coming back after time away, and going back. The right code gives keys
 * once, marks the player as VIP and writes the hero to the auto save, while empty or wrong codes
 * grant nothing. After the open button, the time spent away decides whether returning fills in the
 * exchange code or shows a failure toast.
 */
package com.melvomex.game.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.melvomex.game.TestGame;
import com.melvomex.game.bean.GameMain;
import com.melvomex.game.record.SaveFiles;
import com.melvomex.util.AppUtils;
import com.selvonia.mota50g.R;

import app.common.config.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

// instrumented, so that its System.currentTimeMillis follows the looper's clock
@Config(instrumentedPackages = "com.melvomex.game.ext")
@RunWith(RobolectricTestRunner.class)
public class ExtDouyinActivityTest {

    private GameMain main;
    private ActivityController<ExtDouyinActivity> controller;
    private ExtDouyinActivity activity;

    @Before
    public void setUp() {
        // The game is reset before the activity is built, so key counts start from the fresh hero.
        main = TestGame.fresh().getGameMain();
        controller = Robolectric.buildActivity(ExtDouyinActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Types the code into the field and clicks exchange, as a player would.
     */
    private void exchange(String code) {
        activity.keyEditText.setText(code);
        activity.findViewById(R.id.btn_exchange).performClick();
    }

    @Test
    public void rightCodeGivesKeysOnce() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        exchange(GameConfig.exchangeCode);
        assertEquals("恭喜，兑换成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.keyEditText.getText().toString());
        assertTrue(AppUtils.isVip(activity));
        GameMain saved = SaveFiles.loadAutoMain();
        // The reward must be both in memory and in the saved auto file: yellow reaches 2, blue 1
        // and red 1.
        for (GameMain game : new GameMain[]{main, saved}) {
            assertEquals(2, (int) game.keys.get("yellow"));
            assertEquals(1, (int) game.keys.get("blue"));
            assertEquals(1, (int) game.keys.get("red"));
        }

        // A second use of the same code is refused, and red stays at 1.
        exchange(GameConfig.exchangeCode);
        assertEquals("您已经兑换过，请勿重复兑换哦!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) main.keys.get("red"));
    }

    @Test
    public void emptyOrWrongCodeRefused() {
        // An empty field and a wrong code each show the invalid-code toast, two toasts in all, and
        // nothing is granted.
        exchange("");
        assertEquals("兑换码无效!", ShadowToast.getTextOfLatestToast());
        exchange("WRONG");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("兑换码无效!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, (int) main.keys.get("red"));
        assertFalse(AppUtils.isVip(activity));
    }

    @Test
    public void openWithoutAndWithApp() {
        // With nothing able to handle the profile link, a toast appears and no activity starts.
        activity.findViewById(R.id.btn_open).performClick();
        assertEquals("请安装抖音", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("snssdk1128://user/profile/" + GameConfig.douyinUserId));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.ss.android.ugc.aweme";
        app.activityInfo.name = "ProfileActivity";
        // Registering a resolver for this exact view intent lets the click start it, carrying the
        // profile URI.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, app);
        activity.findViewById(R.id.btn_open).performClick();
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Clicks open, sends the activity to the background, advances the main looper clock by the
     * given seconds and brings it back, so onResume sees that much elapsed time.
     */
    private void openAndComeBackAfter(int seconds) {
        activity.findViewById(R.id.btn_open).performClick();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        controller.restart().resume();
    }

    @Test
    public void comingBackLaterFillsCode() {
        // Five seconds away is too short and gives a failure toast with an empty field; twelve
        // seconds is enough, and the field gets the exchange code.
        openAndComeBackAfter(5);
        assertEquals("兑换失败!关注抖音号可以免费兑换哦！", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.keyEditText.getText().toString());

        openAndComeBackAfter(12);
        assertEquals("已获取兑换码，点击兑换按钮兑换钥匙!", ShadowToast.getTextOfLatestToast());
        assertEquals(GameConfig.exchangeCode, activity.keyEditText.getText().toString());

        // Returning without a new open click adds no toast, so the elapsed-time check only follows
        // a click.
        int toasts = ShadowToast.shownToastCount();
        controller.pause().stop();
        controller.restart().resume();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void backFinishes() {
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
