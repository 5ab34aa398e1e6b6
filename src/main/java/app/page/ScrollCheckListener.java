/*
 * Tells SwipeRefreshLayout whether the WebView is scrolled down. A true result blocks the pull
 * gesture, so refresh starts only when the WebView is at its top (scrollY 0) or missing.
 */
package app.page;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cf.games.channel.xw.page.XWWebActivity;

/**
 * 下拉刷新检查回调
 */
public class ScrollCheckListener implements SwipeRefreshLayout.OnChildScrollUpCallback {

    public final XWWebActivity activity;

    public ScrollCheckListener(XWWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
        return activity.webView != null && activity.webView.getScrollY() > 0;
    }
}
