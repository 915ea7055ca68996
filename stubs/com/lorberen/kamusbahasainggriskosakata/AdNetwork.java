package com.lorberen.kamusbahasainggriskosakata;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad network, a service that is not rebuilt here. It loads nothing, so there is
 * never an interstitial or a content ad to show.
 */
public class AdNetwork {
    static View getContentAd(Context context, AdConfig.ContentAds type) {
        return null;
    }

    static class Interstitial extends InterstitialHelperBase {
        @Override
        protected boolean canShowIn(Activity activity) {
            return !activity.isFinishing();
        }

        @Override
        protected int getAdType() {
            return AdState.ON_CLOSE;
        }

        @Override
        protected boolean isLoaded() {
            return false;
        }

        @Override
        protected boolean isAvailable() {
            return false;
        }

        @Override
        protected void load() {
        }
    }
}
