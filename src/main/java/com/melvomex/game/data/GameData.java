/*
 * Keeps the next record index as one static int, shared app-wide, starting at 0.
 */
package com.melvomex.game.data;

public class GameData {

    private static int nextRecordIndex;

    public static int getNextRecordIndex() {
        return nextRecordIndex;
    }

    public static void setNextRecordIndex(int index) {
        nextRecordIndex = index;
    }
}
