/*
 * Shows a web page inside a pull-to-refresh layout and lets the page's script call into the app
 * through a bridge object named "dysdk". On creation it configures the web view and wires its
 * listeners. It then either requests missing storage and phone-state permissions or directly loads
 * a signed URL built from intent extras and collected device identifiers; the permission callback
 * loads that URL afterwards. The bridge opens links, starts apps, checks installs and enqueues APK
 * downloads, recording paths and IDs in the shared DownloadTasks maps that AppInstallReceiver also
 * reads. Download progress reaches the page through a handler that calls a JavaScript onProgress
 * function.
 */
package com.cf.games.channel.dy;

import util.common.DyUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dyads.sdk.ui.web.support.BackClickListener;
import dyads.sdk.ui.web.support.ChildScrollListener;
import dyads.sdk.ui.web.support.ChromeClient;
import dyads.sdk.ui.web.support.CloseClickListener;
import dyads.sdk.ui.web.support.DownloadRetryListener;
import dyads.sdk.ui.web.support.DownloadTasks;
import dyads.sdk.ui.web.support.OpenFileListener;
import dyads.sdk.ui.web.support.PathUtils;
import dyads.sdk.ui.web.support.RefreshListener;
import dyads.sdk.ui.web.support.SignUtils;
import dyads.sdk.ui.web.support.WebClient;

