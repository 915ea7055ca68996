/*
 * Starts the launcher screen as a device would and prints a plain-text report of it instead of
 * asserting. The report gives the screen's class, title, the page in webView1, whether the content
 * ad area shows, each menu item's title, and the view tree. print walks that tree depth first,
 * indenting each level by two spaces.
 */
package com.lorberen.kamusbahasainggriskosakata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: resolves the launcher activity from the manifest as Android does, starts it and
 * prints what the screen shows. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Built from the manifest's MAIN/LAUNCHER entry; it is null when there is none, and the
        // next line then throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed in, so the screen sees the same intent it would get on a
        // device.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        System.out.println("Launcher activity: " + launcher.getName());
        System.out.println("Title: " + activity.getActionBar().getTitle());
        // Needs a WebView with id webView1 on the launcher's screen; otherwise the cast or the
        // shadow lookup fails.
        System.out.println("Page: " + shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
        System.out.println("Content ad area shown: " + (activity.findViewById(R.id.contentAdLayout).getVisibility() == View.VISIBLE));
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
        // android.R.id.content holds the screen's own layout, so the printed tree leaves out the
        // window decor.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE both print as "(hidden)"; for example, a GONE LinearLayout one level
        // down prints "  LinearLayout (hidden)".
        System.out.println(indent + view.getClass().getSimpleName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
