/*
 * Robolectric tests of WebViewActivity as a page would use it: through the JS bridge named
 * "dysdk", through its chrome and web clients, and through the shadowed download and package
 * managers. Results are read from loaded URLs, started intents and toasts. start prepares the SDK,
 * permissions and device id, then launches the activity with app, user and key extras.
 */
package com.cf.games.channel.dy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.cf.games.channel.xw.page.XWWebActivityTest;
import com.dradetia.core.sdk.AdSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import dyads.sdk.ui.web.support.DownloadTasks;
import dyads.sdk.ui.web.support.PathUtils;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private WebViewActivity activity;
    private WebViewActivity.JsBridge bridge;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // AdSdk.init runs first so that DyUtils has an application context before the activity
        // starts.
        AdSdk.getInstance().init("1", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Seeds the android id that the address must carry as key "6" inside device_ids.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid42");
        Intent intent = new Intent().putExtra("appId", "m1").putExtra("userId", "u1").putExtra("appKey", "k1");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The bridge is fetched from the WebView shadow under its JavaScript name, so calls go
        // through the same object the page would use.
        bridge = (WebViewActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("dysdk");
    }

    @Test
    public void loadsTheSignedAddress() throws Exception {
        Uri url = Uri.parse(shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("api.ads66.com", url.getHost());
        Map<String, String> query = new HashMap<>();
        // Splits on & and on the first = only, keeping values in their encoded form.
        for (String pair : url.getEncodedQuery().split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals("m1", query.get("media_id"));
        assertEquals("u1", query.get("user_id"));
        assertEquals("2", query.get("device_type"));
        String ids = query.get("device_ids");
        assertEquals("aid42", new JSONObject(ids).getString("6"));
        // Rebuilds the signed text as SignUtils would, with keys in sorted order followed by
        // key=appKey, and compares its MD5 with the sign parameter.
        String signed = "device_ids=" + ids + "&device_type=2&media_id=m1&user_id=u1&key=k1";
        assertEquals(XWWebActivityTest.md5(signed), query.get("sign"));
        assertEquals("游戏任务", activity.titleText.getText().toString());
        // Mixed content must be refused, so an https page cannot pull in http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void checksAndStartsApps() {
        ComponentName game = XWWebActivityTest.installGame(activity);
        // The bridge answers 1 for an installed package and 0 otherwise.
        assertEquals(1, bridge.checkAppInstalled("com.game"));
        assertEquals(0, bridge.checkAppInstalled("com.other"));

        bridge.startApp("com.game");
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());
        bridge.startApp("com.other");
        // The toast is posted to the main looper, so it appears only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("该应用不存在！请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void chromeClientFollowsProgressAndChoosesFiles() {
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        // The spinner still runs at 40 and stops only at 100.
        assertTrue(activity.swipeRefresh.isRefreshing());
        chrome.onProgressChanged(activity.webView, 100);
        assertFalse(activity.swipeRefresh.isRefreshing());

        Uri[][] picked = new Uri[1][];
        // The lambda stores whatever array the activity later passes back; null FileChooserParams
        // are accepted here.
        chrome.onShowFileChooser(activity.webView, value -> picked[0] = value, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://files/1");
        // receiveResult routes the chosen content URI through onActivityResult, which must hand it
        // to the stored callback as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void opensTheBrowser() {
        bridge.openBrowser("https://news.example/a");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://news.example/a", intent.getDataString());
    }

    @Test
    public void downloadProgressReachesThePage() {
        bridge.downloadAndInstall("https://cdn.example/game.apk", "md5a");
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        int id = DownloadTasks.downloadIds.get("https://cdn.example/game.apk");
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
        // The destination is the download directory plus the last segment of the address.
        assertEquals(Uri.fromFile(new File(PathUtils.getDownloadDir(activity) + "game.apk")), request.getDestination());
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(200);
        request.setBytesSoFar(50);
        // One second of main-looper time covers the first 500 ms poll; 50 of 200 bytes gives 25,
        // and running is status 2.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("javascript:onProgress('md5a',25,2)", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(DownloadManager.STATUS_RUNNING, DownloadTasks.getDownloadStatus(activity, id));
    }

    @Test
    public void existingFileThatIsNoApkOffersRetry() throws Exception {
        File old = new File(PathUtils.getDownloadDir(activity) + "old.apk");
        // Bytes that do not parse as a package make the existing file unusable, so a retry dialog
        // is expected instead of an install.
        Files.write(old.toPath(), "not an apk".getBytes());
        bridge.downloadAndInstall("https://cdn.example/old.apk", "md5b");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前文件已经存在，是否重新下载？", shadowOf(dialog).getMessage().toString());

        // The positive button deletes the old file and enqueues exactly one new request.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(old.exists());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void emptyAddressToasts() {
        // An empty address is rejected with a toast.
        bridge.downloadAndInstall("", "md5c");
        ShadowLooper.idleMainLooper();
        assertEquals("下载地址为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedPackageDeletesItsDownload() throws Exception {
        File apk = new File(PathUtils.getDownloadDir(activity) + "game.apk");
        Files.write(apk.toPath(), new byte[]{1});
        // Keyed by package name so the receiver can find the file to delete for that package.
        DownloadTasks.downloadPaths.put("com.game", apk.getPath());
        // the receiver as the manifest declares it; Robolectric drops its data scheme, so it is handed the intent
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                registered.broadcastReceiver.onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game")));
            }
        }
        // The receiver's toast is posted, so the looper is idled before checking.
        ShadowLooper.idleMainLooper();
        assertFalse(apk.exists());
        assertFalse(DownloadTasks.downloadPaths.containsKey("com.game"));
        assertEquals("安装包已删除", ShadowToast.getTextOfLatestToast());
    }
}
