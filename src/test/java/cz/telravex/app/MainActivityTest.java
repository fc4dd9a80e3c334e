/*
 * Starts a fresh MainActivity under Robolectric before each test and checks the activity's web
 * view behaviour through the shadow WebView, which records loads, history moves, reloads and
 * evaluated scripts. launch() caches the web view, its shadow and the progress bar for the tests.
 * Page loads are simulated by firing the shadow's client callbacks rather than fetching anything.
 * Timed behaviour is driven by idling the main looper for a set duration, so delays run without
 * real waiting.
 */
package cz.telravex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * URL the activity loads at start; tests treat URLs under it as in-app and others as foreign.
     */
    private static final String PORTAL = "http://m.gamesportal.example";
    private MainActivity activity;
    private WebView web;
    private ShadowWebView shadow;
    private ProgressBar progress;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.findViewById(R.id.webView);
        shadow = shadowOf(web);
        progress = activity.findViewById(R.id.progressBar);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Moves the main looper's clock forward and runs the tasks due by then; idle(0) runs only
     * tasks that are already due.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * isShown also needs every ancestor to be visible, so this checks what the user would actually
     * see; the container and the menu button must be in opposite states.
     */
    private void assertMenu(boolean shown) {
        assertEquals(shown, activity.findViewById(R.id.buttonsContainer).isShown());
        assertEquals(!shown, activity.findViewById(R.id.btnMenu).isShown());
    }

    private void loadPage() {
        // Fires the successful-load callbacks on the registered clients, including progress 100
        // and page finished.
        shadow.performSuccessfulPageLoadClientCallbacks();
        click(R.id.btnHome);
        idle(0);
    }

    @Test
    public void startLoadsPortalFullScreen() {
        assertEquals(PORTAL, shadow.getLastLoadedUrl());
        // Only the suffix is checked, so the default user agent in front of it does not matter.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" app-m.gamesportal.example-1.1"));
        int fullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Masking keeps just the full-screen bit: the result equals the flag when it is set and is
        // 0 otherwise.
        assertEquals(fullScreen, activity.getWindow().getAttributes().flags & fullScreen);
    }

    @Test
    public void foreignLinkOpensBrowser() {
        String foreign = "http://other.example/page";
        // true means the web view does not load the URL itself; the activity starts a VIEW intent
        // instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, foreign));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(foreign, intent.getDataString());
        // From here startActivity throws when nothing resolves the intent, so getting true back
        // for "none:x" shows the failure is handled inside the activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "none:x"));

        // Hidden first so the next check proves that following an in-portal link shows the bar
        // again.
        progress.setVisibility(View.GONE);
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, PORTAL + "/game"));
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void progressHidesWhenLoaded() {
        assertEquals(View.VISIBLE, progress.getVisibility());
        loadPage();
        assertEquals(100, progress.getProgress());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void pageMetaSetsOrientation() {
        loadPage();
        // After a load the activity runs a script reading the x-orientation value; its callback
        // receives a JSON-encoded string, hence the quotes in the answers.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("x-orientation"));
        String[] answers = {"\"landscape\"", "\"portrait\"", "\"\""};
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED};
        // Each answer maps to an orientation; the empty string gives
        // SCREEN_ORIENTATION_UNSPECIFIED.
        for (int i = 0; i < answers.length; i++) {
            shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(answers[i]);
            assertEquals(orientations[i], activity.getRequestedOrientation());
        }
    }

    @Test
    public void backKeyGoesBackThenCloses() {
        // With two entries the first back press can go back; afterwards one entry is left, so the
        // second press finishes the activity.
        shadow.pushEntryToHistory(PORTAL);
        shadow.pushEntryToHistory(PORTAL + "/game");
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuHidesAfterThreeSeconds() {
        // Trace: shown at 0 s; the click at 2 s restarts the timer, so the menu is still shown at
        // 4 s and hidden at 5 s, three seconds after the click.
        assertMenu(true);
        idle(2);
        click(R.id.btnMenu);
        idle(2);
        assertMenu(true);
        idle(1);
        assertMenu(false);
        click(R.id.btnMenu);
        assertMenu(true);
    }

    @Test
    public void menuButtonsWork() {
        shadow.pushEntryToHistory(PORTAL);
        shadow.pushEntryToHistory(PORTAL + "/game");
        click(R.id.btnBack);
        assertEquals(1, shadow.getGoBackInvocations());
        click(R.id.btnReload);
        assertEquals(1, shadow.getReloadInvocations());
        // Moves the last loaded URL away from PORTAL so the Home check shows Home really loads it
        // again.
        web.loadUrl(PORTAL + "/game");
        click(R.id.btnHome);
        assertEquals(PORTAL, shadow.getLastLoadedUrl());
        click(R.id.btnExit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zoomStartsFromFullSize() {
        // Zoom starts at 1.0 and steps by 0.1, so In gives 1.1 and Out returns to 1.0, applied as
        // a CSS transform on the body.
        click(R.id.btnZoomIn);
        assertEquals("document.body.style.transform=\"scale(1.1)\"", shadow.getLastEvaluatedJavascript());
        click(R.id.btnZoomOut);
        assertEquals("document.body.style.transform=\"scale(1.0)\"", shadow.getLastEvaluatedJavascript());
    }
}
