// Stand-in for Crosswalk's XWalkNavigationHistory, which no registry serves: the platform's WebView history.
package org.xwalk.core;

public class XWalkNavigationHistory {
    public enum Direction { BACKWARD }

    private final XWalkView view;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    /**
     * Always steps back, ignoring direction.
     */
    public void navigate(Direction direction, int steps) {
        view.goBackOrForward(-steps);
    }
}
