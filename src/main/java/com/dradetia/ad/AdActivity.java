/*
 * Full-screen WebView screen for an ad page. It loads the address that AdHelper holds and hands
 * the shared JsInterfaceImpl this activity and its view. Whenever it finishes, AdSdk opens the
 * page queued by open.
 */
package com.dradetia.ad;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dradetia.core.sdk.AdSdk;

/**
 * 展示AdHelper设置的页面
 */
public class AdActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        JsInterfaceImpl jsInterface = JsInterfaceImpl.jsInterface;
        // The interface is attached only if it was registered before this screen opened; otherwise
        // the page runs without the android bridge.
        if (jsInterface != null) {
            jsInterface.currentActivity = this;
            jsInterface.adView = webView;
            webView.addJavascriptInterface(jsInterface, "android");
        }
        webView.loadUrl(AdHelper.adUrl);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and finishes only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // 离开广告后打开AdSdk.open()的目标页面
        AdSdk.getInstance().onAdClosed(this);
    }
}
