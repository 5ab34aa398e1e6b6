/*
 * Back button handler for XWWebActivity. It steps back in the WebView history when there is one,
 * and finishes the activity when the WebView is missing or at its first page.
 */
package app.page;

import android.view.View;

import com.cf.games.channel.xw.page.XWWebActivity;

/**
 * 描述：返回点击回调
 */
public class BackClickListener implements View.OnClickListener {

    public final XWWebActivity activity;

    public BackClickListener(XWWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView != null && activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
