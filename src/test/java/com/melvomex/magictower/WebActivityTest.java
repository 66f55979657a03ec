/*
 * Opens WebActivity with a title extra and checks that the title picks which bundled asset page
 * its WebView loads, that an unknown title loads nothing, and that the back image closes the
 * screen.
 */
package com.melvomex.magictower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.selvonia.mota50g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Builds and fully starts the activity, with the given title in its intent.
     */
    private static WebActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("title", title);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void eachTitleLoadsItsPage() {
        WebActivity service = open("服务协议");
        assertEquals("服务协议", ((TextView) service.findViewById(R.id.title)).getText().toString());
        assertEquals("file:///android_asset/fuwu.html", shadowOf(service.webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, service.getRequestedOrientation());
        assertEquals("file:///android_asset/yinsizc_mt.html", shadowOf(open("隐私政策").webView).getLastLoadedUrl());
        // A title with no matching page leaves the WebView with no loaded URL.
        assertNull(shadowOf(open("关于").webView).getLastLoadedUrl());
    }

    @Test
    public void backFinishes() {
        WebActivity activity = open("服务协议");
        activity.backImage.performClick();
        assertTrue(activity.isFinishing());
    }
}
