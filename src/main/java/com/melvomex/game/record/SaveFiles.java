/*
 * Locates and reads game data. Each save slot is a directory under saveRoot, and main and map
 * files missing from a slot are read from the bundled asset folder instead. Slot loads build a
 * path inside the slot and read it through readText with the matching asset path as fallback. They
 * parse the JSON with Gson and set the bean's save path to the slot-relative file name so it can
 * be written back later.
 */
package com.melvomex.game.record;

import android.text.TextUtils;

import com.melvomex.game.bean.GameInformation;
import com.melvomex.game.bean.GameMain;
import com.melvomex.game.bean.MapBean;
import com.melvomex.magictower.AppApplication;
import com.melvomex.util.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SaveFiles {
    public final static String AUTO_SAVE_PATH = "auto";
    public final static String RECORD_PATH_PRE = "record_";
    public final static String SHOP_SHORTCUT_FILE_NAME = "shop_shortcut.file";
    private final static String GAME_ASSETS_PATH = "SavePrincess_50";

    private static Gson gson = new Gson();

    public static String saveRoot;

    static {
        // Computed and created when the class first loads, under the app's internal files
        // directory.
        saveRoot = AppApplication.instance.getFilesDir().getPath() + File.separator + "game_record_50";

        new File(saveRoot).mkdirs();
    }

    public static GameMain loadGameMain(String slot) {
        String path = saveRoot + File.separator + slot + File.separator + "main.file";
        String text = readText(path, getAssetPath("main.file"));
        GameMain main = GameMain.fromJson(gson, text);

        // Stored relative to the slot, so saving this bean into any slot writes main.file there.
        main.setSavePath("main.file");
        return main;
    }

    public static MapBean loadMap(String slot, String mapFileName) {
        String path = saveRoot + File.separator + slot + File.separator + mapFileName;
        String text = readText(path, getAssetPath(mapFileName));
        MapBean bean = gson.fromJson(text, MapBean.class);

        // Checked separately because readText does not report which source it used. Only data read
        // from a save, not the bundled default, goes through SavedMapHandler.
        boolean fromSave = new File(path).exists();
        if (fromSave) {
            SavedMapHandler.onLoaded(bean);
        }

        bean.setSavePath(mapFileName);
        return bean;
    }

    protected static MapBean loadDefaultMap(int floorId) {
        String mapFileName = getMapFileName(floorId);
        // A null local path forces the bundled map and ignores any save.
        String text = readText(null, getAssetPath(mapFileName));
        return gson.fromJson(text, MapBean.class);
    }

    public static String getMapFileName(int floorId) {
        // Floor 3 gives "map/3.file" where the separator is '/'; saves and assets use the same
        // relative name.
        return "map" + File.separator + floorId + ".file";
    }

    public static MapBean loadAutoMap(String mapFileName) {
        return loadMap(AUTO_SAVE_PATH, mapFileName);
    }

    public static GameMain loadAutoMain() {
        return loadGameMain(AUTO_SAVE_PATH);
    }

    public static GameInformation loadInformation() {
        String text = readText(null, getAssetPath("information.file"));
        return gson.fromJson(text, GameInformation.class);
    }

    public static String getAssetPath(String file) {
        return GAME_ASSETS_PATH + File.separator + file;
    }

    private static InputStream openAsset(String assetPath) throws IOException {
        return AppApplication.instance.getAssets().open(assetPath);
    }

    public static String getMusicPath() {
        return GAME_ASSETS_PATH + File.separator + "music/sound_main.mp3";
    }

    /**
     * Prefers the local file when it exists, otherwise the asset. Returns null when neither source
     * is usable, and an empty string when opening or reading fails.
     */
    public static String readText(String localPath, String assetPath) {
        File file = null;
        if (!TextUtils.isEmpty(localPath)) {
            file = new File(localPath);
        }

        InputStream is = null;
        String ret = null;
        try {
            if (file != null && file.exists()) {
                is = new FileInputStream(file);
            } else if (!TextUtils.isEmpty(assetPath)) {
                is = openAsset(assetPath);
            } else {
                return ret;
            }

            ret = FileUtils.readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            ret = "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
