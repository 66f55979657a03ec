/*
 * Loads each named PNG from the image asset folder once and caches the decoded bitmap by name, so
 * repeated draws reuse it.
 */
package com.melvomex.game.context;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvomex.game.record.SaveFiles;
import com.melvomex.magictower.AppApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes each image asset once and keeps it.
 */
public class ImageResourceManager {

    private Map<String, Bitmap> bitmaps = new HashMap<>();

    /**
     * Returns null for a name with no image.
     */
    public Bitmap getBitmap(String name) {
        Bitmap bitmap = bitmaps.get(name);
        if (bitmap == null) {
            try {
                InputStream is = AppApplication.instance.getAssets().open(SaveFiles.getAssetPath("image/" + name + ".png"));
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    // Closed in finally, so the stream is released even if decoding throws.
                    is.close();
                }
            } catch (IOException e) {
                // A missing asset returns null without caching, so each later call tries to open
                // it again.
                return null;
            }
            bitmaps.put(name, bitmap);
        }
        return bitmap;
    }
}
