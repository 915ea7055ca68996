package android.support.v4.view;

import android.view.MenuItem;

/**
 * Stand-in for the support library's shrunk MenuItemCompat, which no registry reached here
 * serves: b expands a menu item's action view and a collapses it.
 */
public class g {
    public static boolean a(MenuItem item) {
        return item.collapseActionView();
    }

    public static boolean b(MenuItem item) {
        return item.expandActionView();
    }
}
