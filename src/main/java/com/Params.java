/*
 * A fixed set of named string settings, held in one static map that is filled once when the class
 * is first loaded. Other code reads entries by key. For example, SmallProgramSDK reads "ydk" and
 * parses it as an integer. Every value is a String, so flags such as "true" or "false" and numbers
 * such as "0" or "99" have to be parsed by the code that reads them.
 */
package com;

import java.util.HashMap;

public class Params {
    /**
     * The map is raw, so readers cast each value to String. It is public and mutable, so any code
     * can replace an entry after loading.
     */
    public static HashMap ADParameter = new HashMap();

    static {
        // These puts run in the static initializer, so every key is present before the first get
        // on the map.
        ADParameter.put("variantName", "ym_cy_dyad_xmpay");
        ADParameter.put("variantDesc", "抖音渠道+xmpay");
        ADParameter.put("xmpay_value", "d");
        ADParameter.put("CSJAppID", "YOUR_CSJ_APP_ID");
        ADParameter.put("CSJVideoID", "YOUR_CSJ_VIDEO_ID");
        ADParameter.put("CSJFullVideoID", "YOUR_CSJ_FULL_VIDEO_ID");
        ADParameter.put("CSJBannerID", "YOUR_CSJ_BANNER_ID");
        ADParameter.put("CSJFeedID", "YOUR_CSJ_FEED_ID");//信息流广告
        ADParameter.put("CSJSplashID", "YOUR_CSJ_SPLASH_ID");
        ADParameter.put("GDTAppID", "YOUR_GDT_APP_ID");
        ADParameter.put("GDTInsertID", "YOUR_GDT_INSERT_ID");//大插页
        ADParameter.put("GDTVideoID", "YOUR_GDT_VIDEO_ID");//激励视频
        ADParameter.put("GDTFullVideoID", "YOUR_GDT_FULL_VIDEO_ID");//全屏广告
        ADParameter.put("GDTBannerID", "YOUR_GDT_BANNER_ID");
        ADParameter.put("GDTSplashID", "YOUR_GDT_SPLASH_ID");

        ADParameter.put("TTStatsAppID", "YOUR_TT_STATS_APP_ID");
        ADParameter.put("TTStatsChannelValue", "xqphz_dy");


        ADParameter.put("KSAppID", "YOUR_KS_APP_ID");
        ADParameter.put("KSFeedID", "YOUR_KS_FEED_ID"); //信息流广告
        ADParameter.put("KSVideoID", "YOUR_KS_VIDEO_ID");
        ADParameter.put("KSFullVideoID", "YOUR_KS_FULL_VIDEO_ID");//全屏视频
        ADParameter.put("KSSplashID", "YOUR_KS_SPLASH_ID");

        ADParameter.put("BQAppName", "星球破坏者");
        ADParameter.put("TrackAppKey", "YOUR_TRACK_APP_KEY");
        ADParameter.put("ToponProjectName", "crack_xqphz");
        // The display settings are kept as text, for example "true" or "center", and are not
        // booleans or enums.
        ADParameter.put("ShowBanner", "true");
        ADParameter.put("BannerPosition", "false");
        ADParameter.put("MoreGamePosition", "center");
        ADParameter.put("mainBannerShow", "true");
        ADParameter.put("cmy", "0");
        // SmallProgramSDK.init copies this value and Integer.valueOf parses it. Launches happen
        // only when it equals 99. Any other number logs and skips the launch, and non-numeric text
        // throws NumberFormatException.
        ADParameter.put("ydk", "99");
    }

    /**
     * The private constructor means no instances are made, and all state is static.
     */
    private Params() {
    }
}
