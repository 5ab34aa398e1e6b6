/*
 * Calls the page's setProgress with a text, which JsBridge passes as the file URI, and a
 * percentage, for example javascript:setProgress('uri',42). Nothing happens once the WebView has
 * been collected.
 */
package app.bridge;

/**
 * 下载进度回调
 */
public class ProgressRunnable implements Runnable {

    public final JsBridge owner;
    public final String text;
    public final int progress;

    public ProgressRunnable(JsBridge owner, String text, int progress) {
        this.owner = owner;
        this.text = text;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (JsBridge.getWebView(owner) != null) {
            JsBridge.getWebView(owner).loadUrl(new StringBuilder("javascript:setProgress('").append(text).append("',").append(progress).append(")").toString());
        }
    }
}
