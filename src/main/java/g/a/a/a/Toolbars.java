package g.a.a.a;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar set-up helper.
 */
public final class Toolbars {

    private Toolbars() {
    }

    /** Makes toolbar the activity's action bar with the given home-as-up / show-home flags. */
    public static void setUp(AppCompatActivity activity, Toolbar toolbar, boolean homeAsUp, boolean showHome) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
            actionBar.setDisplayShowHomeEnabled(showHome);
        }
    }
}
