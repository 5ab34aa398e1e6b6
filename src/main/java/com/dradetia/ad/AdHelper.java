/*
 * Static holder for the ad page address, which AdSdk.open writes and AdActivity reads on creation.
 */
package com.dradetia.ad;

public class AdHelper {

    // AdActivity下一次展示的页面
    public static String adUrl;

    public static void setAdUrl(String url) {
        adUrl = url;
    }
}
