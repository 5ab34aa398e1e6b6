package download.task;

/**
 * 下载任务
 */
public interface DownloadTask {
}
