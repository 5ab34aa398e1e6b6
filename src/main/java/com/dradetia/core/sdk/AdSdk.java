/*
 * Singleton that records an intent for the page to open after an ad, shows the ad page in
 * AdActivity, and opens the recorded page once AdActivity finishes. init must run first so that
 * DyUtils has the application context.
 */
package com.dradetia.core.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradetia.ad.AdActivity;
import com.dradetia.ad.AdHelper;

import util.common.DyUtils;

/**
 * 广告SDK入口：在AdActivity上展示广告，离开广告后打开目标页面
 */
public class AdSdk {

    private static final AdSdk INSTANCE = new AdSdk();

    public String appId;
    public Context context;
    // 广告离开后要打开的页面
    private Intent target;
    // 最近一次打开的广告是否看完
    private boolean down;

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void init(String appId, Context context) {
        this.appId = appId;
        // The application context is kept rather than the caller's, so this field never holds an
        // activity.
        this.context = context.getApplicationContext();
        DyUtils.appContext = this.context;
    }

    public boolean open(Activity activity, Class<?> target, String params, Bundle bundle, int type) {
        Intent intent = new Intent(activity, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("params", params);
        this.target = intent;
        down = false;
        // For type 1 and params "a=b", the ad address ends with "?type=1&a=b"; params are appended
        // as given, without encoding.
        AdHelper.setAdUrl(new StringBuilder("http://app.example/#/pages/ad/index?type=").append(type)
                .append("&").append(params).toString());
        activity.startActivity(new Intent(activity, AdActivity.class));
        return true;
    }

    public boolean isDown(Context context) {
        return down;
    }

    public void onAdClosed(Context context) {
        // The target is cleared after use, so a second finish, or a close without open, starts
        // nothing.
        if (target != null) {
            down = true;
            context.startActivity(target);
            target = null;
        }
    }
}
