/*
 * WebViewClient base that only carries a public, settable OnPageCallback reference.
 */
package app.web.base;

import android.webkit.WebViewClient;

/**
 * WebView网页回调的基类
 */
public class BaseWebViewClient extends WebViewClient {

    public OnPageCallback callback;

    public interface OnPageCallback {
    }
}
