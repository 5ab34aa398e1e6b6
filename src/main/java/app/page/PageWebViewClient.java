/*
 * WebViewClient for XWWebActivity that sets the title bar when a page finishes and decides which
 * URLs stay in the WebView. Non-web schemes go to another app when one can open them, and
 * everything else loads in the WebView. It reads the activity's webView, config, pageType and
 * pageTitle fields and writes its titleText.
 */
package app.page;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cf.games.channel.xw.page.XWWebActivity;

import app.web.base.BaseWebViewClient;

public class PageWebViewClient extends BaseWebViewClient {

    public final XWWebActivity activity;

    public PageWebViewClient(XWWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Titles that are empty or contain ".com" are skipped; for example, a title of example.com
        // leaves the previous text.
        if (!TextUtils.isEmpty(view.getTitle()) && !view.getTitle().contains(".com")) {
            boolean apiTitle = false;
            // The activity's own pageTitle wins only on the first page, when not full screen, for
            // page type 0 and when the title is set. Once the WebView can go back, the page's
            // title is used.
            if (activity.webView != null && activity.config != null
                    && !activity.config.fullScreen && !activity.webView.canGoBack()
                    && activity.pageType == 0 && !TextUtils.isEmpty(activity.pageTitle)) {
                apiTitle = true;
            }
            if (apiTitle) {
                activity.titleText.setText(activity.pageTitle);
            } else {
                activity.titleText.setText(view.getTitle());
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Any URL starting with http (which includes https) or ftp skips this block. Others, such
        // as tel: or mailto:, are tried as external intents.
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Launched only when some activity matches. With no match, the URL falls through
                // to the WebView; if parsing or launching throws, false lets the WebView handle
                // it.
                if (activity.getApplication().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        // Below Android 8.0 the URL is loaded by hand and true is returned. From 8.0 on, the base
        // class decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            view.loadUrl(url);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
