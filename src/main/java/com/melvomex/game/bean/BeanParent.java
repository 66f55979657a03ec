package com.melvomex.game.bean;

/**
 * Base of the beans that are saved. The save path is relative to the slot, as "map/3.file", and
 * stays out of the JSON.
 */
public class BeanParent {

    private transient String savePath;

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
