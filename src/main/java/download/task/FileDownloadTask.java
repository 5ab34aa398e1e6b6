/*
 * Immutable pair of a remote file address and the local path it is written to, as used by
 * DownFileService.
 */
package download.task;

/**
 * 下载到文件的任务
 */
public class FileDownloadTask implements DownloadTask {

    // 下载地址，页面以它识别下载项
    public final String fileUri;
    private final String filePath;

    public FileDownloadTask(String fileUri, String filePath) {
        this.fileUri = fileUri;
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
