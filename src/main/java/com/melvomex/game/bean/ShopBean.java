package com.melvomex.game.bean;

public class ShopBean {

    public String name;
    /**
     * The script a purchase runs.
     */
    public String action;
}
