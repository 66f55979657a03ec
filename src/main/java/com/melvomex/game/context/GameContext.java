/*
 * Holds the single running game, built on first access by loading the auto-saved GameMain and the
 * fixed GameInformation from the save files and creating one ImageResourceManager. After that,
 * every getter hands out these same objects. The static getters go through getInstance, so calling
 * any of them triggers the load.
 */
package com.melvomex.game.context;

import com.melvomex.game.bean.GameInformation;
import com.melvomex.game.bean.GameMain;
import com.melvomex.game.record.SaveFiles;

/**
 * The running game. Scripts name its declared fields, as main.hp or information.tools[book].
 */
public class GameContext {

    /**
     * Tests set this to null by reflection, so the next getInstance loads a new game.
     */
    private static GameContext instance;

    private GameMain main;
    private GameInformation information;
    private ImageResourceManager imageResourceManager;

    public static GameContext getInstance() {
        if (instance == null) {
            instance = new GameContext();
            instance.main = SaveFiles.loadAutoMain();
            instance.information = SaveFiles.loadInformation();
            instance.imageResourceManager = new ImageResourceManager();
        }
        return instance;
    }

    public GameMain getGameMain() {
        return main;
    }

    public static GameInformation getGameInformation() {
        return getInstance().information;
    }

    public static ImageResourceManager getImageResourceManager() {
        return getInstance().imageResourceManager;
    }
}
