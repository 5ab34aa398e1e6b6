/*
 * Handles package install and uninstall broadcasts using the shared DownloadTasks.downloadPaths
 * map, which maps a key to the path of a downloaded file. On install, a matching file is deleted
 * with a toast and its entry is removed. On uninstall, only the entry is removed.
 */
package com.cf.games.channel.dy;

import util.common.DyUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import dyads.sdk.ui.web.support.DownloadTasks;

import java.io.File;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String dataString = intent.getDataString();
        // Concatenating with "" turns a null data string into "null" instead of throwing, and
        // stripping the scheme leaves the bare name, e.g. "package:com.example.app" becomes
        // "com.example.app".
        String pkgName = ("" + dataString).replace("package:", "");
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {  //这个广播安装成功才会发送
            //清理安装包
            if (!TextUtils.isEmpty(pkgName)) {
                if (DownloadTasks.downloadPaths.containsKey(pkgName)) {
                    String path = DownloadTasks.downloadPaths.get(pkgName);
                    if (path != null) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                            DyUtils.showToast(context, "安装包已删除");
                        }
                        // The entry is dropped even when the file was already gone, so no stale
                        // path stays in the map.
                        DownloadTasks.downloadPaths.remove(pkgName);
                    }
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) { //这个广播卸载成功才会发送
            if (!TextUtils.isEmpty(pkgName)) {
                if (DownloadTasks.downloadPaths.containsKey(pkgName)) {
                    DownloadTasks.downloadPaths.remove(pkgName);
                }
            }
        }
    }
}
