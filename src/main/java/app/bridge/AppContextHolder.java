/*
 * Static helpers for argument checks and for finding the process Application without having one
 * passed in. getContext caches the result of reflectApplication in the public application field,
 * so later calls skip reflection. Other classes, such as AppPreferences, read and fill that same
 * field directly. reflectApplication tries ActivityThread first and falls back to AppGlobals only
 * when called on the main thread.
 */
package app.bridge;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 获取上下文等工具类
 */
public class AppContextHolder {

    public static void checkNotNull(Object obj, String hint) {
        if (obj == null) {
            throw new IllegalArgumentException(hint);
        }
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.contains("http://")
                || url.contains("https://"));
    }

    public static void checkNotEmpty(String url, String hint) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException(hint);
        }
    }

    public static Application application;

    /**
     * A null result is not kept, so the next call runs the reflection again.
     */
    public static Context getContext() {
        if (application == null) {
            application = reflectApplication();
        }
        return application;
    }

    /**
     * 反射获取Application
     *
     * @return Application
     */
    public static Application reflectApplication() {
        //1. 通过ActivityThread获取Application
        Application curApp = null;
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method thisMethod = activityThread.getDeclaredMethod("currentApplication");
            thisMethod.setAccessible(true);
            // The method is static, so the receiver is null. Any reflection failure is swallowed
            // and leaves curApp null.
            curApp = (Application) thisMethod.invoke(null, (Object[]) null);
        } catch (Exception e) {
        }
        if (curApp != null) return curApp;
        // The second lookup runs only on the main thread. Off it, a failed first lookup returns
        // null.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //2. 通过AppGlobals获取Application
            try {
                Class appGlobal = Class.forName("android.app.AppGlobals");
                Method thisMethod = appGlobal.getDeclaredMethod("getInitialApplication");
                thisMethod.setAccessible(true);
                curApp = (Application) thisMethod.invoke(null, (Object[]) null);
            } catch (Exception e) {
            }
            return curApp;
        }
        return curApp;
    }
}
