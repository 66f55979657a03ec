/*
 * Runs the ad activities against StandInServer, counting show log lines under each SDK's tag. The
 * interstitial screen shows a loading spinner, then either shows one ad and finishes or gives up
 * after its show time. The reward screen hands its reward to the static callback once, and the
 * splash reward screen opens the game screen.
 */
package com.share.advert.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;
import android.view.ViewGroup;

import com.melvomex.game.TestGame;
import com.share.advert.AdmobConf;
import com.share.advert.sdks.AdmobRewordSDK;
import com.share.advert.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestGame.fresh();
        // Each test gets a fresh game and a running server; tearDown stops the server and clears
        // the static callback so it does not reach the next test.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        BaseAdverActivity.m_rewordCallback = null;
    }

    /**
     * Counts the log lines equal to show under the given tag.
     */
    private static long shows(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals("show")).count();
    }

    @Test
    public void intersShowsAdAndFinishes() {
        // With Adver_Inters_Splash off, the screen finishes without starting another activity.
        AdmobConf.Adver_Inters_Splash = false;
        IntersActivity activity = Robolectric.buildActivity(IntersActivity.class).setup().get();
        // The content's first child is a ViewGroup whose own first child is a ProgressBar.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof ViewGroup);
        assertTrue(((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        TestGame.runUntil(activity::isFinishing);
        assertEquals(1, shows("AdmobIntersSDK"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void intersGivesUpAfterShowTime() {
        IntersActivity activity = Robolectric.buildActivity(IntersActivity.class).setup().get();
        // A show time of 1 makes the screen finish before any ad is shown.
        activity.m_showtime = 1;
        TestGame.runUntil(activity::isFinishing);
        assertEquals(0, shows("AdmobIntersSDK"));
    }

    @Test
    public void rewordHandsRewardOnce() {
        final List<String> got = new ArrayList<>();
        BaseAdverActivity.m_rewordCallback = new BaseAdverActivity.RewordCallback() {
            @Override
            public void onResponse(String msg, int money) {
                got.add(msg + ":" + money);
            }
        };
        RewordActivity activity = Robolectric.buildActivity(RewordActivity.class).setup().get();
        // Waits until the screen has finished and the callback has fired.
        TestGame.runUntil(() -> activity.isFinishing() && !got.isEmpty());
        // A second give-reward check adds nothing, so the list holds one entry: the unit id with
        // money 1.
        AdmobRewordSDK.getInstance().checkGiveReword();
        assertEquals("[reword-unit-mota50g_001:1]", got.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void splashRewordOpensGame() {
        SplashRewordActivity activity = Robolectric.buildActivity(SplashRewordActivity.class).setup().get();
        TestGame.runUntil(activity::isFinishing);
        assertEquals(1, shows("AdmobRewordSDK"));
        // The next activity is the one named by AdmobConf.Game_Activity.
        assertEquals(AdmobConf.Game_Activity, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
