/*
 * WebChromeClient base that only carries a public, settable OnChromeCallback reference for
 * subclasses.
 */
package app.web.base;

import android.webkit.WebChromeClient;

/**
 * WebChromeClient回调的基类
 */
public class BaseWebChromeClient extends WebChromeClient {

    public OnChromeCallback callback;

    public interface OnChromeCallback {
    }
}
