/*
 * Runs after a download finishes. It first tells the page the download reached 100 by calling the
 * page's setProgress with the task's file URI. It then asks the system to open the downloaded APK
 * with the package installer. The owner JsBridge supplies both the WebView and the Context through
 * weak references, so either may already be gone; in that case the matching step is skipped. The
 * task is cast to FileDownloadTask, so it must be one.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import download.task.DownloadTask;
import download.task.FileDownloadTask;

/**
 * 下载完成 通知安装
 */
public class InstallRunnable implements Runnable {

    public final JsBridge owner;
    public final DownloadTask task;

    public InstallRunnable(JsBridge owner, DownloadTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        if (task == null) {
            return;
        }
        if (JsBridge.getWebView(owner) != null) {
            if (((FileDownloadTask) task).fileUri != null) {
                JsBridge.getWebView(owner).loadUrl(new StringBuilder("javascript:setProgress('").append(((FileDownloadTask) task).fileUri.toString()).append("',").append(100).append(")").toString());
            }
        }
        String apkFilePath = ((FileDownloadTask) task).getFilePath();
        if (owner.getContext() != null) {
            // Nothing happens when the path is empty or the file no longer exists.
            if (!TextUtils.isEmpty(apkFilePath)) {
                Uri apkUri = null;
                Context mContext = owner.getContext();
                File apkFile = new File(apkFilePath);
                if (apkFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // 由于没有在Activity环境下启动Activity,设置下面的标签
                    int targetSdkVersion = mContext.getApplicationInfo().targetSdkVersion;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && targetSdkVersion >= Build.VERSION_CODES.N) {
                        // The authority is the app's package name plus a fixed suffix, so it must
                        // match the provider declared for this app.
                        apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".XWProvider", new File(apkFilePath));
                        //开启读写uri权限
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else { // android 7.0以下
                        apkUri = Uri.parse(new StringBuilder("file://").append(apkFile.toString()).toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                }
            }
        }
    }
}
