/*
 * Service that fetches one file per start request on its own thread into the app's download
 * directory and reports progress, completion or failure through the static callback.
 * onStartCommand builds a FileDownloadTask from the intent and hands it to download, which streams
 * the response to disk. The callbacks run on that download thread, not on the main thread.
 */
package com.cf.games.channel.xw.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.dradetia.core.util.HttpUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import download.task.FileDownloadTask;
import dyads.sdk.ui.web.support.PathUtils;

/**
 * 下载服务：在后台线程下载到应用自己的下载目录，并回调进度、完成或失败
 */
public class DownFileService extends Service {

    /**
     * Shared by every download; while it is null, all reports are dropped.
     */
    public static Callback callback;

    public interface Callback {
        void onProgress(FileDownloadTask task, int progress);

        void onComplete(FileDownloadTask task);

        void onFailure(FileDownloadTask task);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action, or a null intent, starts nothing.
        if (intent != null && "com.xianwan.action.DOWNLOAD".equals(intent.getAction())) {
            String url = intent.getStringExtra("download_name");
            // The last path segment becomes the local file name, so an address ending in
            // /files/game.apk is saved as game.apk in the download directory.
            String fileName = Uri.parse(url).getLastPathSegment();
            final FileDownloadTask task = new FileDownloadTask(url, PathUtils.getDownloadDir(this) + fileName);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(task);
                }
            }).start();
        }
        // Not sticky: the system does not restart the service after killing it, so an interrupted
        // download is simply dropped.
        return START_NOT_STICKY;
    }

    private static void download(FileDownloadTask task) {
        try {
            URLConnection connection = HttpUtil.get2Conn(task.fileUri);
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(task.getFilePath())) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Reports only when the whole percent changes, and never when the length is
                    // unknown (-1) or zero. With 100000 bytes in total, the first 8192-byte read
                    // gives 819200/100000 = 8.
                    if (total > 0 && done * 100 / total != percent && callback != null) {
                        percent = (int) (done * 100 / total);
                        callback.onProgress(task, percent);
                    }
                }
            }
            // Reached only after the try-with-resources block has closed both streams, so the file
            // is complete on disk.
            if (callback != null) {
                callback.onComplete(task);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(task);
            }
        }
    }
}
