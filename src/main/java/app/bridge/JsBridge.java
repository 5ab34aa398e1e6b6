/*
 * Exposes four methods to page JavaScript and receives download events from DownFileService
 * through its Callback interface. The constructor registers the bridge as the service's static
 * callback, so the most recently built bridge gets all download events. CheckInstall stores the
 * package name that a later InstallAPP call attaches to the download intent, so the page's check
 * is expected to come first. Progress, completion and failure become runnables posted through
 * DyUtils that call setProgress in the page, with 100 on completion and -1 on failure.
 */
package app.bridge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cf.games.channel.xw.service.DownFileService;

import java.lang.ref.WeakReference;

import download.task.FileDownloadTask;
import util.common.DyUtils;
import app.constant.Constants;

/**
 * javaScript 与java交互桥梁
 */
public class JsBridge implements DownFileService.Callback {

    /**
     * Set by CheckInstall and read by InstallAPP. It stays null until CheckInstall has run.
     */
    public String pendingPackage;

    /**
     * These are weak references, so the bridge, which DownFileService holds statically, does not
     * keep the WebView or Context alive. Every use checks for null again.
     */
    public WeakReference<WebView> webViewRef;
    public WeakReference<Context> contextRef;

    public JsBridge(WebView webView, Context context) {
        webViewRef = new WeakReference<>(webView);
        contextRef = new WeakReference<>(context);
        // Replaces any earlier bridge as the service's callback.
        DownFileService.callback = this;
    }

    public final Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    /**
     * Static and takes the bridge as an argument, so the runnables in this package can reach the
     * WebView.
     */
    public static WebView getWebView(JsBridge bridge) {
        return bridge.webViewRef != null ? bridge.webViewRef.get() : null;
    }

    /**
     * 下载游戏
     *
     * @param downUrl 下载地址
     */
    @JavascriptInterface
    public void InstallAPP(String downUrl) {
        if (getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(downUrl)) {
            ToastUtils.showToast(getContext(),"下载地址出错");
            return;
        }
        boolean isNeedOnly = false;
        int sdk = Build.VERSION.SDK_INT;
        // Storage permission is checked only from Android 6.0 up to, but not including, Android
        // 10. Outside that range the download starts at once.
        if (sdk >= Build.VERSION_CODES.M && sdk < Build.VERSION_CODES.Q) {
            isNeedOnly = true;
        }
        if (isNeedOnly && DyUtils.lacksPermissions(getContext(), Constants.storagePermissions)) {
            if (getContext() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("你还未获取存储权限哦，现在去获取？");
                // Confirming passes control to InstallPermissionListener. Cancelling just closes
                // the dialog, and no download starts.
                builder.setPositiveButton("确定", new InstallPermissionListener(this));
                builder.setNegativeButton("取消", null);
                // 页面调用在桥接线程上，对话框要在主线程显示
                DyUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        builder.show();
                    }
                });
            }
        } else {
            // 启动下载服务
            Context mContext = getContext();
            // The package name comes from the last CheckInstall call, not from this call's
            // argument.
            String packageName = this.pendingPackage;
            Intent intent = new Intent(mContext, DownFileService.class);
            // The download URL travels in the "download_name" extra under a custom action that
            // DownFileService receives.
            intent.setAction("com.xianwan.action.DOWNLOAD");
            intent.putExtra("package_name", packageName);
            intent.putExtra("download_name", downUrl);
            mContext.startService(intent);
        }
    }

    /**
     * 打开游戏
     *
     * @param packageName 游戏包名
     */
    @JavascriptInterface
    public void OpenAPP(String packageName) {
        if (getContext() == null) {
            return;
        }
        Context mContext = getContext();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // A missing package only logs a stack trace and leaves packageInfo null, so the user
            // sees nothing. The toast below appears only for an installed package that has no
            // launch intent.
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addCategory("android.intent.category.LAUNCHER");
                // NEW_TASK lets this start an activity from a Context that may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(intent);
            } else {
                ToastUtils.showToast(mContext, "手机还未安装该应用");
            }
        }
    }

    /**
     * 使用默认浏览器打开
     *
     * @param url 跳转链接
     */
    @JavascriptInterface
    public void Browser(String url) {
        if (getContext() == null) {
            return;
        }
        Context mContext = getContext();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // The chooser opens only when some app can handle the URI. Otherwise a toast reports that
        // no app matches.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtils.showToast(mContext, "没有匹配的程序");
        }
    }

    /**
     * 检测游戏是否安装（已安装游戏）
     *
     * @param packageName 游戏包名
     */
    @JavascriptInterface
    public void CheckInstall(String packageName) {
        // The name is stored before the check, so a following InstallAPP can send it with the
        // download.
        pendingPackage = packageName;
        // The lookup and the reply run in a posted runnable. The page gets the answer later as
        // CheckInstall_Return(1) when installed or CheckInstall_Return(0) when not.
        DyUtils.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    Context mContext = getContext();
                    PackageManager packageManager = mContext.getPackageManager();
                    boolean bool = false;
                    try {
                        packageManager.getPackageInfo(packageName, 0);
                        bool = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        // 未安装
                    }
                    if (getWebView(JsBridge.this) != null) {
                        getWebView(JsBridge.this).loadUrl(new StringBuilder("javascript:CheckInstall_Return(")
                                .append(bool ? "1)" : "0)").toString());
                    }
                }
            }
        });
    }

    @Override
    public void onProgress(FileDownloadTask task, int progress) {
        // Wraps the task's file URI and percentage, so the page's setProgress is called later
        // through DyUtils.post.
        DyUtils.post(new ProgressRunnable(this, task.fileUri, progress));
    }

    @Override
    public void onComplete(FileDownloadTask task) {
        DyUtils.post(new InstallRunnable(this, task));
    }

    @Override
    public void onFailure(FileDownloadTask task) {
        // Sends -1 for the same file URI to mark the download as failed.
        DyUtils.post(new ResetProgressRunnable(this, task.fileUri));
    }
}
