/*
 * Plays one looping background track from the app's assets, controlled by intents that carry a
 * SoundAction under "action" and an asset path under "music_file". Each start request goes through
 * handleIntent, which passes start to playMusic and stop to stopPlayback. The three fields hold
 * the playback state that these methods share: the current player, the last action and the current
 * track. A start request for the track that is already playing does nothing. The player is
 * released when the service is destroyed.
 */
package com.melvomex.game.activity;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

import com.melvomex.game.setting.GameSetting;

import java.io.IOException;

public class BgSoundService extends Service {

	public enum SoundAction {
		start, stop, exit,
	}

    private MediaPlayer mediaPlayer;

    /**
     * currentAction and currentMusic together tell playMusic whether the requested track is
     * already playing.
     */
    private SoundAction currentAction;
    private String currentMusic;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
    public void onDestroy() {
        stopPlayback();

        super.onDestroy();
    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();

            // Setting stop makes the next start request build a new player even for the same
            // track, because currentMusic is not cleared here.
            currentAction = SoundAction.stop;
            mediaPlayer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra gives null and the intent is ignored; exit falls through to default
            // and is ignored too.
            SoundAction action = (SoundAction) intent.getSerializableExtra("action");
            if (action != null) {
                switch (action) {
                    case start:
                        // With background sound turned off, a start request leaves any track that
                        // is already playing untouched.
                        if (GameSetting.isBgSoundOn()) {
                            playMusic(intent.getStringExtra("music_file"));
                        }
                        break;
                    case stop:
                        stopPlayback();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private void playMusic(String musicFile) {
        // TextUtils.equals treats two nulls as equal. Example: if "a.mp3" is playing, a request
        // for "a.mp3" does nothing, while "b.mp3" stops the player and builds a new one.
        if (!TextUtils.equals(currentMusic, musicFile) || currentAction != SoundAction.start) {
            stopPlayback();
            mediaPlayer = new MediaPlayer();
            try {
                AssetFileDescriptor assetFileDescriptor = getAssets().openFd(musicFile);
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                // The descriptor can be closed once setDataSource has returned.
                assetFileDescriptor.close();
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setLooping(true);

                currentMusic = musicFile;
                currentAction = SoundAction.start;
            } catch (IOException e) {
                // Clearing currentMusic makes the next request rebuild the player; the failed
                // player stays in mediaPlayer until stopPlayback releases it.
                currentMusic = null;

                e.printStackTrace();
            }
        }

    }
}
