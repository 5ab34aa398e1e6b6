/*
 * Pull-to-refresh handler that reloads the WebView; the chrome or web client stops the spinner
 * when loading ends.
 */
package dyads.sdk.ui.web.support;

import com.cf.games.channel.dy.WebViewActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final WebViewActivity activity;

    public RefreshListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
    }
}
