/*
 * Click handler that finishes the activity outright, skipping any page history that back would
 * walk first.
 */
package dyads.sdk.ui.web.support;

import android.view.View;

import com.cf.games.channel.dy.WebViewActivity;

/**
 * 关闭
 */
public class CloseClickListener implements View.OnClickListener {

    public final WebViewActivity activity;

    public CloseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
