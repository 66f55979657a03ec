/*
 * Plays sound effects through one lazily built pool shared app-wide, caching each effect's sample
 * id once loading starts. The first request for an effect only starts loading its asset, and the
 * load listener then plays it, so that request still makes a sound. Later requests play the cached
 * sample at once.
 */
package com.melvomex.game.activity;

import android.media.SoundPool;

import com.melvomex.game.record.SaveFiles;
import com.melvomex.magictower.AppApplication;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Plays the short sound effects through one SoundPool kept for the app.
 */
public class SoundPlayer {

    public enum SoundEffect {
        fight
    }

    private static SoundPool soundPool;
    private static final Map<SoundEffect, Integer> soundIds = new EnumMap<>(SoundEffect.class);

    public static void play(SoundEffect effect) {
        if (soundPool == null) {
            // At most four effects sound together; another play takes a stream from one already
            // running.
            soundPool = new SoundPool.Builder().setMaxStreams(4).build();
            // An effect asked for before it is loaded plays once it is.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Status 0 means the sample loaded; a failed load is not played.
                    if (status == 0) {
                        pool.play(sampleId, 1, 1, 1, 0, 1);
                    }
                }
            });
        }
        Integer soundId = soundIds.get(effect);
        if (soundId == null) {
            try {
                soundIds.put(effect, soundPool.load(AppApplication.instance.getAssets()
                        .openFd(SaveFiles.getAssetPath("sound/" + effect + ".mp3")), 1));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }
}
