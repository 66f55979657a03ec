/*
 * Describes one save slot for listing, ordered by index.
 */
package com.melvomex.game.record;

import com.melvomex.game.bean.GameMain;

import java.io.Serializable;

public class SaveRecord implements Serializable, Comparable {
    public int index;
    public String name;
    public String time;
    public String slot;
    public GameMain main;

    /**
     * Ascending by index; compareTo casts its argument, so only SaveRecords can be compared.
     */
    public int compareByIndex(SaveRecord o) {
        return index - o.index;
    }

    @Override
    public int compareTo(Object o) {
        return compareByIndex((SaveRecord) o);
    }
}
