/*
 * WebView subclass that adds only the constructor used when a layout inflates it from XML
 * attributes.
 */
package com.cf.games.channel.xw.widgets.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XWWebView extends WebView {

    public XWWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
