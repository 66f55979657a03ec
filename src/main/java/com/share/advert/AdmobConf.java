/*
 * Mutable static ad settings: the game activity's class name and a channel id. For the
 * interstitial and the reward ad there is each an app id, a unit id, a request URL whose last
 * query value is left open, and two boolean switches.
 */
package com.share.advert;

/**
 * 广告配置
 */
public class AdmobConf {
    // 游戏窗口
    public static String Game_Activity = "com.melvomex.game.activity.GameActivity";
    // 渠道号
    public static String Game_ChannelId = "mota50g_001";

    // 通屏广告
    public static String Adver_Inters_AppId = "inters-app-static";
    public static String Adver_Inters_UintId = "inters-unit-static";
    public static String Adver_Inters_Url = "http://adver.example:1113/adver/inters?pack=";
    public static boolean Adver_Inters_NetConf = true;
    public static boolean Adver_Inters_Splash = false;

    // 奖励广告
    public static String Adver_Reword_AppId = "reword-app-static";
    public static String Adver_Reword_UintId = "reword-unit-static";
    public static String Adver_Reword_Url = "http://adver.example:1113/adver/reword?pack=";
    public static boolean Adver_Reword_NetConf = true;
    public static boolean Adver_Reword_Splash = false;
}
