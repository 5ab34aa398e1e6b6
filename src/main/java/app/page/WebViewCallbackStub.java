/*
 * Holds the XWWebActivity as a BaseWebViewClient.OnPageCallback and declares no callback methods
 * of its own.
 */
package app.page;

import com.cf.games.channel.xw.page.XWWebActivity;

import app.web.base.BaseWebViewClient;

/**
 * WebView网页回调
 */
public class WebViewCallbackStub implements BaseWebViewClient.OnPageCallback {

    public final XWWebActivity activity;

    public WebViewCallbackStub(XWWebActivity activity) {
        this.activity = activity;
    }


}
