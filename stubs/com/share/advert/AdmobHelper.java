package com.share.advert;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad screens' analytics SDK: it only logs.
 */
public class AdmobHelper {

    public static void talkDataInit(Activity activity) {
        Log.i("analytics", "talkData " + activity.getClass().getSimpleName());
    }
}
