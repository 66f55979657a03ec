package com.share.advert.sdks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.share.advert.AdmobConf;

/**
 * Stand-in for the AdMob interstitial wrapper (the ad service is not rebuilt): its ad is ready as
 * soon as it is loaded, and shows and closes at once.
 */
public class AdmobIntersSDK {

    private static final String TAG = "AdmobIntersSDK";
    private static AdmobIntersSDK instance;

    private Activity activity;
    private String gameActivity;
    private boolean loadAsked;
    private boolean ready;

    public static AdmobIntersSDK getInstance() {
        if (instance == null) {
            instance = new AdmobIntersSDK();
        }
        return instance;
    }

    public void initActivity(Activity activity, String gameActivity) {
        this.activity = activity;
        this.gameActivity = gameActivity;
    }

    public void initSDK(String appId, String unitId) {
        Log.i(TAG, "init " + appId + " " + unitId);
        loadAsked = false;
        ready = false;
    }

    public void loadAdmob() {
        loadAsked = true;
        ready = true;
    }

    public boolean loadAdmobOK() {
        return loadAsked;
    }

    public boolean isPreloadAdmob() {
        return ready;
    }

    // 广告显示后立即关闭：开屏时打开游戏窗口
    public void showAdmob() {
        Log.i(TAG, "show");
        ready = false;
        loadAsked = false;
        if (AdmobConf.Adver_Inters_Splash) {
            AdmobConf.Adver_Inters_Splash = false;
            Intent intent = new Intent();
            intent.setClassName(activity.getApplicationContext(), gameActivity);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
