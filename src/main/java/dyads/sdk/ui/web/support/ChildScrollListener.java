/*
 * Tells SwipeRefreshLayout the child can still scroll up whenever the WebView is scrolled down, so
 * a pull starts a refresh only at the very top (scrollY 0).
 */
package dyads.sdk.ui.web.support;

import android.view.View;

import com.cf.games.channel.dy.WebViewActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 网页未滚动到顶部时不触发下拉刷新
 */
public class ChildScrollListener implements SwipeRefreshLayout.OnChildScrollUpCallback {

    public final WebViewActivity activity;

    public ChildScrollListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        return activity.webView.getScrollY() > 0;
    }
}
