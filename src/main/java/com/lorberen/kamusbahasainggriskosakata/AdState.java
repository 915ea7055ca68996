package com.lorberen.kamusbahasainggriskosakata;

/**
 * When an interstitial runs its action: see InterstitialHelperBase.getAdType().
 */
public class AdState {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_CLOSE = 2;
    /**
     * The test expects a single run even when a failure comes before the close.
     */
    public static final int ON_CLOSE_OR_FAILURE = 3;
}
