/*
 * Click handler that routes the back button to the activity's own onBackPressed, so the button and
 * system back behave the same.
 */
package dyads.sdk.ui.web.support;

import android.view.View;

import com.cf.games.channel.dy.WebViewActivity;

/**
 * 返回：网页能后退则后退，否则关闭
 */
public class BackClickListener implements View.OnClickListener {

    public final WebViewActivity activity;

    public BackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