import com.cf.games.channel.xw.widgets.webview.XWWebView;
import com.dradetia.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class WebViewActivity extends Activity {
    public static final int NO_VALUE = 0;

    public XWWebView webView;
    public ProgressBar progressBar;
    public ImageView backButton;
    public ImageView closeButton;
    public TextView titleText;
    public VerticalSwipeRefreshLayout swipeRefresh;
    /**
     * When false at resume time the page is reloaded; onResume resets it to false each time, so
     * setting it suppresses at most one reload.
     */
    public boolean skipReload;
    /**
     * Pending answer for a web file chooser; onActivityResult delivers a value and then clears it,
     * so it is answered only once.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Checked in onCreate; if any one is not granted, all three are requested together with
     * request code 0.
     */
    public final String[] permissions = new String[] {
        android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_PHONE_STATE
    };

    @Override public void onPause() {
        super.onPause();
    }

    /**
     * Builds the query from the intent extras "appId" and "userId", a fixed device type of 2 and a
     * JSON object of device identifiers, signs four parameters with the "appKey" extra, and loads
     * the result. It needs webView and titleText to be bound, so it runs only after onCreate has
     * found the views.
     */
    public final void loadSignedUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("media_id", getIntent().getStringExtra("appId"));
        params.put("user_id", getIntent().getStringExtra("userId"));

        int deviceType = 2;
        params.put("device_type", "" + deviceType);

        //收集设备标识
        Context context = getApplicationContext();
        // Stays empty if identifier collection throws before serialization, so the request still
        // goes out with an empty device_ids value.
        String device_ids = "";
        try {
            String imei = DyUtils.getImeiAt(context, 0);
            String imei2 = DyUtils.getImeiAt(context, 1);
            String meid = DyUtils.getMeidAt(context, 0);
            String meid2 = DyUtils.getMeidAt(context, 1);
            String deviceId = "";
            // Each lookup has its own try, so one missing permission or failing call leaves only
            // that value empty and keeps the others.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String imeiReflect = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getImei is called reflectively; if the method is absent or throws, the exception
                // is caught and the value stays empty.
                Method getImei = telephonyManager.getClass().getMethod("getImei");
                imeiReflect = (String) getImei.invoke(telephonyManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A set drops duplicate values, e.g. an imei equal to deviceId yields a single entry.
            Set<String> imeis = new HashSet<String>();
            if (!TextUtils.isEmpty(imei)) {
                imeis.add(imei);
            }
            if (!TextUtils.isEmpty(imei2)) {
                imeis.add(imei2);
            }
            if (!TextUtils.isEmpty(meid)) {
                imeis.add(meid);
            }
            if (!TextUtils.isEmpty(meid2)) {
                imeis.add(meid2);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                imeis.add(deviceId);
            }
            if (!TextUtils.isEmpty(imeiReflect)) {
                imeis.add(imeiReflect);
            }
            JSONObject ids = new JSONObject();
            int index = 0;
            // Keys are sequential numbers starting at "1", assigned in the set's iteration order;
            // e.g. two distinct identifiers produce keys "1" and "2".
            for (String imeiEach : imeis) {
                index++;
                ids.put(String.valueOf(index), imeiEach);
            }
            String androidId = "";
            try {
                androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(androidId)) {
                // The Android ID and the OAID go under the fixed keys "6" and "7" rather than the
                // sequential ones.
                ids.put("6", androidId);
            }
            SharedPreferences sharedPreferences = DyUtils.appContext.getSharedPreferences("dy_webview_config", Context.MODE_PRIVATE);
            // The OAID is read from the "dy_webview_config" preferences through DyUtils.appContext
            // and is empty when nothing was stored there.
            String oaid = sharedPreferences.getString("oaid", "");
            if (!TextUtils.isEmpty(oaid)) {
                ids.put("7", oaid);
            }
            device_ids = ids.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("device_ids", device_ids);
        String appKey = getIntent().getStringExtra("appKey");
        String urlParams = "";
        try {
            StringBuffer buffer = new StringBuffer();
            // Every parameter is appended as key=value& in HashMap order, and the signature
            // follows the last ampersand, e.g.
            // "user_id=5&media_id=9&device_type=2&device_ids={...}&sign=abc".
            for (String key : params.keySet()) {
                buffer.append(key);
                buffer.append("=");
                buffer.append(params.get(key));
                buffer.append("&");
            }
            //签名参数
            HashMap<String, String> signParams = new HashMap<>();
            signParams.put("media_id", params.get("media_id"));
            signParams.put("user_id", params.get("user_id"));
            signParams.put("device_ids", params.get("device_ids"));
            signParams.put("device_type", params.get("device_type"));
            String sign = SignUtils.sign(signParams, appKey);
            urlParams = buffer.append("sign").append("=").append(sign).toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("dyadsdk", "签名报错");
        }
        String url = "https://api.ads66.com/?" + urlParams;
        webView.loadUrl(url);

        titleText.setText("游戏任务");
    }

    /**
     * Messages with what == 1 carry an md5 key in obj, progress in arg1 and status in arg2, and
     * are forwarded as a javascript:onProgress call, e.g. obj "ab12", arg1 40, arg2 2 gives
     * onProgress('ab12',40,2). Calls are dropped once the web view is null or the activity is
     * finishing.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (webView != null && !isFinishing()) {
                    String md5 = msg.obj != null ? msg.obj.toString() : "";
                    int progress = msg.arg1;
                    int status = msg.arg2;
                    String javaScriptString = String.format("javascript:onProgress('%s',%d,%d)", md5, progress, status);
                    Log.i("json", "javaScriptString = "+javaScriptString);
                    webView.loadUrl(javaScriptString);
                }
            }
            return false;
        }
    });

    /*
     * 下面的代码，就是实现H5与本地APP交互的类
     * */
    public class JsBridge {
        /**
         * Bridge methods are invoked on a WebView background thread, so each UI action is posted
         * with runOnUiThread. This one hands a non-empty URL, in a new task, to whichever app
         * handles ACTION_VIEW.
         */
        @JavascriptInterface public void openBrowser(final String url) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    try {
                        // An empty URL only shows a toast; a URL that no app can open throws, and
                        // the exception is caught and printed.
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            DyUtils.showToast(getApplicationContext(), "传入的地址为空");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Skips a URL whose recorded download is still running and installs a file already present
         * at the computed save path. Otherwise it enqueues a DownloadManager request, storing the
         * save path under md5 and the download ID under the URL.
         */
        @JavascriptInterface public void downloadAndInstall(final String url, final String md5) {
            //下载url并安装
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (TextUtils.isEmpty(url)) {
                        DyUtils.showToast(getApplicationContext(), "下载地址为空");
                        return;
                    }
                    WebViewActivity activity = WebViewActivity.this;
                    Handler progressHandler = activity.handler;
                    try {
                        // downloadIds is keyed by URL, so asking for the same URL again while
                        // DownloadManager reports STATUS_RUNNING only shows a toast; any other
                        // status leads to the branch below.
                        if (DownloadTasks.downloadIds.containsKey(url)
                                && DownloadTasks.getDownloadStatus(activity, DownloadTasks.downloadIds.get(url)) == DownloadManager.STATUS_RUNNING) {
                            DyUtils.showToast(activity, "当前任务正在下载，请在通知栏查看");
                        } else {
                            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            int sdkInt = Build.VERSION.SDK_INT;
                            if (sdkInt >= Build.VERSION_CODES.N) {
                                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                            }
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            if (sdkInt >= Build.VERSION_CODES.N) {
                                request.setRequiresDeviceIdle(false);
                                request.setRequiresCharging(false);
                            }
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            //文件名取地址最后一段
                            String fileName = "" + System.currentTimeMillis();
                            try {
                                fileName = url.substring(url.lastIndexOf("/") + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String savePath = PathUtils.getDownloadDir(activity) + fileName;
                            if (DyUtils.fileExists(activity, savePath)) {
                                // An existing file is installed without downloading again. The
                                // dialog appears only when installApk returns false, offering a
                                // fresh download through DownloadRetryListener or opening the file
                                // through OpenFileListener.
                                boolean installed = DyUtils.installApk(activity, savePath);
                                if (!TextUtils.isEmpty(md5)) {
                                    // The path is recorded under md5 whether or not installation
                                    // starts, so an install broadcast can later find it by that
                                    // key.
                                    DownloadTasks.downloadPaths.put(md5, savePath);
                                }
                                if (!installed) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("温馨提示");
                                    builder.setMessage("当前文件已经存在，是否重新下载？");
                                    builder.setPositiveButton("重新下载",
                                            new DownloadRetryListener(request, savePath, downloadManager, url, progressHandler, activity));
                                    builder.setNegativeButton("打开该文件", new OpenFileListener(activity));
                                    builder.show();
                                }
                            } else {
                                request.setDestinationUri(Uri.fromFile(new File(savePath)));
                                request.allowScanningByMediaScanner();
                                long downloadId = downloadManager.enqueue(request);
                                if (!TextUtils.isEmpty(md5)) {
                                    DownloadTasks.downloadPaths.put(md5, savePath);
                                }
                                // The long download ID is narrowed to int for downloadIds and
                                // queryProgress, so it stays exact only up to Integer.MAX_VALUE.
                                int id = (int) downloadId;
                                DownloadTasks.downloadIds.put(url, id);
                                if (progressHandler != null) {
                                    DownloadTasks.queryProgress(activity, progressHandler, id);
                                }
                                DyUtils.showToast(activity, "当前任务正在下载中，可在通知栏查看");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //下载失败时交给浏览器打开
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(TextUtils.isEmpty(url) || !url.contains("://") ? "http://" + url : url));
                            activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            DyUtils.showToast(activity, "无法打开地址，请复制自行打开");
                        }
                    }
                }
            });
        }

        /**
         * getLaunchIntentForPackage returns null for a package that is not installed or has no
         * launcher activity. The resulting exception on setFlags is caught and shown as the "app
         * does not exist" toast, after the "opening" toast has already appeared.
         */
        @JavascriptInterface public void startApp(final String packageName) {
            //打开包名
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (!TextUtils.isEmpty(packageName)) {
                        try {
                            DyUtils.showToast(getApplicationContext(), "即将打开应用...");
                            Intent app = getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
                            app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(app);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DyUtils.showToast(getApplicationContext(), "该应用不存在！请稍后再试");
                        }
                    } else {
                        DyUtils.showToast(getApplicationContext(), "包名为空");
                    }
                }
            });
        }

        /**
         * Returns to the page synchronously: 1 if PackageManager knows the package, 0 for a null,
         * empty or unknown name. The lookup failure is swallowed. It runs on the bridge thread
         * because it touches no views.
         */
        @JavascriptInterface public int checkAppInstalled(String packageName) {
            //校验包名是否已安装
            Context context = getApplicationContext();
            PackageInfo packageInfo = null;
            if (!TextUtils.isEmpty(packageName)) {
                PackageManager packageManager = context.getPackageManager();
                try {
                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                } catch (Exception e) {
                }
            }
            return packageInfo != null ? 1 : 0; //是否包含
        }
    }

    /**
     * Resumes JavaScript timers and reloads the page unless skipReload was set, so coming back
     * from another screen refreshes the page. The flag is cleared on every resume.
     */
    @Override public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            if (!skipReload) {
                //跳转其他页面返回本界面
                webView.reload();
            }
        }
        skipReload = false;
    }

    /**
     * Child views are removed before destroy, and the field is nulled so the null checks in the
     * handler and in onResume skip the destroyed view.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On RESULT_OK with FILE_SELECT_CODE, the pending chooser gets a one-element array whose
     * element is null when the intent has no data. On cancel it gets null. Any other result code
     * leaves the callback pending.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            Uri result = null;
            if (requestCode == FILE_SELECT_CODE && filePathCallback != null) {
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                filePathCallback.onReceiveValue(new Uri[] {
                    result
                });
                filePathCallback = null;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * Request code for the file chooser; onActivityResult answers filePathCallback for a
     * successful result only when this code matches.
     */
    public static final int FILE_SELECT_CODE = 0x9001;

    /**
     * Walks back through the web view's history first and finishes the activity only when there is
     * nothing left to go back to.
     */
    @Override public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dy_webview_activity);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_bar);
        backButton = findViewById(R.id.back_iv);
        closeButton = findViewById(R.id.close_iv);
        titleText = findViewById(R.id.title_tv);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setEnabled(true);
        // The refresh spinner is shown from the start, before any page has loaded.
        swipeRefresh.setRefreshing(true);

        // The progress bar fills with a solid 0xFF20CDF2 color clipped horizontally from the left,
        // so its level sets how much of the width is drawn.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(0xFF20CDF2), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(d);

        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        //web start

        WebSettings webSettings = webView.getSettings();

        // 支持js（**********重点*********）
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);

        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The application cache is kept in the app's cache directory with no size cap.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        File cacheDirectory = getApplicationContext().getCacheDir();
        webSettings.setAppCachePath(cacheDirectory.getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setTextZoom(100);
        //无网络图加载
        webSettings.setBlockNetworkImage(false);
        //https页面不加载http的js、css等资源
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        String ua = webView.getSettings().getUserAgentString();
        // A fixed suffix is appended to the default user agent, so the server can tell requests
        // from this container apart.
        ua += ";duoyou-ad-android";
        webView.getSettings().setUserAgentString(ua);

        //web end

        webView.addJavascriptInterface(new JsBridge(), "dysdk");
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setWebViewClient(new WebClient(this));
        swipeRefresh.setOnChildScrollUpCallback(new ChildScrollListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        try {
            boolean requestPermission = false;
            // Stops at the first permission that is not granted. All three are then requested at
            // once, and loading waits for onRequestPermissionsResult; otherwise the URL loads
            // right away.
            for (int loop = 0; loop < permissions.length; loop++) {
                String permission = permissions[loop];
                int permissionInt = ContextCompat.checkSelfPermission(WebViewActivity.this, permission);
                if (permissionInt != PackageManager.PERMISSION_GRANTED) {
                    requestPermission = true;
                    break;
                }
            }
            if (requestPermission) {
                ActivityCompat.requestPermissions(WebViewActivity.this, permissions, 0);
            } else {
                loadSignedUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a settings prompt for the first denied storage-write or phone-state permission and
     * stops the loop there. A denied read-storage permission alone shows no prompt. The prompt's
     * button opens this app's settings page.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (permissions != null) {
                for (int loop = 0; loop < permissions.length; loop++) {
                    String permission = permissions[loop];
                    if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        // grantResults is read at the same index as permissions; any exception in
                        // the loop is caught, so loading still proceeds.
                        if (grantResults != null && grantResults[loop] != PackageManager.PERMISSION_GRANTED) {
                            //没有权限
                            new AlertDialog.Builder(WebViewActivity.this).setTitle("提示")
                                .setMessage("我们需要内存卡存储权限，如果不开启，部分功能将无法使用！")
                                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        DyUtils.openAppSettings(getApplicationContext(), getApplication().getPackageName());
                                    }
                                })
                                .show();
                            break;
                        }
                    } else if (android.Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        if (grantResults != null && grantResults[loop] != PackageManager.PERMISSION_GRANTED) {
                            //没有权限
                            new AlertDialog.Builder(WebViewActivity.this).setTitle("提示")
                                .setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励")
                                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        DyUtils.openAppSettings(getApplicationContext(), getApplication().getPackageName());
                                    }
                                })
                                .show();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the page loads whatever the grant results were, even while
        // a prompt is showing.
        loadSignedUrl();
    }
}
