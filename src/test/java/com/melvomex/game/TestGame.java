package com.melvomex.game;

import com.melvomex.game.context.GameContext;
import com.melvomex.game.record.SaveFiles;
import com.melvomex.util.FileUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts each test on an empty save folder and a new running game.
 */
public class TestGame {

    public static GameContext fresh() {
        try {
            Field field = GameContext.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        File root = new File(SaveFiles.saveRoot);
        FileUtils.deleteFile(root);
        root.mkdirs();
        return GameContext.getInstance();
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, while background work answers.
     */
    public static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
