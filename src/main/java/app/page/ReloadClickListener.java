/*
 * Retry click handler that shows the refresh spinner and then reloads the WebView.
 * WebChromeClientImpl hides the spinner when progress reaches 100.
 */
package app.page;

import android.view.View;

import com.cf.games.channel.xw.page.XWWebActivity;

/**
 * 描述：再次加载点击
 */
public class ReloadClickListener implements View.OnClickListener {

    public final XWWebActivity activity;

    public ReloadClickListener(XWWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // refreshLayout is used without a null check, so it must already be set up.
        activity.refreshLayout.setRefreshing(true);
        if (activity.webView != null){
            activity.webView.reload();
        }
    }
}
