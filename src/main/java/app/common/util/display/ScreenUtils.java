/*
 * Static helpers: the portrait orientation activities lock to, and a blocking sleep that restores
 * the interrupt flag if interrupted.
 */
package app.common.util.display;

import android.content.pm.ActivityInfo;

public class ScreenUtils {

    // 游戏是竖屏
    public static int getOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static void waitMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
