package dyads.sdk.ui.web.support;

import com.cf.games.channel.dy.WebViewActivity;

import sdk.widget.SwipeRefreshBase;

/**
 * 下拉刷新
 */
public class RefreshListener implements SwipeRefreshBase.OnRefreshListener {

    public final WebViewActivity activity;

    public RefreshListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
    }
}
