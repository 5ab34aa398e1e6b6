/*
 * Close button handler that finishes XWWebActivity at once, without stepping back through the
 * WebView history as BackClickListener does.
 */
package app.page;

import android.view.View;

import com.cf.games.channel.xw.page.XWWebActivity;

/**
 * 描述：关闭点击回调
 */
public class FinishClickListener implements View.OnClickListener {

    public final XWWebActivity activity;

    public FinishClickListener(XWWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
