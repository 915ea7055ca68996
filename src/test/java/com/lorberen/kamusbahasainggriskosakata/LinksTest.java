/*
 * Feeds links to the Html91418 screen's WebViewClient and checks, for each kind of link and store
 * setting, which intent starts, what the web view loads and which toast shows. A true result from
 * shouldOverrideUrlLoading means the screen dealt with the link itself. Every start succeeds until
 * checkActivities(true) is on; after that, only activities registered by
 * installAppAndCheckActivities resolve, and failures show toasts. IntentHelper's store fields are
 * static, so resetStore restores them after each test.
 */
package com.lorberen.kamusbahasainggriskosakata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    private final Html91418 activity = Robolectric.buildActivity(Html91418.class).setup().get();

    @After
    public void resetStore() {
        IntentHelper.market = "google";
        IntentHelper.customMarketAddress = "";
    }

    private boolean open(String url) {
        // True when the screen handled the link itself, false when the web view should load it.
        return shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
    }

    private String started() {
        // Takes the oldest recorded start, so each call consumes one intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Formatted as "action data", e.g. "android.intent.action.DIAL tel:123", or null when
        // nothing started.
        return (intent == null) ? null : (intent.getAction() + " " + intent.getDataString());
    }

    @Test
    public void specialSchemesStartTheirAppElseToast() {
        String[][] links = {
            {"tel:123", Intent.ACTION_DIAL, "The phone dialer is not available."},
            {"sms:123", Intent.ACTION_SENDTO, "No app found to open this link."},
            {"smsto:123", Intent.ACTION_SENDTO, "No app found to open this link."},
            {"mailto:a@b.c", Intent.ACTION_VIEW, "No email clients are configured."},
            {"geo:1,2", Intent.ACTION_VIEW, "No app found to open this map location."},
            {"market://details?id=a", Intent.ACTION_VIEW, "No app found to open this store link."},
            {"vnd.youtube:v", Intent.ACTION_VIEW, "No app found to open this link."},
        };
        // Before checking is on, each link starts an intent with its own action and the link as
        // data.
        for (String[] link : links) {
            assertTrue(open(link[0]));
            assertEquals(link[1] + " " + link[0], started());
        }
        // With checking on and no app registered, every start fails and the link's own toast
        // shows; the link still counts as handled.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (String[] link : links) {
            assertTrue(open(link[0]));
            assertEquals(link[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void ordinaryLinksLoadAndBlankPageGoesBack() {
        // An ordinary https link is left to the web view.
        assertFalse(open("https://a/"));
        assertTrue(open("about:blank"));
        assertEquals("https://a/", shadowOf(activity.webView).getLastLoadedUrl());

        open("tel:123");
        started();
        // After a tel: link, the blank page starts the dialer again, so it repeats whichever link
        // came last.
        open("about:blank");
        assertEquals(Intent.ACTION_DIAL + " tel:123", started());
    }

    @Test
    public void internalLinksOpenScreensAndStoreItemsBehindInterstitial() {
        // The path "/page2.html" goes along as the NAVIGATION_PAGE extra.
        assertTrue(open("andromo://Html91418/page2.html"));
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html91418.class.getName(), screen.getComponent().getClassName());
        assertEquals("/page2.html", screen.getStringExtra("com.lorberen.kamusbahasainggriskosakata.NAVIGATION_PAGE"));
        // No ad is loaded, so the screen opens at once and the interstitial is left ready for the
        // next link.
        assertTrue(AdManager.interstitial.ready);

        // Market247576 is not an Activity, so its runIntent runs and opens the store page for this
        // app's package.
        open("andromo://Market247576");
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.lorberen.kamusbahasainggriskosakata", started());

        // No such class exists, so openInternalLink fails and the screen toasts the link.
        open("andromo://Nothing");
        assertNull(started());
        assertEquals("Failed to open andromo://Nothing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeItemsOpenTheirStoreOrWebAddress() {
        new Market247577().runIntent(activity);
        assertEquals(Intent.ACTION_VIEW + " market://developer?id=Lorberen", started());
        // Only an http viewer resolves now, so the market: link fails and the web store address
        // opens instead.
        Html91418Test.installAppAndCheckActivities(activity, "http");
        new Market247577().runIntent(activity);
        assertEquals(Intent.ACTION_VIEW + " http://play.google.com/store/apps/developer?id=Lorberen", started());

        // Amazon builds open Amazon's http address, which the registered http viewer resolves.
        IntentHelper.market = "amazon";
        new Market247576().runIntent(activity);
        assertEquals(Intent.ACTION_VIEW + " http://www.amazon.com/gp/mas/dl/com.lorberen.kamusbahasainggriskosakata", started());
        // Under Amazon, this item starts nothing and toasts.
        new Market247577().runIntent(activity);
        assertNull(started());
        assertEquals("Unable to open the store link.", ShadowToast.getTextOfLatestToast());

        IntentHelper.market = "custom";
        // No custom address is set, so nothing starts.
        new Market247576().runIntent(activity);
        assertNull(started());
        IntentHelper.customMarketAddress = "https://store/";
        // The custom https address finds no viewer yet, because only http is registered.
        new Market247576().runIntent(activity);
        assertNull(started());
        // The count includes the Amazon toast, so only one of the two custom attempts above showed
        // a toast.
        assertEquals(2, ShadowToast.shownToastCount());
        Html91418Test.installAppAndCheckActivities(activity, "https");
        new Market247576().runIntent(activity);
        // The sublink is appended to the custom address.
        assertEquals(Intent.ACTION_VIEW + " https://store/details?id=com.lorberen.kamusbahasainggriskosakata", started());
    }

    @Test
    public void externalHandlerOpensOtherLinksElsewhere() {
        // The private flag is set through reflection.
        ReflectionHelpers.setField(activity, "useExternalHandler", true);
        // Asset pages still load in the web view.
        assertFalse(open("file:///android_asset/Html91418/page2.html"));
        // Other links go to an outside app as a VIEW intent, so sms: no longer uses SENDTO.
        assertTrue(open("sms:123"));
        assertEquals(Intent.ACTION_VIEW + " sms:123", started());
        shadowOf(activity.getApplication()).checkActivities(true);
        // Even an https link is taken over, and with no app to open it, a toast shows.
        assertTrue(open("https://a/"));
        assertEquals("No app found to open this link.", ShadowToast.getTextOfLatestToast());
    }
}
