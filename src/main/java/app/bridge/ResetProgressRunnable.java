/*
 * Calls the page's setProgress with the given text and a fixed -1, which JsBridge.onFailure uses
 * to report a failed download. Nothing happens once the WebView is gone.
 */
package app.bridge;

/**
 * 重置下载进度
 */
public class ResetProgressRunnable implements Runnable {

    public final JsBridge owner;
    public final String text;

    public ResetProgressRunnable(JsBridge owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        if (JsBridge.getWebView(owner) != null) {
            JsBridge.getWebView(owner).loadUrl(new StringBuilder("javascript:setProgress('").append(text).append("',").append(-1).append(")").toString());
        }
    }
}
