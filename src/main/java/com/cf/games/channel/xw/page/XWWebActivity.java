/*
 * Hosts a web page in a WebView for a task-wall channel, configured by a PageConfig passed in the
 * launching intent. onCreate checks the config, styles the action bar and status bar, and wires
 * the refresh, error, back and close listeners, the web and chrome clients and a JavaScript
 * bridge. It then either calls loadPage directly or first asks for phone permissions. loadPage
 * loads config.extra as-is for full-screen pages, or builds a signed query URL from the config,
 * app id, secret and device id. The other callbacks pause, resume and tear down the WebView,
 * deliver file-chooser results, and send the back key into WebView history.
 */
package com.cf.games.channel.xw.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.bridge.AppContextHolder;
import app.bridge.AppPreferences;
import app.bridge.JsBridge;
import app.bridge.StatusBarUtils;
import app.constant.Constants;
import app.model.PageConfig;
import app.page.BackClickListener;
import app.page.ChromeCallbackStub;
import app.page.FinishClickListener;
import app.page.PageWebViewClient;
import app.page.ReloadClickListener;
import app.page.RefreshListener;
import app.page.ScrollCheckListener;
import app.page.WebChromeClientImpl;
import app.page.WebViewCallbackStub;
import app.web.base.BaseWebChromeClient;
import app.web.base.BaseWebViewClient;
import util.common.DyUtils;

