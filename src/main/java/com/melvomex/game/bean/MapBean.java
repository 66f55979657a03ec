package com.melvomex.game.bean;

/**
 * One floor, saved as map/N.file. Each cell holds a resource name.
 */
public class MapBean extends BeanParent {

    public int floor;
    public String[][] cells;
}
