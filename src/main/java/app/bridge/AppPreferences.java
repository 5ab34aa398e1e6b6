/*
 * Lazily creates one holder whose constructor opens a private SharedPreferences file through the
 * Application found by AppContextHolder, and publishes it in the static prefs field.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存简单属性工具类
 */
public class AppPreferences {

    public static volatile AppPreferences instance;

    public static SharedPreferences prefs;

    public AppPreferences() {
        if (AppContextHolder.application == null) {
            AppContextHolder.application = AppContextHolder.reflectApplication();
        }
        // Requires that an Application can be found. Every construction replaces the static prefs.
        prefs = AppContextHolder.application.getSharedPreferences("xian_wan_sp_config_table", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                // Inside the lock, a null prefs also forces a rebuild.
                if (instance == null || prefs == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }
}
