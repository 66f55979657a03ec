package com.b.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK that AnalyticsActivity reports to: it only logs each call.
 */
public class b {

    private static final String TAG = "analytics";

    public enum a_2 {
        E_UM_NORMAL, E_UM_GAME
    }

    public static void a(boolean debug) {
        Log.i(TAG, "debug " + debug);
    }

    public static void a(Context context, a_2 type) {
        Log.i(TAG, "init " + type + " " + context.getClass().getSimpleName());
    }

    public static void a(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void b(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }
}
