/*
 * Manages save slots as directories under SaveFiles.saveRoot: the "auto" slot and numbered
 * "record_N" slots. Each slot holds the JSON bean files written by saveBean, a "time" file with
 * the last save moment, and optionally a "name" file. createRecord builds a record from these
 * files. listRecords also updates GameData's next record index, which RecordLoadTask reads
 * afterwards.
 */
package com.melvomex.game.record;

import android.text.TextUtils;

import com.melvomex.game.bean.BeanParent;
import com.melvomex.game.bean.ShopBean;
import com.melvomex.game.data.GameData;
import com.melvomex.magictower.AppApplication;
import com.melvomex.util.FileUtils;
import com.google.gson.Gson;
import com.selvonia.mota50g.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 记录管理。
 */

public class SaveManager {
    private static Gson gson = new Gson();

    public static boolean hasAutoSave() {
        // The auto slot counts as present only when its main.file exists; other files there alone
        // do not count.
        File path = new File(SaveFiles.saveRoot, SaveFiles.AUTO_SAVE_PATH);
        File main = new File(path, "main.file");
        return main.exists();
    }

    public static boolean saveAuto(BeanParent bean) {
        return saveBean(SaveFiles.AUTO_SAVE_PATH, bean);
    }

    public static boolean deleteAutoSave() {
        return deleteSlot(SaveFiles.AUTO_SAVE_PATH);
    }

    public static boolean deleteSlot(String slot) {
        File file = new File(SaveFiles.saveRoot, slot);
        // A slot that does not exist counts as already deleted, so it reports success.
        if (file.exists()) {
            return FileUtils.deleteFile(file);
        } else {
            return true;
        }
    }

    /**
     * 把 bean 保存到指定存档槽，并记录保存时间
     */
    public static boolean saveBean(String slot, BeanParent bean) {
        // getSavePath may include a subdirectory, such as map/3.file, which is why the file's own
        // parent is created rather than just the slot directory.
        String path = SaveFiles.saveRoot + File.separator + slot + File.separator + bean.getSavePath();
        boolean ret = false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent.exists() || parent.mkdirs()) {
            // The time file is rewritten on every bean save in the slot, so it holds the moment of
            // the most recent write. The return value reflects only the bean write.
            String timePath = SaveFiles.saveRoot + File.separator + slot + File.separator + "time";
            File timeFile = new File(timePath);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String strTime = df.format(new Date());
            FileUtils.writeStringToFile(strTime, timeFile);

            ret = FileUtils.writeStringToFile(gson.toJson(bean), file);
        }
        return ret;
    }

    public static boolean copySave(String srcSlot, String desSlot) {
        File src = new File(SaveFiles.saveRoot, srcSlot);
        File des = new File(SaveFiles.saveRoot, desSlot);
        return FileUtils.copyDirectory(src, des);
    }

    public static String getSaveName(String slot) {
        String name;
        // The auto slot always uses the fixed resource name. Other slots use their name file, or
        // else the resource name formatted with the slot number, such as 7 for "record_7".
        if (TextUtils.equals(slot, SaveFiles.AUTO_SAVE_PATH)) {
            name = AppApplication.instance.getString(R.string.auto_save);
        } else {
            name = SaveFiles.saveRoot + File.separator + slot + File.separator + "name";
            File nameFile = new File(name);
            if (nameFile.exists()) {
                name = FileUtils.readFileToString(nameFile);
            } else {
                name = AppApplication.instance.getString(R.string.record_name, parseRecordIndex(slot));
            }
        }
        return name;
    }

    public static void setSaveName(String slot, String name) {
        String nameFilePath = SaveFiles.saveRoot + File.separator + slot + File.separator + "name";
        File nameFile = new File(nameFilePath);

        FileUtils.writeStringToFile(name, nameFile);
    }

    public static SaveRecord getAutoSaveRecord() {
        SaveRecord autoRecord = null;
        if (hasAutoSave()) {
            autoRecord = createRecord(SaveFiles.AUTO_SAVE_PATH);
            // Integer.MAX_VALUE makes the auto-save sort after every numbered record.
            autoRecord.index = Integer.MAX_VALUE;
            autoRecord.name = AppApplication.instance.getString(R.string.auto_save);
        }
        return autoRecord;
    }

    private static SaveRecord createRecord(String slot) {
        SaveRecord info = new SaveRecord();
        info.index = parseRecordIndex(slot);
        info.name = getSaveName(slot);
        info.slot = slot;
        info.time = readSaveTime(slot);
        // Read through SaveFiles, which falls back to the bundled main.file when the slot lacks
        // one.
        info.main = SaveFiles.loadGameMain(slot);
        return info;
    }

    /**
     * "record_12" gives 12; another prefix or a non-numeric suffix gives 0.
     */
    private static int parseRecordIndex(String slot) {
        int index = 0;
        if (slot.startsWith(SaveFiles.RECORD_PATH_PRE)) {
            String strIndex = slot.substring(SaveFiles.RECORD_PATH_PRE.length());
            try {
                index = Integer.valueOf(strIndex);
            } catch (Exception ignore) {
            }
        }
        return index;
    }

    /**
     * Builds a record for every directory entry named with the record prefix, in whatever order
     * the file system lists them. As a side effect, the next record index becomes one past the
     * highest parsed index: slots record_1 and record_4 give 5, and no slots give 1.
     */
    public static List<SaveRecord> listRecords() {
        List<SaveRecord> records = new ArrayList<>();
        File parent = new File(SaveFiles.saveRoot);
        int maxIndex = 0;
        String[] list = parent.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(SaveFiles.RECORD_PATH_PRE);
            }
        });
        if (list != null && list.length > 0) {
            for (String slot : list) {
                records.add(createRecord(slot));

                int index = parseRecordIndex(slot);
                if (maxIndex < index) {
                    maxIndex = index;
                }
            }
        }

        GameData.setNextRecordIndex(maxIndex + 1);

        return records;
    }

    /**
     * Returns an empty string when the slot has no time file.
     */
    private static String readSaveTime(String slot) {
        String timePath = SaveFiles.saveRoot + File.separator + slot + File.separator + "time";
        File timeFile = new File(timePath);
        if (!timeFile.exists()) {
            return "";
        }
        return FileUtils.readFileToString(timeFile);
    }

    public static boolean hasShopShortcut() {
        String shopPath = SaveFiles.saveRoot + File.separator + SaveFiles.AUTO_SAVE_PATH + File.separator + SaveFiles.SHOP_SHORTCUT_FILE_NAME;
        File shopFile = new File(shopPath);
        return shopFile.exists();
    }

    /**
     * The shortcut lives only in the auto slot and has no asset fallback, so a missing or empty
     * file gives null instead of an array.
     */
    public static ShopBean[] loadShopShortcut() {
        String shopPath = SaveFiles.saveRoot + File.separator + SaveFiles.AUTO_SAVE_PATH + File.separator + SaveFiles.SHOP_SHORTCUT_FILE_NAME;
        String strShop = SaveFiles.readText(shopPath, null);
        ShopBean[] shopBeen = null;
        if (!TextUtils.isEmpty(strShop)) {
            shopBeen = gson.fromJson(strShop, ShopBean[].class);
        }
        return shopBeen;
    }

}
