/*
 * Stand-in for the support library's ActionBar, as reached through
 * AppCompatActivity.getSupportActionBar(): hide() hides the window's own action bar, if any.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {

    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    /** Hides the window's action bar when it has one (a window without one is left as it is). */
    public void hide() {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.hide();
        }
    }
}
