/*
 * Pull-to-refresh handler that reloads the activity's WebView. WebChromeClientImpl turns off the
 * spinner once progress reaches 100.
 */
package app.page;

import com.cf.games.channel.xw.page.XWWebActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新监听回调
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final XWWebActivity activity;

    public RefreshListener(XWWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.webView != null) {
            activity.webView.reload();
        }
    }
}
