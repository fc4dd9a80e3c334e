// Stand-in for Crosswalk's XWalkResourceClient, which no registry serves.
package org.xwalk.core;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    public void onProgressChanged(XWalkView view, int percentage) {
    }
}
