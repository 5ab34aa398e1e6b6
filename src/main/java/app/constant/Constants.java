/*
 * Static values shared across the app: page URL, title and action-bar fields that other code sets
 * and reads, a return icon resource, and two permission lists. JsBridge checks storagePermissions
 * before starting a download.
 */
package app.constant;

import android.Manifest;

import com.dradetia.R;

public class Constants {


    public static String pendingUrl;

    public static String pendingTitle;

    public static boolean darkActionBar;

    public final static int returnIconRes = R.mipmap.icon_return_clicked;

    public static final String[] readPhonePermissions = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

}
