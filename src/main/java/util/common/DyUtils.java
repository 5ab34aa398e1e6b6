/*
 * Static helpers shared by the SDK screens: permission checks, main-thread posting, manifest
 * meta-data lookup, device identifiers, APK install and the app settings screen. The identifier
 * readers return empty text on any exception.
 */
package util.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import app.bridge.AppContextHolder;
import app.bridge.ToastUtils;

/**
 * 权限、设备、文件与安装等工具方法
 */
public class DyUtils {

    /**
     * Set by AdSdk.init to the application context.
     */
    public static Context appContext;

    public static boolean lacksPermissions(Context context, String[] permissions) {
        // True as soon as one permission is not granted; an empty array yields false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在主线程执行
     */
    public static void post(Runnable runnable) {
        ToastUtils.mainHandler.post(runnable);
    }

    public static String getAppId() {
        return getMetaData("XW_APP_ID");
    }

    public static String getAppSecret() {
        return getMetaData("XW_APP_SECRET");
    }

    /**
     * 读取清单中application下的meta-data
     */
    private static String getMetaData(String name) {
        Context context = AppContextHolder.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A key absent from the meta-data gives the text "null", because String.valueOf turns
            // a null value into that word; numeric values come back in their string form.
            return String.valueOf(info.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * CPL任务页面
     */
    public static boolean isCplPage(int pageType) {
        // Page types 1 and 2 count; every other value, 0 included, does not.
        return pageType == 1 || pageType == 2;
    }

    public static void showToast(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    public static String getImeiAt(Context context, int slot) {
        try {
            // Any exception, including a missing phone-state permission or no telephony service,
            // returns empty text; slot selects the SIM slot.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei(slot);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMeidAt(Context context, int slot) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getMeid(slot);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean fileExists(Context context, String path) {
        return new File(path).exists();
    }

    /**
     * 安装apk，文件不是可安装的apk时返回false
     */
    public static boolean installApk(Context context, String path) {
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, so a
        // missing or corrupt download is refused before any intent is built.
        if (context.getPackageManager().getPackageArchiveInfo(path, 0) == null) {
            return false;
        }
        // The authority must match a FileProvider declared as this package name plus the
        // DyFileProvider suffix, and its paths must cover the file, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".DyFileProvider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and the new-task flag allows a
        // non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
