/*
 * Opening-screen variant of the interstitial flow: it shows an ad through AdmobIntersSDK, then
 * launches the game activity named by AdmobConf.Game_Activity and finishes. onCreate sets the
 * static AdmobConf.Adver_Inters_Splash flag, takes IDs from the config server or from AdmobConf,
 * and starts polling with adverPreloadShow. The poll counter m_showtime, the retry counter
 * m_try_time and the one-time static fallback flag come from BaseAdverActivity. Every give-up path
 * ends in gotoActivity, whose two branches both open the game.
 */
package com.share.advert.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.share.advert.AdmobConf;
import com.share.advert.AdmobHelper;
import com.share.advert.base.AsynNetUtils;
import com.share.advert.sdks.AdmobIntersSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏通屏广告的Activity，广告结束后打开游戏窗口
 */

public class SplashIntersActivity extends BaseAdverActivity {
    // 启动广告
    public void initAdverSDK(final String appId, final String unitid) {
        // This activity is registered with the SDK together with the game activity name before
        // initSDK applies the IDs.
        AdmobIntersSDK.getInstance().initActivity(this, AdmobConf.Game_Activity);
        AdmobIntersSDK.getInstance().initSDK(appId, unitid);
    }

    // 加载静态广告
    public void staticAdverConf() {
        initAdverSDK(AdmobConf.Adver_Inters_AppId, AdmobConf.Adver_Inters_UintId);
        adverPreloadShow(250);
    }

    // 加载静态广告
    public void loadStaticAdver() {
        initAdverSDK(AdmobConf.Adver_Inters_AppId, AdmobConf.Adver_Inters_UintId);
        // Reached only once, after config retries are spent; polls start after 150 ms.
        adverPreloadShow(150);
    }

    // 隔段时间尝试重载
    public void tryAdverPreloadShowAgain(int time) {
        // Together with the delay inside adverPreloadShow, a retry waits twice
        // m_check_adver_load_time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adverPreloadShow(m_check_adver_load_time);
            }
        }, time);
    }

    // 自动显示广告
    public void adverPreloadShow(final int time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each poll spends one unit of m_showtime before testing it, so a budget of N
                // allows N-1 polls before the game opens.
                m_showtime--;
                if(m_showtime > 0) {
                    if (AdmobIntersSDK.getInstance().isPreloadAdmob()) {
                        AdmobIntersSDK.getInstance().showAdmob();
                    } else {
                        // 先请求一次看是否预加载
                        if(!AdmobIntersSDK.getInstance().loadAdmobOK()) {
                            AdmobIntersSDK.getInstance().loadAdmob();
                        }

                        // 隔段时间尝试重载数据
                        tryAdverPreloadShowAgain(m_check_adver_load_time);

                    }
                } else {
                    gotoActivity(1);
                }
            }
        }, time);
    }

    // 同步请求广告配置
    public void syncHttpRequest() {
        String url = AdmobConf.Adver_Inters_Url;

        // The package name is appended without its own key, so the configured base URL must end
        // ready for it.
        url += m_gamePack;
        url += "&code=" + m_versionCode;
        url += "&name=" + m_versionName;
        url += "&channel=" + AdmobConf.Game_ChannelId;

        AsynNetUtils.get(url, m_http_read_time, m_http_conn_time, new AsynNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject resdata = new JSONObject(response);
                        // getInt and getString throw on missing fields. The exception is caught,
                        // so the response is treated as a failure and retried.
                        int code = resdata.getInt("code");
                        if(code == 0)
                        {
                            JSONObject data = resdata.getJSONObject("data");
                            if(data != null) {
                                String appid = data.getString("appid");
                                String unitid = data.getString("unitid");
                                if(appid != null && unitid != null) {
                                    // 启动广告
                                    initAdverSDK(appid, unitid);

                                    // 广告初始化完成自动显示
                                    adverPreloadShow(250);
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {

                    }
                }

                // With m_try_time at 2, two more requests are made, each m_try_adver_conf_time
                // later, before the static IDs are used.
                if (m_try_time > 0) {
                    m_try_time--;
                    // 等待一段时间再次尝试
                    tryAdverConfAgain(m_try_adver_conf_time);
                } else {
                    if (!isLoadStaticConfOnec) {
                        isLoadStaticConfOnec = true;

                        // 静态加载
                        loadStaticAdver();
                    } else {
                        // 进入游戏
                        gotoActivity(1);
                    }
                }
            }
        });
    }

    // 隔断时间尝试加载广告
    public void tryAdverConfAgain(int time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                syncHttpRequest();
            }
        }, time);
    }

    // 打开新窗口
    public void gotoActivity(int time) {
        // Both branches open the game and finish; a positive time only delays that by that many
        // milliseconds.
        if (time > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // setClassName with the application context resolves Game_Activity inside this
                    // app's own package.
                    intent.setClassName(getApplicationContext(), AdmobConf.Game_Activity);
                    startActivity(intent);
                    finish();
                }
            }, time);
        } else {
            Intent intent = new Intent();
            intent.setClassName(getApplicationContext(), AdmobConf.Game_Activity);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The splash flag is set right after super.onCreate, before either config path below
        // reaches initAdverSDK.
        super.onCreate(savedInstanceState);
        // 标记为开屏广告
        AdmobConf.Adver_Inters_Splash = true;

        // 获得包信息
        packInfoInit(this);

        // 是否动态加载配置
        if(AdmobConf.Adver_Inters_NetConf) {
            // 获得广告url
            syncHttpRequest();
        } else {
            // 加载静态
            staticAdverConf();
        }

        System.out.println("inters_open");
        AdmobHelper.talkDataInit(this);
    }
}
