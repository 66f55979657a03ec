/*
 * Robolectric tests for the game screen and the background music service. Setup starts a fresh
 * game and installs a media info provider that counts each data source the shadow player opens, so
 * the tests can tell how often the music file was opened. The tests check the analytics log order,
 * the start and stop service requests, reuse of one looping player, and that the sound setting can
 * keep any player from being made.
 */
package com.melvomex.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.melvomex.game.TestGame;
import com.melvomex.game.record.SaveFiles;
import com.melvomex.magictower.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    private final int[] opened = new int[1];

    @Before
    public void setUp() {
        TestGame.fresh();
        // the host's part: what the media player finds in a data source
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened[0]++;
            // Every source reports a 60 second duration, 60000 ms, with no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    @Test
    public void analyticsReportsCreatePauseResume() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        controller.pause();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("analytics")) {
            calls.add(item.msg);
        }
        // setup runs create and resume, so the debug flag and init entries come before resume, and
        // pause comes last.
        assertEquals("[debug false, init E_UM_GAME GameActivity, resume GameActivity, pause GameActivity]", calls.toString());
        // Started intents come back in the order they were sent: the start from resume first, then
        // the stop from pause.
        Intent music = shadowOf(controller.get()).getNextStartedService();
        assertEquals(BgSoundService.SoundAction.start, music.getSerializableExtra("action"));
        music = shadowOf(controller.get()).getNextStartedService();
        assertEquals(BgSoundService.SoundAction.stop, music.getSerializableExtra("action"));
    }

    @Test
    public void bgSoundPlaysLoopingUntilStopped() throws Exception {
        BgSoundService service = Robolectric.buildService(BgSoundService.class).create().get();
        service.onStartCommand(intent(BgSoundService.SoundAction.start), 0, 1);
        MediaPlayer player = player(service);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        service.onStartCommand(intent(BgSoundService.SoundAction.start), 0, 2);
        service.onStartCommand(intent(BgSoundService.SoundAction.exit), 0, 3);
        // A second start and an exit while playing keep the same player and do not open the file
        // again, so opened stays 1.
        assertSame(player, player(service));
        assertTrue(player.isPlaying());
        assertEquals(1, opened[0]);

        service.onStartCommand(intent(BgSoundService.SoundAction.stop), 0, 4);
        // Stop clears the player field, and the next start opens the file a second time.
        assertNull(player(service));
        service.onStartCommand(intent(BgSoundService.SoundAction.start), 0, 5);
        assertTrue(player(service).isPlaying());
        assertEquals(2, opened[0]);
    }

    @Test
    public void bgSoundSilentWhenSettingOff() throws Exception {
        AppApplication.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putBoolean("bg_sound", false).commit();
        BgSoundService service = Robolectric.buildService(BgSoundService.class).create().get();
        service.onStartCommand(intent(BgSoundService.SoundAction.start), 0, 1);
        // With bg_sound false, start makes no player and never consults the media info provider.
        assertNull(player(service));
        assertEquals(0, opened[0]);
    }

    private static Intent intent(BgSoundService.SoundAction action) {
        return new Intent().putExtra("action", action).putExtra("music_file", SaveFiles.getMusicPath());
    }

    private static MediaPlayer player(BgSoundService service) throws Exception {
        // Reads the private mediaPlayer field by reflection; null means no player exists.
        Field field = BgSoundService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }
}
