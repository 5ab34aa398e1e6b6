/*
 * Dialog button handler that replaces an existing file. It deletes the old file, enqueues the same
 * DownloadManager request to that path again, records the new id under the address, and starts
 * progress polling for it.
 */
package dyads.sdk.ui.web.support;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;

import com.cf.games.channel.dy.WebViewActivity;

import java.io.File;

/**
 * 重新下载：删除旧文件后重新加入下载队列
 */
public class DownloadRetryListener implements DialogInterface.OnClickListener {

    public final DownloadManager.Request request;
    public final String savePath;
    public final DownloadManager downloadManager;
    public final String url;
    public final Handler handler;
    public final WebViewActivity activity;

    public DownloadRetryListener(DownloadManager.Request request, String savePath, DownloadManager downloadManager,
                                 String url, Handler handler, WebViewActivity activity) {
        this.request = request;
        this.savePath = savePath;
        this.downloadManager = downloadManager;
        this.url = url;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(savePath);
        file.delete();
        request.setDestinationUri(Uri.fromFile(file));
        int id = (int) downloadManager.enqueue(request);
        // Overwrites any earlier id for the same address, so later lookups follow the new
        // download.
        DownloadTasks.downloadIds.put(url, id);
        DownloadTasks.queryProgress(activity, handler, id);
    }
}
