// Stand-in for the support library's ActionBarActivity, which no registry serves: a plain Activity.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
