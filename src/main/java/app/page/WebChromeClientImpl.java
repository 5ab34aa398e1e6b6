/*
 * WebChromeClient for XWWebActivity that ends the refresh spinner when loading completes, picks
 * the title-bar text and opens an image picker for file inputs. The picker's callback is stored in
 * activity.filePathCallback, and the chooser starts under request code 102 from the activity held
 * in activity.activity.
 */
package app.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cf.games.channel.xw.page.XWWebActivity;

import app.web.base.BaseWebChromeClient;

public class WebChromeClientImpl extends BaseWebChromeClient {

    public final XWWebActivity activity;

    public WebChromeClientImpl(XWWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // Progress of 100 or more ends the spinner started by pull-to-refresh or by
        // ReloadClickListener.
        if (activity.refreshLayout != null && newProgress >= 100) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (view != null) {
            boolean apiTitle = false;
            // Same rule as PageWebViewClient.onPageFinished: the activity's pageTitle replaces the
            // page title only on the first page, when not full screen, for page type 0.
            if (activity.config != null && !activity.config.fullScreen && !view.canGoBack() && activity.pageType == 0 && !TextUtils.isEmpty(activity.pageTitle)) {
                apiTitle = true;
            }
            if (apiTitle) {
                title = activity.pageTitle;
            }
        }
        // This runs even when view is null. Titles that are empty or contain ".com" are skipped,
        // as in onPageFinished.
        if (!TextUtils.isEmpty(title) && !title.contains(".com")) {
            activity.titleText.setText(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // 选择文件
        activity.filePathCallback = filePathCallback;
        Activity act = activity.activity;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, whatever accept types the page requested.
        i.setType("image/*");// 图片
        act.startActivityForResult(Intent.createChooser(i, "图片选择器"), 102);
        // Returning true tells the WebView that the chooser is handled here and the callback will
        // be answered later.
        return true;
    }
}
