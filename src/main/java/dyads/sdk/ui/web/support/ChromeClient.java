/*
 * Chrome client for WebViewActivity that mirrors load progress in its progress bar, ends the
 * pull-to-refresh spinner at 100, and serves the page's file inputs with the system content
 * chooser.
 */
package dyads.sdk.ui.web.support;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cf.games.channel.dy.WebViewActivity;

public class ChromeClient extends WebChromeClient {

    public final WebViewActivity activity;

    public ChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);
        if (newProgress >= 100) {
            activity.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // 选择文件，结果在WebViewActivity.onActivityResult中返回给网页
        activity.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "文件选择"), WebViewActivity.FILE_SELECT_CODE);
        // Returning true tells the WebView that filePathCallback will be answered, so the
        // FILE_SELECT_CODE result handler has to call it, with null on cancel, before another
        // chooser can work.
        return true;
    }
}
