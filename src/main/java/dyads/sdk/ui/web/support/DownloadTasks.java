/*
 * Shared download bookkeeping for the web screens: downloadIds maps an address to its
 * DownloadManager id, and downloadPaths maps a key to a saved path. queryProgress polls the
 * system's row for one id every 500 ms, posts each reading to a handler, and starts the install on
 * success.
 */
package dyads.sdk.ui.web.support;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import util.common.DyUtils;

/**
 * 下载任务记录与进度查询
 */
public class DownloadTasks {

    // 下载地址 -> DownloadManager的id
    public static final Map<String, Integer> downloadIds = new HashMap<>();
    // 页面的md5 -> 保存路径
    public static final Map<String, String> downloadPaths = new HashMap<>();

    /**
     * Builds a query filtered to the one id; the caller owns the returned cursor and must close
     * it.
     */
    private static Cursor query(Context context, int id) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager.query(new DownloadManager.Query().setFilterById(id));
    }

    public static int getDownloadStatus(Context context, int id) {
        try (Cursor cursor = query(context, id)) {
            // 0 means the id has no row, a value that no DownloadManager status uses.
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : 0;
        }
    }

    /**
     * 每500ms查询一次进度，通过handler发送 what=1, obj=md5, arg1=百分比, arg2=状态，直到下载结束；成功则安装
     */
    public static void queryProgress(final Context context, final Handler handler, final int id) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int status;
                long total;
                long done;
                String path;
                try (Cursor cursor = query(context, id)) {
                    if (!cursor.moveToFirst()) {
                        // A vanished row ends polling with no message and no reschedule.
                        return;
                    }
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    path = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                }
                String md5 = null;
                // Reverse lookup by path: with no match, md5 stays null, and if several keys share
                // the path, the last one iterated wins.
                for (Map.Entry<String, String> entry : downloadPaths.entrySet()) {
                    if (entry.getValue().equals(path)) {
                        md5 = entry.getKey();
                    }
                }
                // what=1, arg1=percent, arg2=status, obj=key. With 50 of 200 bytes and status
                // running (2), this sends 25 and 2; a total of 0 or less sends 0.
                handler.obtainMessage(1, total > 0 ? (int) (done * 100 / total) : 0, status, md5).sendToTarget();
                // Success stops polling and starts the install, failure stops polling, and
                // pending, running or paused states reschedule another poll.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    DyUtils.installApk(context, path);
                } else if (status != DownloadManager.STATUS_FAILED) {
                    handler.postDelayed(this, 500);
                }
            }
        }, 500);
    }
}
