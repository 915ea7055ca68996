/*
 * Checks, with a test interstitial, when InterstitialHelperBase runs the action it was shown with
 * for each AdState type, how often it asks for a load, and how its audio receiver treats a Paused
 * broadcast. Ad puts itself into AdManager.interstitial when it is built, and dropAd clears that
 * field after each test. The action only counts its runs.
 */
package com.lorberen.kamusbahasainggriskosakata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Runs of action; reset by hand, because several ads share it.
     */
    private int runs;
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    /**
     * An ad of the given type, available or not, that counts the loads AdManager asks of it.
     */
    private static class Ad extends InterstitialHelperBase {
        /**
         * Returned by getAdType; one of the AdState values.
         */
        final int type;
        /**
         * Drives both isLoaded and isAvailable.
         */
        final boolean available;
        int loads;

        Ad(int type, boolean available) {
            this.type = type;
            this.available = available;
            // Installed as AdManager's interstitial, so any code that goes through AdManager
            // reaches this ad.
            AdManager.interstitial = this;
        }

        @Override
        protected boolean canShowIn(Activity activity) {
            return true;
        }

        @Override
        protected int getAdType() {
            return type;
        }

        @Override
        protected boolean isLoaded() {
            return available;
        }

        @Override
        protected boolean isAvailable() {
            return available;
        }

        @Override
        protected void load() {
            loads++;
        }
    }

    @After
    public void dropAd() {
        // The field is static, so without this the next test would find this test's ad.
        AdManager.interstitial = null;
    }

    @Test
    public void actionRunsOnceAtTheTimeItsTypeSays() {
        // For these two types the test expects exactly one run, whether it comes before or after
        // showing, even though a close follows.
        for (int type : new int[] {AdState.BEFORE_SHOW, AdState.AFTER_SHOW}) {
            Ad ad = new Ad(type, true);
            runs = 0;
            ad.show(action);
            ad.onAdClosed();
            assertEquals(1, runs);
        }

        Ad onClose = new Ad(AdState.ON_CLOSE, true);
        runs = 0;
        onClose.show(action);
        // An ON_CLOSE ad that fails does not run the action but is loaded once more; only closing
        // runs it.
        onClose.onAdFailed();
        assertEquals(0, runs);
        assertEquals(1, onClose.loads);
        onClose.onAdClosed();
        assertEquals(1, runs);

        // runs is not reset from here, so the counts add up: 1, then 2, then 3.
        Ad onFailure = new Ad(AdState.ON_CLOSE_OR_FAILURE, true);
        onFailure.show(action);
        // ON_CLOSE_OR_FAILURE runs on the failure and not again on close, while each of the two
        // events brings a load.
        onFailure.onAdFailed();
        onFailure.onAdClosed();
        assertEquals(2, runs);
        assertEquals(2, onFailure.loads);

        Ad none = new Ad(AdState.ON_CLOSE, false);
        // With no ad available, show runs the action at once and asks for one load.
        none.show(action);
        assertEquals(3, runs);
        assertEquals(1, none.loads);
    }

    @Test
    public void pausedBroadcastKeepsItemOnlyWhileAwaited() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // A broadcast reporting the Paused state.
        Intent paused = new Intent("").putExtra("", AudioPlayback.PlaybackState.Paused.name());
        AudioItem kept = new AudioItem();
        InterstitialHelperBase.pendingAudioItem = kept;
        InterstitialHelperBase.awaitingAudioItem = false;
        // Not awaiting, so the pending item is left in place.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertEquals(kept, InterstitialHelperBase.pendingAudioItem);

        InterstitialHelperBase.awaitingAudioItem = true;
        // Awaiting, so the flag is cleared and the pending item dropped.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        assertNull(InterstitialHelperBase.pendingAudioItem);
    }
}
