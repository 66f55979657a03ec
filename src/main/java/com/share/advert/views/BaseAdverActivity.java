/*
 * Base activity for ad screens. It holds retry and timing settings as public fields, the app's own
 * package name and version filled in by packInfoInit, and a static reward callback that the game
 * sets to receive reward results with a message and an amount.
 */
package com.share.advert.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.share.advertnew.R;

/**
 * 广告窗口的基类
 */
public class BaseAdverActivity extends Activity {
    // 尝试显示广告的次数
    public int m_showtime = 10;
    // 检测广告加载的间隔(毫秒)
    public int m_check_adver_load_time = 1000;
    // 请求广告配置的次数
    public int m_try_time = 3;
    // 再次请求广告配置的间隔(毫秒)
    public int m_try_adver_conf_time = 2000;
    /**
     * HTTP read and connect timeouts, in milliseconds.
     */
    public int m_http_read_time = 3000;
    public int m_http_conn_time = 3000;
    // 是否已加载过静态配置
    public boolean isLoadStaticConfOnec = false;

    public String m_gamePack = "";
    public int m_versionCode = 0;
    public String m_versionName = "";

    // 奖励回调，由游戏设置
    public static RewordCallback m_rewordCallback = null;

    public interface RewordCallback {
        void onResponse(String msg, int money);
    }

    // 获得包信息
    public void packInfoInit(Context context) {
        try {
            m_gamePack = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(m_gamePack, 0);
            // versionCode is the integer build number and versionName the display string, which
            // can be null if the package declares none.
            m_versionCode = info.versionCode;
            m_versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 初始化进度条
    public void initProgressBar() {
        setContentView(R.layout.plant_activity1);
    }
}
