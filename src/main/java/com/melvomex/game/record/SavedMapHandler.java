package com.melvomex.game.record;

import com.melvomex.game.bean.MapBean;
import com.melvomex.game.context.GameContext;

public class SavedMapHandler {

    /**
     * A floor whose map is in the save has been reached, so the fly tool may go there.
     */
    public static void onLoaded(MapBean bean) {
        GameContext.getInstance().getGameMain().mapOpen.add(bean.floor);
    }
}
