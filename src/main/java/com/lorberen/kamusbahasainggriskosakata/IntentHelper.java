package com.lorberen.kamusbahasainggriskosakata;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.lang.reflect.Method;

/**
 * Opens links in other apps, in the app's own screens and in the store this build is for.
 */
public class IntentHelper {
    /**
     * The store this build is for: "google", "amazon" or "custom".
     */
    static String market = "google";

    /**
     * The custom store's address, to which a sublink is appended. Empty when there is none.
     */
    static String customMarketAddress = "";

    static boolean isAmazonBuild() {
        return "amazon".equals(market);
    }

    static boolean isCustomMarketBuild() {
        return "custom".equals(market);
    }

    /**
     * The package name of a details?id= sublink, else "".
     */
    static String getAmazonAppId(String sub) {
        // For example details?id=a.b gives a.b, while developer?id=X gives "".
        return sub.startsWith("details?id=") ? sub.substring("details?id=".length()) : "";
    }

    static String getCustomMarketLink(Context context, String sub) {
        // An empty address gives an empty link rather than the bare sublink.
        return customMarketAddress.equals("") ? "" : (customMarketAddress + sub);
    }

    static Intent createIntent(Uri uri, String scheme) {
        // Every uri gets ACTION_SENDTO, whatever scheme is.
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    /**
     * Throws ActivityNotFoundException when no app can open the address.
     */
    static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens uri, else fallback, else toasts.
     */
    static void openWithFallback(Context context, String uri, String fallback) {
        // Only ActivityNotFoundException is caught; if the fallback fails as well, a toast is
        // shown and nothing is thrown.
        try {
            openUrl(context, uri);
        } catch (ActivityNotFoundException e) {
            try {
                openUrl(context, fallback);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * andromo://ClassName[/path] names a class of this package. An Activity is started with the
     * path as its NAVIGATION_PAGE extra; any other class is created and its runIntent(Context) is
     * run. Either goes behind the interstitial. Returns false when the class cannot be opened.
     */
    static boolean openInternalLink(final Activity activity, Uri uri) {
        try {
            Class<?> target = Class.forName(activity.getPackageName() + "." + uri.getAuthority());
            if (Activity.class.isAssignableFrom(target)) {
                final Intent intent = new Intent(activity, target);
                // Checked before the interstitial, so an unresolvable screen gives false here
                // instead of failing later in the deferred action.
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    return false;
                }
                if (!uri.getPath().equals("")) {
                    // The path keeps its leading slash, for example /page2.html.
                    intent.putExtra("com.lorberen.kamusbahasainggriskosakata.NAVIGATION_PAGE", uri.getPath());
                }
                AdManager.showInterstitial(activity, new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(intent);
                    }
                });
            } else {
                // The method lookup and the instance creation happen now, so a missing runIntent
                // or constructor gives false before any ad shows.
                final Method runIntent = target.getMethod("runIntent", Context.class);
                final Object item = target.newInstance();
                AdManager.showInterstitial(activity, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runIntent.invoke(item, activity);
                        } catch (ReflectiveOperationException e) {
                            // Run cannot throw checked exceptions, and by now this method has
                            // returned true, so failures are rethrown unchecked.
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
