/*
 * Dialog button handler that opens the system's list of downloads, where the user can see what
 * DownloadManager fetched.
 */
package dyads.sdk.ui.web.support;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.cf.games.channel.dy.WebViewActivity;

/**
 * 打开系统的下载列表
 */
public class OpenFileListener implements DialogInterface.OnClickListener {

    public final WebViewActivity activity;

    public OpenFileListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }
}
