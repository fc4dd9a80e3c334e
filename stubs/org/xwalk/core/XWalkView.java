// Stand-in for Crosswalk's XWalkView, which no registry serves: the platform's WebView does the work.
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {
    private XWalkResourceClient resourceClient;
    private XWalkUIClient uiClient;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                uiClient.onPageLoadStopped(XWalkView.this, url, XWalkUIClient.LoadStatus.FINISHED);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int percentage) {
                resourceClient.onProgressChanged(XWalkView.this, percentage);
            }
        });
    }

    /**
     * Here content is ignored and url is always loaded, whereas Crosswalk loads content when it is
     * given.
     */
    public void load(String url, String content) {
        loadUrl(url);
    }

    /**
     * The mode is ignored, whereas Crosswalk can reload bypassing the cache.
     */
    public void reload(int mode) {
        reload();
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return new XWalkNavigationHistory(this);
    }
}
