/*
 * Base for interstitial ad helpers. show stores an action and runs it before the ad, after the ad,
 * on close, or on close or failure, depending on the AdState value from getAdType. Every path
 * reports to AdManager.onInterstitialDone. onAdClosed and onAdFailed are the final hooks for the
 * ad's outcome. Static fields hold state shared with the nested broadcast receiver.
 */
package com.lorberen.kamusbahasainggriskosakata;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    boolean ready = true;
    private Runnable pendingAction;

    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static AudioItem pendingAudioItem;
    static boolean awaitingAudioItem;

    /**
     * Clearing after running guarantees an action runs at most once, even when several paths reach
     * here.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean canShowIn(Activity activity);

    protected abstract int getAdType();

    /**
     * Returns isAvailable(). When the ad is unavailable, the action runs now unless a BEFORE_SHOW
     * call already ran it. With AFTER_SHOW it runs right after the availability check; with
     * ON_CLOSE types it waits for onAdClosed or onAdFailed.
     */
    public final boolean show(Runnable action) {
        pendingAction = action;

        if (getAdType() == AdState.BEFORE_SHOW) {
            runPendingAction();
            AdManager.onInterstitialDone();
        }

        boolean success = isAvailable();

        if (!success || (getAdType() == AdState.AFTER_SHOW)) {
            runPendingAction();
            AdManager.onInterstitialDone();
        }

        return success;
    }

    protected abstract boolean isLoaded();

    protected abstract boolean isAvailable();

    protected abstract void load();

    protected void onHidden() {

    }

    protected final void onAdClosed() {
        if ((getAdType() == AdState.ON_CLOSE) || (getAdType() == AdState.ON_CLOSE_OR_FAILURE)) {
            runPendingAction();
        }

        AdManager.onInterstitialDone();
    }

    protected final void onAdFailed() {
        if (getAdType() == AdState.ON_CLOSE_OR_FAILURE) {
            runPendingAction();
        }

        AdManager.onInterstitialDone();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (
                        "".equals(action)
                ) {
                    AudioPlayback.PlaybackState playbackState = AudioPlayback.PlaybackState.valueOf(intent.getStringExtra(""));
                    switch (playbackState) {
                        case Paused: {
                            // Only the first paused broadcast after awaitingAudioItem is set
                            // stores its item; later ones are ignored until the flag is set again.
                            if (awaitingAudioItem) {
                                pendingAudioItem = intent.getParcelableExtra("");
                                awaitingAudioItem = false;
                            }
                            break;
                        }
                        default:
                            // ignore
                            break;
                    }
                }
            }
        }
    }
}
