/*
 * Robolectric tests of XWWebActivity, opened from a PageConfig extra. They cover the signed
 * address for each page kind, title, back, close and refresh behaviour, the bridge named
 * "android", and the full download path through DownFileService against a loopback HTTP server.
 * md5 and installGame are also used by WebViewActivityTest.
 */
package com.cf.games.channel.xw.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cf.games.channel.xw.service.DownFileService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.bridge.JsBridge;
import app.model.PageConfig;
import dyads.sdk.ui.web.support.PathUtils;

@RunWith(RobolectricTestRunner.class)
public class XWWebActivityTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the server at once and frees the port before the next test.
            server.stop(0);
        }
    }

    /**
     * Fields are filled as they stand: the tests expect title to appear as appsign, shareUrl as
     * msaoaid and url as the screen title, while sortOrder picks the page kind.
     */
    private static PageConfig config(int sortOrder) {
        PageConfig config = new PageConfig();
        config.title = "sign1";
        config.shareUrl = "oaid1";
        config.url = "任务大厅";
        config.sortOrder = sortOrder;
        return config;
    }

    private static XWWebActivity start(PageConfig config) {
        Intent intent = new Intent().putExtra("web_page_configs", config);
        // setup drives the activity through creation to a resumed, visible state, so the page is
        // already loaded on return.
        return Robolectric.buildActivity(XWWebActivity.class, intent).setup().get();
    }

    private static String loaded(XWWebActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private static JsBridge bridge(XWWebActivity activity) {
        return (JsBridge) shadowOf(activity.webView).getJavascriptInterface("android");
    }

    public static String md5(String text) throws Exception {
        // Uses the platform default charset, which matches UTF-8 here because every input is
        // ASCII.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
    }

    @Test
    public void loadPageSignsTheOfferwallAddress() throws Exception {
        // Shared tail of every address; the keycode value is appended right after it.
        String query = "&deviceid=&appid=demo_app_id&msaoaid=oaid1&androidosv=35&appsign=sign1&keycode=";
        // The list key is the MD5 of query values and the app secret, run together with no
        // separators.
        String listKey = md5("demo_app_idoaid1352sign1demo_app_secret");
        XWWebActivity list = start(config(0));
        assertEquals("https://h5.taskwall.example/try/try_list_plus?ptype=2" + query + listKey + "&xwversion=2",
                loaded(list));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, list.webView.getSettings().getMixedContentMode());

        // Sort order 1 gives the CPL page: homeUrl becomes adid, and its key hashes the values in
        // a different order with the adid added.
        PageConfig cpl = config(1);
        cpl.homeUrl = "ad9";
        assertEquals("https://h5.taskwall.example/try/try_cpl_plus?ptype=2&adid=ad9" + query
                        + md5("2oaid135demo_app_idsign1ad9demo_app_secret") + "&xwversion=2",
                loaded(start(cpl)));

        // Sort order 3 uses appId as the whole base address; because it already has a query, the
        // parameters follow with & rather than ?.
        PageConfig bonus = config(3);
        bonus.appId = "https://bonus.example/daily?from=app";
        assertEquals("https://bonus.example/daily?from=app&ptype=2" + query + listKey + "&xwversion=2",
                loaded(start(bonus)));
    }

    @Test
    public void titleBackAndClose() {
        XWWebActivity activity = start(config(0));
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        chrome.onReceivedTitle(activity.webView, "page");
        // With no history, the configured title stays and the received one is ignored.
        assertEquals("任务大厅", activity.titleText.getText().toString());

        shadowOf(activity.webView).setCanGoBack(true);
        // Once the page can go back, received titles replace the configured one.
        chrome.onReceivedTitle(activity.webView, "详情");
        assertEquals("详情", activity.titleText.getText().toString());
        // Back goes back once in history and leaves the screen open; without history, it finishes.
        activity.backButton.performClick();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());

        PageConfig closable = config(0);
        // A config whose height holds a drawable id gets a close button, and clicking it finishes
        // at once.
        closable.height = android.R.drawable.ic_menu_close_clear_cancel;
        XWWebActivity second = start(closable);
        second.closeButton.performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void pullToRefreshAndErrorPageReload() throws Exception {
        XWWebActivity activity = start(config(0));
        // SwipeRefreshLayout keeps its listener in a private field with no getter, so reflection
        // reaches it to fire a refresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.refreshLayout)).onRefresh();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        // At scrollY 0 the child cannot scroll up, so a pull may refresh; after scrolling 100 it
        // can, which blocks the pull.
        assertFalse(activity.refreshLayout.canChildScrollUp());
        activity.webView.scrollTo(0, 100);
        assertTrue(activity.refreshLayout.canChildScrollUp());

        // Tapping the error page reloads and turns the spinner on until progress reaches 100.
        activity.errorPage.performClick();
        assertEquals(2, shadowOf(activity.webView).getReloadInvocations());
        assertTrue(activity.refreshLayout.isRefreshing());
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertFalse(activity.refreshLayout.isRefreshing());
    }

    /** Installs com.game with a launcher activity that also opens https addresses. */
    public static ComponentName installGame(Context context) {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.game";
        packages.installPackage(info);
        ComponentName main = new ComponentName("com.game", "com.game.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        // The https filter makes the game a handler for browse requests as well as the launcher
        // entry point.
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("https");
        packages.addIntentFilterForActivity(main, browser);
        return main;
    }

    @Test
    public void pageBridgeChecksOpensAndBrowses() throws Exception {
        XWWebActivity activity = start(config(0));
        ComponentName game = installGame(activity);
        JsBridge bridge = bridge(activity);

        bridge.CheckInstall("com.game");
        // The result comes back as a javascript: call loaded on the main thread, so the looper is
        // idled before reading it.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:CheckInstall_Return(1)", loaded(activity));
        bridge.CheckInstall("com.other");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:CheckInstall_Return(0)", loaded(activity));

        bridge.OpenAPP("com.game");
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());

        bridge.Browser("https://news.example/a");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Browse requests are wrapped in a system chooser, with the real VIEW intent inside
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://news.example/a",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // The page's calls arrive on the bridge thread.
        Thread call = new Thread(() -> bridge.Browser("nothing:x"));
        call.start();
        // join ensures the call has returned before its posted toast is run.
        call.join();
        ShadowLooper.idleMainLooper();
        assertEquals("没有匹配的程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configWithoutTitleFinishesAtOnce() {
        PageConfig config = config(0);
        config.title = null;
        // A config with no title finishes during setup.
        assertTrue(start(config).isFinishing());
    }

    // XW download and install

    private String serve(byte[] body) throws Exception {
        // Port 0 lets the system pick a free loopback port, and the real port is read back for the
        // address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only this path is served; any other path under /files/ gets the server's 404, which is
        // how the failure case fails.
        server.createContext("/files/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/files/";
    }

    /** InstallAPP from the page, then the download service as the system runs it, until the page hears the end. */
    private static void install(XWWebActivity activity, String url, String end, BooleanSupplier done) throws Exception {
        bridge(activity).InstallAPP(url);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("com.xianwan.action.DOWNLOAD", service.getAction());
        assertEquals(url, service.getStringExtra("download_name"));
        // Robolectric does not run started services by itself, so the intent is fed to a real
        // DownFileService, whose worker thread then hits the local server.
        Robolectric.buildService(DownFileService.class, service).create().startCommand(0, 1);
        // Polls up to 500 times with 20 ms sleeps, about 10 s in all, idling the main looper on
        // each pass so anything posted to the main thread runs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Only the last call counts: the page's final setProgress must carry the expected end
        // value.
        assertEquals("javascript:setProgress('" + url + "'," + end, loaded(activity));
    }

    @Test
    public void downloadEndsInInstallOfTheServedFile() throws Exception {
        byte[] body = new byte[100_000];
        // A fixed seed makes the 100,000 body bytes the same on every run.
        new Random(1).nextBytes(body);
        String url = serve(body) + "game.apk";
        XWWebActivity activity = start(config(0));
        bridge(activity).CheckInstall("com.game");
        // Done once the install activity is started; the final progress must be 100.
        install(activity, url, "100)", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries a content URI for the saved file rather than a file path.
        assertEquals("content://com.evravo.addemo.XWProvider/download/game.apk", install.getDataString());
        // The saved file must match the served bytes exactly.
        assertArrayEquals(body, Files.readAllBytes(Paths.get(PathUtils.getDownloadDir(activity), "game.apk")));
    }

    @Test
    public void failedDownloadResetsProgress() throws Exception {
        // The requested path is not served, so the server answers 404 and the download fails.
        String url = serve(new byte[0]) + "missing.apk";
        XWWebActivity activity = start(config(0));
        // A failure reaches the page as progress -1, and no install starts.
        install(activity, url, "-1)", () -> loaded(activity).endsWith("-1)"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyAddressToastsAndStartsNothing() {
        XWWebActivity activity = start(config(0));
        bridge(activity).InstallAPP("");
        ShadowLooper.idleMainLooper();
        // An empty address only toasts and never starts the download service.
        assertEquals("下载地址出错", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());
    }
}
