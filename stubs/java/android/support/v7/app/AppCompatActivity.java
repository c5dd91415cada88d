/*
 * Stand-in for the support library's AppCompatActivity: a plain Activity whose support action bar
 * wraps the window's own action bar.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    private ActionBar supportActionBar;

    /**
     * This stub never returns null, unlike the support library's getSupportActionBar, which
     * returns null when the window has no action bar.
     */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(this);
        }
        return supportActionBar;
    }
}
