/*
 * Adds red, blue or yellow keys to the running game and writes the auto save after every change;
 * all three adders share one path through the GameMain held by GameContext.
 */
package app.common.util.game;

import com.melvomex.game.bean.GameMain;
import com.melvomex.game.context.GameContext;
import com.melvomex.game.record.SaveManager;

/**
 * Adds keys to the running game and saves the auto record.
 */
public class KeyManager {

    private static KeyManager instance;

    public static KeyManager getInstance() {
        if (instance == null) {
            instance = new KeyManager();
        }
        return instance;
    }

    public void addRedKey(int count) {
        addKey("red", count);
    }

    public void addBlueKey(int count) {
        addKey("blue", count);
    }

    public void addYellowKey(int count) {
        addKey("yellow", count);
    }

    private void addKey(String color, int count) {
        GameMain main = GameContext.getInstance().getGameMain();
        Integer have = main.keys.get(color);
        // A colour not yet in the map counts as 0, so adding 2 to it stores 2.
        main.keys.put(color, (have == null ? 0 : have) + count);
        SaveManager.saveAuto(main);
    }
}
