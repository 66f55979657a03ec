/*
 * Starts the app from its launcher entry, waits for that screen to finish, then builds the game
 * screen from the intent the launcher started, printing each screen's view tree, the hero's stats
 * and the music file. The two tests differ only in whether StandInServer is running. With it, the
 * interstitial SDK is initialized with the ids the server gives; without it, the SDK falls back to
 * static ids after retrying.
 */
package com.selvonia.mota50g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvomex.game.TestGame;
import com.melvomex.game.activity.BgSoundService;
import com.melvomex.game.activity.GameActivity;
import com.melvomex.game.bean.GameMain;
import com.melvomex.game.context.GameContext;
import com.share.advert.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, as Android runs it: the manifest's Application, then its launcher, which hands
 * on to the game screen. The README's start command runs appStartsWithServer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Resets the game so both runs start from the same hero and save state.
        TestGame.fresh();
    }

    @Test
    public void appStartsWithServer() throws Exception {
        // The server is stopped in finally, so a failing start does not leave it running for later
        // tests.
        StandInServer server = StandInServer.start();
        try {
            start();
        } finally {
            server.stop();
        }
        // The first init log carries the ids served for this package.
        assertTrue(ShadowLog.getLogsForTag("AdmobIntersSDK").get(0).msg
                .equals("init inters-app-com.selvonia.mota50g inters-unit-mota50g_001"));
    }

    @Test
    public void appStartsWithoutServer() throws Exception {
        // Uptime is sampled before start so the retry wait can be measured.
        long begin = SystemClock.uptimeMillis();
        start();
        assertEquals("init inters-app-static inters-unit-static",
                ShadowLog.getLogsForTag("AdmobIntersSDK").get(0).msg);
        // three more tries, 2 s apart, before the static ids
        assertTrue(SystemClock.uptimeMillis() - begin >= 6000);
    }

    private void start() throws Exception {
        // Looks up the launcher from the manifest instead of naming a class, so the run follows
        // whatever activity the manifest marks as the entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selvonia.mota50g");
        final Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        show(splash);
        // Exactly one interstitial show is logged while the launcher screen runs.
        TestGame.runUntil(splash::isFinishing);
        assertEquals(1, ShadowLog.getLogsForTag("AdmobIntersSDK").stream().filter(l -> l.msg.equals("show")).count());

        // The game screen is built from the very intent the launcher screen started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        show(game);
        GameMain main = GameContext.getInstance().getGameMain();
        System.out.println("  hero: floor " + main.floor + ", hp " + main.hp + ", damage " + main.damage
                + ", defense " + main.defense + ", keys " + main.keys);

        // The game screen starts the music service with the start action and the main music file.
        Intent music = shadowOf(game).getNextStartedService();
        assertEquals(BgSoundService.SoundAction.start, music.getSerializableExtra("action"));
        assertEquals("SavePrincess_50/music/sound_main.mp3", music.getStringExtra("music_file"));
        System.out.println("  music: " + music.getStringExtra("music_file"));
    }

    /**
     * Prints the activity's content view tree under its class name.
     */
    private static void show(Activity activity) {
        System.out.println("screen " + activity.getClass().getSimpleName() + ":");
        describe(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    /**
     * Prints one line per view, with any TextView text in quotes, and recurses into children two
     * spaces deeper.
     */
    private static void describe(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
