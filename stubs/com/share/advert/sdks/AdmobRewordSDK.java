package com.share.advert.sdks;

import android.app.Activity;
import android.util.Log;

import com.share.advert.views.BaseAdverActivity;

/**
 * Stand-in for the AdMob rewarded-ad wrapper (the ad service is not rebuilt): its ad is ready as
 * soon as it is loaded, and shows, earns its reward and closes at once.
 */
public class AdmobRewordSDK {

    private static final String TAG = "AdmobRewordSDK";
    // 广告奖励的数量
    private static final int REWORD_AMOUNT = 1;
    private static AdmobRewordSDK instance;

    private Activity activity;
    private String unitId;
    private boolean loadAsked;
    private boolean ready;
    private boolean rewordEarned;

    public static AdmobRewordSDK getInstance() {
        if (instance == null) {
            instance = new AdmobRewordSDK();
        }
        return instance;
    }

    public void initActivity(Activity activity, String gameActivity) {
        this.activity = activity;
    }

    public void initSDK(String appId, String unitId) {
        Log.i(TAG, "init " + appId + " " + unitId);
        this.unitId = unitId;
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

    public void showAdmob() {
        Log.i(TAG, "show");
        ready = false;
        loadAsked = false;
        rewordEarned = true;
        activity.finishActivity(1);
    }

    // 已获得的奖励只发放一次
    public void checkGiveReword() {
        if (rewordEarned && BaseAdverActivity.m_rewordCallback != null) {
            rewordEarned = false;
            BaseAdverActivity.m_rewordCallback.onResponse(unitId, REWORD_AMOUNT);
        }
    }
}
