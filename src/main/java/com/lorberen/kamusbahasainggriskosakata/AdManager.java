package com.lorberen.kamusbahasainggriskosakata;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the app's interstitial and fills content-ad areas from the ad network.
 */
public class AdManager {
    static InterstitialHelperBase interstitial;

    /**
     * Runs the action behind the interstitial when it is ready and can show in the activity, else
     * at once.
     */
    static void showInterstitial(Activity activity, Runnable action) {
        // Created on first use, and loading starts before the ready check.
        if (interstitial == null) {
            interstitial = new AdNetwork.Interstitial();
            interstitial.load();
        }
        if (interstitial.ready && interstitial.canShowIn(activity)) {
            // Cleared before showing, so a call made while this ad is up runs its action at once;
            // onInterstitialDone sets it back.
            interstitial.ready = false;
            interstitial.show(action);
        } else {
            action.run();
        }
    }

    /**
     * Does nothing until showInterstitial has created the interstitial.
     */
    public static void onInterstitialDone() {
        if (interstitial != null) {
            interstitial.ready = true;
            interstitial.load();
        }
    }

    /**
     * The area shows the network's ad, or is hidden when there is none.
     */
    public static void showContentAd(Activity activity, LinearLayout layout, AdConfig.ContentAds type) {
        View ad = AdNetwork.getContentAd(activity, type);
        if (ad == null) {
            layout.setVisibility(View.GONE);
        } else {
            // Each call adds another view; the layout's existing children are kept.
            layout.addView(ad);
            layout.setVisibility(View.VISIBLE);
        }
    }
}
