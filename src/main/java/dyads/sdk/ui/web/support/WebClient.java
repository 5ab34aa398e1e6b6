/*
 * Page client for WebViewActivity that keeps http and https navigation inside the WebView, hands
 * every other scheme to an external app, and ends the refresh spinner when a page finishes.
 */
package dyads.sdk.ui.web.support;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cf.games.channel.dy.WebViewActivity;

public class WebClient extends WebViewClient {

    public final WebViewActivity activity;

    public WebClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // 其他协议交给能处理它的应用
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // When no app handles the scheme, the exception is only logged; returning true still
            // stops the WebView from trying to load the address.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.swipeRefresh.setRefreshing(false);
    }
}
