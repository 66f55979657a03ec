package com.share.advertnew;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010008;
        public static final int adSizes=0x7f010007;
        public static final int adUnitId=0x7f010006;
    }
    public static final class bool {
        public static final int adver_open_splash=0x7f0b0000;
    }
    public static final class color {
        public static final int transparent=0x7f060010;
    }
    public static final class dimen {
        public static final int adver_plant_dimen=0x7f050007;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020025;
    }
    public static final class id {
        public static final int titlebar=0x7f060008;
        public static final int adver_plant_item=0x7f09005e;
        public static final int login=0x7f09005c;
        public static final int loginout=0x7f09005d;
        public static final int loginswitch=0x7f090061;
        public static final int pay=0x7f09005b;
        public static final int relativeLayout1=0x7f090060;
        public static final int share=0x7f090059;
        public static final int splashLayout=0x7f09005f;
        public static final int webview=0x7f09005b;
    }
    public static final class integer {
        public static final int adver_plant_integer=0x7f0a0000;
        public static final int google_play_services_version=0x7f0a0001;
    }
    public static final class layout {
        public static final int plant_activity1=0x7f03001a;
        public static final int plant_activity2=0x7f030019;
    }
    public static final class string {
        public static final int app_name=0x7f070048;
        public static final int common_google_play_services_unknown_issue=0x7f070046;
        public static final int s1=0x7f070044;
        public static final int s2=0x7f070043;
        public static final int s3=0x7f070049;
        public static final int s4=0x7f07004a;
        public static final int s5=0x7f070047;
        public static final int s6=0x7f070048;
        public static final int s7=0x7f070045;
    }
    public static final class style {
        public static final int adver_full_notitle_style=0x7f080004;
        public static final int adver_full_trans_style=0x7f080005;
        public static final int Theme_IAPTheme=0x7f080006;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={
            0x7f010008, 0x7f010007, 0x7f010006
        };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
    }
}
