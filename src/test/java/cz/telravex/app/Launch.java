/*
 * Starts MainActivity under Robolectric and prints the web view's last loaded URL and user agent;
 * nothing is asserted.
 */
package cz.telravex.app;

import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // setup() takes the activity through create, start and resume, so its start-up load is
        // already recorded.
        WebView view = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.webView);
        System.out.println(Shadows.shadowOf(view).getLastLoadedUrl());
        System.out.println(view.getSettings().getUserAgentString());
    }
}
