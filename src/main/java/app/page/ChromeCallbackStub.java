/*
 * Holds the XWWebActivity as a BaseWebChromeClient.OnChromeCallback and declares no callback
 * methods of its own.
 */
package app.page;

import com.cf.games.channel.xw.page.XWWebActivity;

import app.web.base.BaseWebChromeClient;

/**
 * WebView的一些回调处理
 */
public class ChromeCallbackStub implements BaseWebChromeClient.OnChromeCallback {

    public final XWWebActivity activity;

    public ChromeCallbackStub(XWWebActivity activity) {
        this.activity = activity;
    }


}
