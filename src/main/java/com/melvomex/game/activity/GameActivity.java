/*
 * Game screen that loads the running game on creation and ties background music to its time in the
 * foreground: resume asks the music service to start with the music path, and pause asks it to
 * stop.
 */
package com.melvomex.game.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melvomex.game.context.GameContext;
import com.melvomex.game.record.SaveFiles;
import com.melvomex.stats.AnalyticsActivity;

/**
 * 游戏窗口：持有正在进行的游戏，前台时播放背景音乐
 */
public class GameActivity extends AnalyticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called only so the saved game is loaded before the screen uses it.
        GameContext.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startService(new Intent(this, BgSoundService.class)
                .putExtra("action", BgSoundService.SoundAction.start)
                .putExtra("music_file", SaveFiles.getMusicPath()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        startService(new Intent(this, BgSoundService.class)
                .putExtra("action", BgSoundService.SoundAction.stop));
    }
}
