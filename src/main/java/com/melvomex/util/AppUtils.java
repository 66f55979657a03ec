/*
 * Static helpers that convert dp and sp to pixels, read a VIP flag from shared preferences, test
 * arrays for all-null content and clear input method view references. The conversions read
 * AppApplication.instance, so the application must have set that field first.
 * FileUtils.copyDirectory uses isAllNull to skip directory listings that are null or empty.
 */
package com.melvomex.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.melvomex.magictower.AppApplication;

import java.lang.reflect.Field;

public class AppUtils {
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * AppApplication.instance.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(float sp) {
        return (int) (sp * AppApplication.instance.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean isVip(Context context) {
        return context.getSharedPreferences("VIP", Context.MODE_PRIVATE).getBoolean("isVip", false);
    }

    /**
     * Returns true for a null array, an empty array, or an array with no non-null element; the
     * scan stops at the first non-null element.
     */
    public static boolean isAllNull(Object[] objects) {
        boolean isAllNull = true;
        if (objects != null && objects.length != 0) {
            for (Object o : objects) {
                if (o != null) {
                    isAllNull = false;
                    break;
                }
            }
        }
        return isAllNull;
    }

    public static void clearInputMethodLeak(Context context) {
        // Clear the views held by InputMethodManager so they don't leak the context
        if (context != null) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }

                // All three fields are looked up before any is written, so if one is missing the
                // Throwable catch logs the error and none of the fields are cleared.
                Field mCurRootView = imm.getClass().getDeclaredField("mCurRootView");
                Field mServedView = imm.getClass().getDeclaredField("mServedView");
                Field mNextServedView = imm.getClass().getDeclaredField("mNextServedView");
                mCurRootView.setAccessible(true);
                mCurRootView.set(imm, null);
                mServedView.setAccessible(true);
                mServedView.set(imm, null);
                mNextServedView.setAccessible(true);
                mNextServedView.set(imm, null);

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

}
