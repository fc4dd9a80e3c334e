/*
 * Shows one fixed web site full screen in an XWalkView, with a collapsible row of buttons for
 * back, reload, home, zoom and exit. onCreate lays out the screen and calls initWebView to set up
 * the view and its two clients. It then schedules the button row to collapse after three seconds,
 * and each tap handled by onClick restarts that timer. The resource client keeps same-site links
 * inside the view and hands other links to another app through a view intent. The UI client reads
 * the loaded page's orientation meta tag and locks the screen to it, while the scale field is
 * shared between the zoom buttons and the link handler, which resets it for each new page.
 */
package cz.telravex.app;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class MainActivity extends ActionBarActivity {
    /**
     * Base address loaded at start and by the home button, and also the prefix that decides which
     * links stay inside the view.
     */
    private String url = "http://m.gamesportal.example";
    private XWalkView webView;
    private View btnMenu;
    private View buttonsContainer;
    private ProgressBar progressBar;
    private Handler handler;
    /**
     * Collapses the button row back to the single menu button; it is posted with a three second
     * delay from onCreate and from onClick.
     */
    Runnable runnableHideTopBar = new Runnable() {
        @Override
        public void run() {
            hideMenu();
        }
    };
    /**
     * CSS scale factor currently applied to the page body by the zoom buttons, where 1 means
     * unscaled.
     */
    private float scale = 1;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen and hide notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // These lookups must follow setContentView, and the delayed hide runnable relies on both
        // views being set.
        btnMenu = findViewById(R.id.btnMenu);
        buttonsContainer = findViewById(R.id.buttonsContainer);

        // Init Web Client
        initWebView();

        // Hide menu handler
        handler = new Handler();
        // The row starts visible and collapses three seconds after launch unless a tap restarts
        // the timer.
        handler.postDelayed(runnableHideTopBar, 3000);
    }

    private void initWebView() {
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        // Append the app identifier and version to the user agent
        String versionName = "1.0";
        // If the package lookup fails, the suffix keeps the 1.0 set above.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        String browserUA = webView.getSettings().getUserAgentString();
        // The installed version name, for example 1.1, is appended after the fixed app tag on the
        // stock agent string.
        webView.getSettings().setUserAgentString(browserUA + " app-m.gamesportal.example-" + versionName);

        // Load web page
        webView.load(url, null);

        // Init progress bar
        progressBar = findViewById(R.id.progressBar);
        // Matches the 0 to 100 percentages delivered to onProgressChanged below.
        progressBar.setMax(100);

        webView.setResourceClient(new XWalkResourceClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                boolean stopLoading = false;
                // A null url is treated like an in-site link, and matching is a plain prefix test,
                // so any link beginning with the base address stays in the view.
                if (url != null && !url.startsWith(MainActivity.this.url)) {
                    // Go to browser for foreign links
                    stopLoading = true;
                    try {
                        // Returning true keeps the view on its current page; if no app can open
                        // the link, nothing else happens.
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        );
                    } catch (ActivityNotFoundException e) {
                        // No app opens this link
                    }
                } else {
                    // Show progress bar when starting to load page
                    progressBar.setVisibility(View.VISIBLE);
                    // A newly loaded page is unscaled, so the factor is reset to match; otherwise
                    // the next zoom tap would continue from the previous page's value.
                    scale = 1;
                }

                return stopLoading;
            }

            @Override
            public void onProgressChanged(XWalkView view, int percentage) {
                // Show progress to progress bar
                progressBar.setProgress(percentage);

                super.onProgressChanged(view, percentage);
            }
        });

        webView.setUIClient(new XWalkUIClient(webView) {
            @Override
            public void onPageLoadStopped(XWalkView xWalkView, String url,
                                          LoadStatus loadStatus) {
                // Page loaded hide progress bar
                progressBar.setVisibility(View.GONE);
                // Looks for a meta tag named x-orientation and returns its content, or an empty
                // string; evaluateJavascript hands the result back JSON-encoded, so strings arrive
                // wrapped in double quotes.
                webView.evaluateJavascript("(function getOrientation() { \n" +
                        "   var metas = document.getElementsByTagName('meta');" +
                        "   for (i=0; i<metas.length; i++) { " +
                        "     if (metas[i].getAttribute(\"name\") == \"x-orientation\") { " +
                        "        return metas[i].getAttribute(\"content\"); " +
                        "     }" +
                        "   } " +
                        "   return \"\";" +
                        "})();",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String meta) {
                                // Only the exact values landscape and portrait lock the screen; an
                                // empty result arrives as two quote marks and, like any other
                                // value, unlocks the orientation.
                                if (meta.equals("\"landscape\"")) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                } else if (meta.equals("\"portrait\"")) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                } else {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                }
                            }
                        });
                super.onPageLoadStopped(xWalkView, url, loadStatus);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The back key steps one page back through the view's history and closes the activity only
        // when there is no history left.
        XWalkNavigationHistory navigationHistory = webView.getNavigationHistory();
        if (navigationHistory.canGoBack()) {
            navigationHistory.navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        } else {
            finish();
        }
    }

    public void onClick(View v) {
        // Removing the pending post before reposting keeps a single hide queued, three seconds
        // after the latest tap.
        handler.removeCallbacks(runnableHideTopBar);
        handler.postDelayed(runnableHideTopBar, 3000);

        switch (v.getId()) {
            case R.id.btnBack:
                XWalkNavigationHistory navigationHistory = webView.getNavigationHistory();
                // Unlike the system back key, this button does nothing when there is no history.
                if (navigationHistory.canGoBack()) {
                    navigationHistory.navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                }
                break;
            case R.id.btnReload:
                webView.reload(0);
                break;

            case R.id.btnHome:
                webView.load(url, null);
                break;

            case R.id.btnZoomOut:
                // Each tap changes the factor by 0.1, so one zoom out from 1 sets scale(0.9) on
                // the body; the transform is replaced each time rather than stacked.
                scale -= 0.1;
                webView.evaluateJavascript("document.body.style.transform=\"scale(" + scale + ")\"", null);
                break;

            case R.id.btnZoomIn:
                scale += 0.1;
                webView.evaluateJavascript("document.body.style.transform=\"scale(" + scale + ")\"", null);
                break;

            case R.id.btnMenu:
                // This button only shows the row; hiding it is left to the timer.
                showMenu();
                break;

            case R.id.btnExit:
                finish();
                break;
        }
    }

    private void showMenu() {
        buttonsContainer.setVisibility(View.VISIBLE);
        btnMenu.setVisibility(View.GONE);
    }

    private void hideMenu() {
        buttonsContainer.setVisibility(View.GONE);
        btnMenu.setVisibility(View.VISIBLE);
    }
}