import com.cf.games.channel.xw.service.DownFileService;
import com.cf.games.channel.dy.VerticalSwipeRefreshLayout;
import com.cf.games.channel.xw.widgets.webview.XWWebView;
import com.dradetia.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class XWWebActivity extends AppCompatActivity {
    public PageConfig config;
    public Activity activity;
    public BaseWebViewClient webViewClient;
    public BaseWebChromeClient chromeClient;
    /**
     * Pending file-chooser callback. onActivityResult gives it the picked URIs for request code
     * 102 and then nulls it, so each callback receives one value.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public JsBridge jsBridge;
    /**
     * Read by onResume, where the WebView reloads only while this is false. It starts true, so a
     * resume does not reload unless other code clears it.
     */
    public boolean reloadOnResume = true;
    /**
     * Copied from config.sortOrder. loadPage reads config.sortOrder directly, not this field.
     */
    public int pageType;
    public String pageTitle;
    /**
     * Filled by loadPage from TelephonyManager. It stays null when the service is absent or the
     * call throws.
     */
    public String deviceId;
    // 屏幕顶部的标题栏
    public View actionBar;
    // 顶部标题栏中间位置的标题
    public TextView titleText;
    // 顶部标题栏右边的关闭按钮
    public ImageView closeButton;
    // 顶部标题栏左边的返回按钮
    public ImageView backButton;
    public XWWebView webView;
    public VerticalSwipeRefreshLayout refreshLayout;
    public View errorPage;
    public Context context;
    public static final int appId = 0;

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            config = bundle.getParcelable("web_page_configs");
        }
        // The activity closes without loading when there is no config, when a non-full-screen page
        // has no title (later sent as appsign), or when a full-screen page has no extra (the URL
        // it loads directly).
        if (config == null || (!config.fullScreen && TextUtils.isEmpty(config.title)) ||
                (config.fullScreen && TextUtils.isEmpty(config.extra))) {
            finish();
            return;
        }
        pageType = config.sortOrder;
        setContentView(R.layout.activity_xw_web);
        actionBar = findViewById(R.id.rl_action_bar);
        backButton = findViewById(R.id.action_bar_back);
        titleText = findViewById(R.id.action_bar_title);
        closeButton = findViewById(R.id.action_bar_close);
        refreshLayout = findViewById(R.id.swipe_container);
        webView = findViewById(R.id.webView);
        errorPage = findViewById(R.id.errorPage);

        // Colours come as strings from config.description and config.iconUrl, with defaults when
        // null. Color.parseColor throws on a string it cannot read, so these fields must hold
        // colour strings.
        String bgColor = config.description != null ? config.description : "#FF5200";
        String textColor = config.iconUrl != null ? config.iconUrl : "#ffffff";
        // width and height are used as drawable resource ids. A positive width replaces the back
        // icon, and a positive height shows the close button with that image; otherwise the button
        // is hidden.
        int returnResId = config.width > 0 ? config.width : R.mipmap.icon_return_clicked;
        if (config.height > 0) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setImageResource(config.height);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        AppPreferences.getInstance();
        // The stored flag is also copied into the static Constants.darkActionBar, so that field
        // reflects the last page opened.
        boolean darkStyle = AppPreferences.prefs.getBoolean("xw_dark_action_bar", false);
        Constants.darkActionBar = darkStyle;
        pageTitle = config.url;
        actionBar.setBackgroundColor(Color.parseColor(bgColor));
        refreshLayout.setColorSchemeColors(Color.parseColor(bgColor));
        titleText.setTextColor(Color.parseColor(textColor));
        backButton.setImageResource(returnResId);
        titleText.setTextSize(17.0f);
        // With the dark style, the status bar icons are made dark and the bar is tinted with the
        // title text colour. How this is done depends on which system build the build strings and
        // properties reveal.
        if (darkStyle) {
            int color = Color.parseColor(textColor);
            Window window = getWindow();
            boolean isFlyme = Build.FINGERPRINT.contains("Flyme_OS_4")
                    || Build.VERSION.INCREMENTAL.contains("Flyme_OS_4")
                    || Pattern.compile("Flyme OS [4|5]", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find();
            if (isFlyme) {
                // Flyme: 通过反射设置状态栏深色图标
                if (window != null) {
                    try {
                        // Reflection ORs a hidden dark-icon constant into a hidden flags field of
                        // the window attributes and writes the attributes back. If a field is
                        // missing, this only logs, and the tint below is still applied.
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        Field darkIconField = WindowManager.LayoutParams.class
                                .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                        Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                        darkIconField.setAccessible(true);
                        meizuFlagsField.setAccessible(true);
                        meizuFlagsField.setInt(attributes,
                                darkIconField.getInt(null) | meizuFlagsField.getInt(attributes));
                        window.setAttributes(attributes);
                    } catch (Exception e) {
                        Log.e("StatusBar", "darkIcon: failed");
                    }
                }
                StatusBarUtils.setStatusBarColor(window, color, 0.2f);
            } else {
                // MIUI 6 及以上版本
                boolean isMiui;
                // Reads a system property through the hidden SystemProperties.get, strips v and V,
                // and parses the rest. For example, V12 becomes 12 and passes the >= 6 test. An
                // empty or non-numeric value, or any reflection failure, gives false.
                try {
                    isMiui = Integer.parseInt(((String) Class.forName("android.os.SystemProperties")
                            .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name"))
                            .replaceAll("[vV]", "")) >= 6;
                } catch (Exception e) {
                    isMiui = false;
                }
                if (isMiui) {
                    // Sets the dark-mode extra flag through a hidden setExtraFlags(flags, mask)
                    // call. On failure only the stack trace is printed, and the tint still
                    // follows.
                    Class<?> windowClass = window.getClass();
                    try {
                        Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                        int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                                .getInt(layoutParamsClass);
                        windowClass.getMethod("setExtraFlags", int.class, int.class)
                                .invoke(window, darkModeFlag, darkModeFlag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StatusBarUtils.setStatusBarColor(window, color, 0.2f);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and later, the light-status-bar flag is ORed into the existing
                    // visibility bits, so flags already set are kept.
                    window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    StatusBarUtils.setStatusBarColor(window, color, 0.2f);
                } else {
                    // Below API 23 the bar is made translucent, and a coloured view is added to
                    // the decor view instead of setting the bar colour.
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    StatusBarUtils.addStatusBarColorView((ViewGroup) window.getDecorView(), color, 0.2f);
                }
            }
        } else {
            // Without the dark style, the status bar is made transparent.
            StatusBarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT, 0.0f);
        }
        StatusBarUtils.applyStatusBarPadding(this, actionBar);
        StatusBarUtils.applyStatusBarPadding(this, webView);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setOnChildScrollUpCallback(new ScrollCheckListener(this));
        errorPage.setOnClickListener(new ReloadClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        closeButton.setOnClickListener(new FinishClickListener(this));
        webViewClient = new PageWebViewClient(this);
        webViewClient.callback = new WebViewCallbackStub(this);
        chromeClient = new WebChromeClientImpl(this);
        chromeClient.callback = new ChromeCallbackStub(this);
        WebSettings settings = webView.getSettings();
        // When the title bar is shown, the user agent string is replaced entirely, not appended
        // to. showRefresh picks the showmenu marker, otherwise the browser marker is used. In
        // other cases the current agent is written back unchanged.
        if (config != null && config.showTitleBar) {
            if (config.showRefresh) {
                settings.setUserAgentString("XW(showmenu)XW");
            } else {
                settings.setUserAgentString("XW(browser)XW");
            }
        } else {
            settings.setUserAgentString(settings.getUserAgentString());
        }
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages are always fetched from the network, and HTTP content is never mixed into HTTPS
        // pages.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        jsBridge = new JsBridge(webView, context);
        // Page scripts see the bridge as window.android, and onDestroy removes it by the same
        // name.
        webView.addJavascriptInterface(jsBridge, "android");

        // Phone permissions are requested only on API 23 to 28; outside that range the page loads
        // straight away. If permissions are missing, loading waits for onRequestPermissionsResult
        // with code 100.
        boolean needPermission =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q);
        if (!needPermission || !DyUtils.lacksPermissions(context, Constants.readPhonePermissions)) {
            loadPage();
        } else {
            ActivityCompat.requestPermissions(this, Constants.readPhonePermissions, 100);
        }
    }

    /**
     * Needs config as set in onCreate. It may run before or after the permission answer, so the
     * device id can be missing.
     */
    public final void loadPage() {
        String deviceId = null;
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTm != null) {
            try {
                // getDeviceId throws a SecurityException without the phone permission. The
                // exception is swallowed, deviceId stays null, and the URL then carries an empty
                // deviceid.
                deviceId = mTm.getDeviceId();
            } catch (Exception ignored) {
            }
        }
        this.deviceId = deviceId;

        String pageUrl = config.extra;
        // Full-screen pages load config.extra untouched; all other pages get a generated URL.
        if (!config.fullScreen) {
            AppContextHolder.checkNotNull(
                    config, "config can not be null,please check.");
            int version = Build.VERSION.SDK_INT;
            String xwAppId = DyUtils.getAppId();
            String secret = DyUtils.getAppSecret();
            // A null title, shareUrl or device id becomes an empty string, so it adds nothing to
            // the key string. adId is not defaulted.
            String appSign = config.title != null ? config.title : "";
            String adId = config.homeUrl;
            String openId = config.shareUrl != null ? config.shareUrl : "";
            String imei = deviceId != null ? deviceId : "";
            String fixedApi;
            String keyString;
            // The base URL is chosen by sortOrder. CPL pages with an adId use sortOrder 2 or 1 to
            // pick tag or appName as an override when it is an HTTP URL. Other pages use sortOrder
            // 3 or 0 with appId or category. Any other case falls back to a fixed endpoint.
            if (DyUtils.isCplPage(config.sortOrder) && !TextUtils.isEmpty(adId)) {
                if (config.sortOrder == 2) {
                    fixedApi = AppContextHolder.isHttpUrl(config.tag) ? config.tag :
                            "https://h5.taskwall.example/try/try_cpl_strategy.aspx?";
                } else if (config.sortOrder == 1) {
                    fixedApi = AppContextHolder.isHttpUrl(config.appName) ? config.appName :
                            "https://h5.taskwall.example/try/try_cpl_plus?";
                } else {
                    fixedApi = "https://h5.taskwall.example/try/try_cpl_plus?";
                }
                // The order here is fixed: a literal 2, then imei, openId, version, xwAppId,
                // appSign, adId and secret. Reordering the parts changes the resulting keycode.
                keyString = "2" + imei + openId + version + xwAppId + appSign
                        + adId + secret;
            } else {
                if (config.sortOrder == 3) {
                    fixedApi = AppContextHolder.isHttpUrl(config.appId) ? config.appId :
                            "https://h5.taskwall.example/dailybonus?";
                } else if (config.sortOrder == 0) {
                    fixedApi = AppContextHolder.isHttpUrl(config.category) ? config.category :
                            "https://h5.taskwall.example/try/try_list_plus?";
                } else {
                    fixedApi = "https://h5.taskwall.example/try/try_list_plus?";
                }
                // The non-CPL order puts xwAppId first, places the literal 2 after version, and
                // leaves out adId.
                keyString = new StringBuilder().append(xwAppId).append(imei).append(openId)
                        .append(version).append("2").append(appSign).append(secret).toString();
            }

            // The keycode is the MD5 of the key string, using the platform default charset, with
            // each byte written as two hex digits. For example, byte 0x0A becomes 0a, not a,
            // thanks to the zero padding. If MD5 is unavailable, keyCode stays empty.
            String keyCode = "";
            if (!TextUtils.isEmpty(keyString)) {
                try {
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    byte[] byteArray = md5.digest(keyString.getBytes());
                    StringBuilder md5StrBuff = new StringBuilder();
                    for (byte b : byteArray) {
                        final String str = Integer.toHexString(0xFF & b);
                        md5StrBuff.append(str.length() == 1 ? "0" + str : str);
                    }
                    keyCode = md5StrBuff.toString().toUpperCase();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            // Whatever case the hex was built in, the keycode sent is lowercase.
            keyCode = keyCode.toLowerCase();

            // containKey records whether the base already has a query with a key=value pair, which
            // decides whether ptype needs a leading &. For example, a base ending in aspx? has ?
            // but no =, so it gets ptype=2 right after ?. A base ending in ?x=1 gets &ptype=2.
            boolean containKey = true;
            if (!fixedApi.contains("?")) {
                fixedApi += "?";
                containKey = false;
            } else {
                String query = fixedApi.substring(fixedApi.indexOf("?"));
                if (TextUtils.isEmpty(query) || !query.contains("=")) {
                    containKey = false;
                }
            }
            StringBuilder urlBuilder = new StringBuilder(fixedApi);
            if (containKey) {
                urlBuilder.append("&ptype=2");
            } else {
                urlBuilder.append("ptype=2");
            }
            // adid is appended whenever sortOrder counts as a CPL page.
            if (DyUtils.isCplPage(config.sortOrder)) {
                urlBuilder.append("&adid=");
                urlBuilder.append(adId);
            }
            // secret goes only into the keycode hash and is never sent as a query parameter.
            urlBuilder.append("&deviceid=");
            urlBuilder.append(imei);
            urlBuilder.append("&appid=");
            urlBuilder.append(xwAppId);
            urlBuilder.append("&msaoaid=");
            urlBuilder.append(openId);
            urlBuilder.append("&androidosv=");
            urlBuilder.append(version);
            urlBuilder.append("&appsign=");
            urlBuilder.append(appSign);
            urlBuilder.append("&keycode=");
            urlBuilder.append(keyCode);
            urlBuilder.append("&xwversion=2");
            pageUrl = urlBuilder.toString();
        }
        webView.loadUrl(pageUrl);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the code 100 request made in onCreate is handled. If storage permissions are
        // missing, a toast warns that downloads will not work. The page loads whatever the answer,
        // so a denial only leaves the device id empty.
        if (requestCode == 100) {
            if (DyUtils.lacksPermissions(context, Constants.storagePermissions)) {
                Toast.makeText(context, "缺少存储权限，将无法使用下载功能", Toast.LENGTH_SHORT)
                        .show();
            }
            loadPage();
        }
    }

    @Override
    public void onDestroy() {
        if (refreshLayout != null) {
            // 销毁WebView之前重置刷新状态
            refreshLayout.setRefreshing(false);
        }
        if (webView != null) {
            // The WebView is blanked, its history cleared, the bridge unregistered and the view
            // detached from its parent, all before destroy() is called.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.removeAllViews();
            webView.removeJavascriptInterface("android");
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        // Clearing the bridge's references and the static DownFileService.callback means those
        // objects no longer point at this WebView or context once the activity ends.
        if (jsBridge != null) {
            if (jsBridge.webViewRef != null) {
                jsBridge.webViewRef.clear();
            }
            if (jsBridge.contextRef != null) {
                jsBridge.contextRef.clear();
            }
            DownFileService.callback = null;
            jsBridge = null;
        }
        context = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is resumed along with the activity. The reload happens only when
        // reloadOnResume is false.
        if (webView != null) {
            webView.onResume();
            if (!reloadOnResume) {
                webView.reload();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pausing the WebView with the activity matches the onResume call above.
            webView.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 102 is handled, and only while a file-chooser callback is pending.
        if (requestCode != 102) {
            return;
        }
        if (this.filePathCallback == null) {
            return;
        }
        if (this.filePathCallback != null && requestCode == 102) {
            Uri[] results = null;
            // A cancelled result or missing data passes null to the callback. Multiple picks
            // arrive as ClipData and fill the array, but a data string, when present, replaces
            // that array with one entry. For example, three picked items with a null data string
            // yield three URIs.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            this.filePathCallback.onReceiveValue(results);
            // The callback is cleared after one delivery, so the next chooser can set a new one.
            filePathCallback = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. Only when there is nothing to go back to does the
        // default handling run, which normally closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView != null) {
                if (this.webView.canGoBack()) {
                    this.webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
