package com.lorberen.kamusbahasainggriskosakata;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's screens. onCreate puts the subclass's layout in place and shows the Up arrow
 * when the toolbar is enabled and a parent screen is reachable; the platform then handles Up.
 */
public abstract class AndromoActivity extends Activity {
    /**
     * Tells whether the manifest gives an activity a parent screen. The first answer is kept.
     */
    static class ParentChecker {
        /**
         * Null until first asked; later calls return the cached answer whatever activity is
         * passed.
         */
        private Boolean reachable;

        boolean isReachable(Activity activity, String style) {
            if (reachable == null) {
                reachable = activity.getParentActivityIntent() != null;
            }
            return reachable;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getActionBar();
        // Up shows only when all three hold. getActionBar gives null for themes without an action
        // bar, so that check must come first.
        if ((actionBar != null) && isToolbarEnabled() && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
