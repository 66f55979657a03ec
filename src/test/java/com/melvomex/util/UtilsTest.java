/*
 * Checks the FileUtils file helpers inside a temporary folder, along with AppUtils unit
 * conversion, the VIP flag and the all-null check.
 */
package com.melvomex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melvomex.magictower.AppApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void writeReadCopyDelete() throws Exception {
        File src = temp.newFolder("src");
        new File(src, "map").mkdir();
        assertTrue(FileUtils.writeStringToFile("主角", new File(src, "main.file")));
        assertTrue(FileUtils.writeStringToFile("{}", new File(src, "map/1.file")));
        assertEquals("主角", FileUtils.readFileToString(new File(src, "main.file")));
        assertNull(FileUtils.readFileToString(new File(src, "none")));
        // Writing fails rather than creating the missing folder none, and reading a missing file
        // gives null.
        assertFalse(FileUtils.writeStringToFile("x", new File(src, "none/x")));

        File dest = new File(temp.getRoot(), "dest");
        // Copying is recursive, so it includes the map subfolder; it fails when the destination's
        // parent folder does not exist.
        assertTrue(FileUtils.copyDirectory(src, dest));
        assertEquals("{}", FileUtils.readFileToString(new File(dest, "map/1.file")));
        assertFalse(FileUtils.copyDirectory(src, new File(temp.getRoot(), "no/such")));

        assertTrue(FileUtils.deleteFile(dest));
        assertFalse(dest.exists());
        // Deleting removes the whole folder tree, and deleting something already gone still
        // returns true.
        assertTrue(FileUtils.deleteFile(dest));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dpAndSpToPx() {
        // At hdpi density 1.5, 3 dp is 4.5 px and comes out as 5, and 10 sp is 15 px.
        assertEquals(5, AppUtils.dpToPx(3));
        assertEquals(15, AppUtils.spToPx(10));
    }

    @Test
    public void isVipAndIsAllNull() {
        assertFalse(AppUtils.isVip(AppApplication.instance));
        // The VIP flag is the isVip boolean in the VIP preferences; commit writes it at once, so
        // the next read sees it.
        AppApplication.instance.getSharedPreferences("VIP", Context.MODE_PRIVATE).edit()
                .putBoolean("isVip", true).commit();
        assertTrue(AppUtils.isVip(AppApplication.instance));

        // Null, an empty array and an all-null array all count as all null; one non-null element
        // does not.
        assertTrue(AppUtils.isAllNull(null));
        assertTrue(AppUtils.isAllNull(new Object[0]));
        assertTrue(AppUtils.isAllNull(new Object[]{null, null}));
        assertFalse(AppUtils.isAllNull(new Object[]{null, "a"}));
    }
}
