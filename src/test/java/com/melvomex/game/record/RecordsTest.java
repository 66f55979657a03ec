/*
 * Covers the save slots on disk: the auto slot, numbered record_N slots with their names and time
 * files, copying between slots, falling back to bundled assets when a slot is absent, and the
 * background task that lists slots. The slot numbers drive GameData's next record index, which is
 * one past the highest saved number.
 */
package com.melvomex.game.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvomex.game.TestGame;
import com.melvomex.game.bean.GameMain;
import com.melvomex.game.bean.MapBean;
import com.melvomex.game.bean.ShopBean;
import com.melvomex.game.data.GameData;
import com.melvomex.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private GameMain main;

    @Before
    public void setUp() {
        // A fresh game also leaves no save on disk, which the tests rely on when they expect empty
        // lists and missing files.
        main = TestGame.fresh().getGameMain();
    }

    @Test
    public void saveAutoWritesBeanAndTime() {
        assertFalse(SaveManager.hasAutoSave());
        main.hp = 77;
        assertTrue(SaveManager.saveAuto(main));
        assertTrue(SaveManager.hasAutoSave());
        String time = FileUtils.readFileToString(new File(SaveFiles.saveRoot, "auto/time"));
        // The time file holds year-month-day and hours:minutes:seconds, separated by one space.
        assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(77, SaveFiles.loadAutoMain().hp);
        assertTrue(SaveManager.deleteAutoSave());
        assertFalse(SaveManager.hasAutoSave());
        // Deleting a slot that was never saved still returns true.
        assertTrue(SaveManager.deleteSlot("record_8"));
    }

    @Test
    public void listRecordsSetsNextIndex() {
        assertEquals(0, SaveManager.listRecords().size());
        assertEquals(1, GameData.getNextRecordIndex());
        SaveManager.saveBean("record_1", main);
        SaveManager.saveBean("record_4", main);
        List<SaveRecord> records = SaveManager.listRecords();
        assertEquals(2, records.size());
        // Slots 1 and 4 give a next index of 4+1=5; deleting slot 4 leaves slot 1, so the index
        // drops to 2, and with no slots it is 1.
        assertEquals(5, GameData.getNextRecordIndex());
        assertTrue(SaveManager.deleteSlot("record_4"));
        assertEquals(1, SaveManager.listRecords().size());
        assertEquals(2, GameData.getNextRecordIndex());
    }

    @Test
    public void recordLoadTaskTypes() throws Exception {
        SaveManager.saveBean("record_2", main);
        SaveManager.saveAuto(main);

        // Type 0 lists the numbered slots and appends the auto save last, named as the auto slot
        // and given index Integer.MAX_VALUE.
        ArrayList<SaveRecord> withAuto = load(0, true);
        assertEquals(2, withAuto.size());
        assertEquals("record_2", withAuto.get(0).slot);
        assertEquals("自动存档", withAuto.get(1).name);
        assertEquals(Integer.MAX_VALUE, withAuto.get(1).index);

        // Type 1 appends an empty entry for the next slot: record_2 exists, so the entry is
        // record_3 with index 3. Here the listener is set only after the task has run.
        ArrayList<SaveRecord> withNew = load(1, false);
        assertEquals(2, withNew.size());
        assertEquals("record_3", withNew.get(1).slot);
        assertEquals(3, withNew.get(1).index);

        // With no type argument, only the saved numbered slot comes back, without an auto entry.
        assertEquals(1, load(null, true).size());
    }

    /**
     * Runs a RecordLoadTask and waits for its background part and the main looper. When
     * listenFirst is false, nothing is delivered until setListener, which then hands over the held
     * result at once.
     */
    private ArrayList<SaveRecord> load(Integer type, boolean listenFirst) throws Exception {
        final List<ArrayList<SaveRecord>> got = new ArrayList<>();
        RecordLoadTask.RecordsListener listener = new RecordLoadTask.RecordsListener() {
            @Override
            public void onRecordsLoaded(ArrayList<SaveRecord> list) {
                got.add(list);
            }
        };
        RecordLoadTask task = new RecordLoadTask();
        if (listenFirst) {
            task.setListener(listener);
        }
        if (type == null) {
            task.execute().get();
        } else {
            task.execute(type).get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!listenFirst) {
            assertEquals(0, got.size());
            task.setListener(listener);
        }
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void saveNames() {
        assertEquals("自动存档", SaveManager.getSaveName("auto"));
        assertEquals("存档3", SaveManager.getSaveName("record_3"));
        // Names are built from the slot number; a slot whose suffix is not a number gets 0.
        assertEquals("存档0", SaveManager.getSaveName("record_x"));
        SaveManager.saveBean("record_3", main);
        // The custom name is set only after the slot exists on disk.
        SaveManager.setSaveName("record_3", "第一关");
        assertEquals("第一关", SaveManager.getSaveName("record_3"));
    }

    @Test
    public void copySaveCopiesSlot() {
        main.money = 42;
        SaveManager.saveAuto(main);
        // Copying brings along both the hero fields and the slot's time file.
        assertTrue(SaveManager.copySave("auto", "record_5"));
        assertEquals(42, SaveFiles.loadGameMain("record_5").money);
        assertTrue(new File(SaveFiles.saveRoot, "record_5/time").exists());
    }

    @Test
    public void loadFallsBackToAssets() {
        // record_9 was never saved, so the bundled main file is read, and it keeps its asset path
        // main.file.
        GameMain bundled = SaveFiles.loadGameMain("record_9");
        assertEquals(1000, bundled.hp);
        assertEquals("main.file", bundled.getSavePath());

        main.mapOpen.clear();
        // Reading a map from the assets does not mark its floor as opened; only saving map 7
        // through saveAuto adds 7 to mapOpen.
        MapBean map = SaveFiles.loadAutoMap("map/1.file");
        assertEquals("map/1.file", map.getSavePath());
        assertEquals("upstairs", map.cells[1][5]);
        assertTrue(main.mapOpen.isEmpty());

        MapBean saved = new MapBean();
        saved.floor = 7;
        saved.cells = new String[][]{{"road"}};
        saved.setSavePath(SaveFiles.getMapFileName(7));
        SaveManager.saveAuto(saved);
        assertEquals(7, SaveFiles.loadAutoMap("map/7.file").floor);
        assertTrue(main.mapOpen.contains(7));
    }

    @Test
    public void shopShortcut() {
        // With no shortcut file, hasShopShortcut is false and loadShopShortcut returns null;
        // afterwards a JSON array in the auto folder is read as ShopBean entries.
        assertFalse(SaveManager.hasShopShortcut());
        assertNull(SaveManager.loadShopShortcut());
        // The auto folder is created first, because writeStringToFile fails when the parent folder
        // is missing.
        new File(SaveFiles.saveRoot, "auto").mkdirs();
        FileUtils.writeStringToFile("[{\"name\":\"加攻\",\"action\":\"main.damage+=2\"}]",
                new File(SaveFiles.saveRoot, "auto/" + SaveFiles.SHOP_SHORTCUT_FILE_NAME));
        ShopBean[] shop = SaveManager.loadShopShortcut();
        assertEquals("main.damage+=2", shop[0].action);
    }
}
