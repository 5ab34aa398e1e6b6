/*
 * Holds one shared bridge instance in a static field; AdActivity reads it in onCreate, so it must
 * be set before the ad screen opens.
 */
package com.dradetia.ad;

import android.app.Activity;
import android.webkit.WebView;

/**
 * AdActivity页面的JS接口基类，AdActivity展示时填入currentActivity与adView
 */
public class JsInterfaceImpl {

    public static JsInterfaceImpl jsInterface;

    public Activity currentActivity;
    public WebView adView;

    public static void setJsInterface(JsInterfaceImpl impl) {
        jsInterface = impl;
    }
}
