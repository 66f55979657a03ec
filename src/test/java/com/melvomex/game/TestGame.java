package com.melvomex.game;

import com.melvomex.game.context.GameContext;
import com.melvomex.game.record.SaveFiles;
import com.melvomex.util.FileUtils;

import java.io.File;
import java.lang.reflect.Field;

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
}
