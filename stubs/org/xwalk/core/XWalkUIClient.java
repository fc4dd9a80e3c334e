// Stand-in for Crosswalk's XWalkUIClient, which no registry serves.
package org.xwalk.core;

public class XWalkUIClient {
    public enum LoadStatus { FINISHED }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }
}
