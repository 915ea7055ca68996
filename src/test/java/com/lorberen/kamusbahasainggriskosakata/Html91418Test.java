/*
 * Drives the Html91418 screen under Robolectric through its web view's shadow, checking how it
 * loads and restores pages, handles its menu, Back, downloads and storage quota, and answers
 * location prompts. Each test gets a fresh screen, because JUnit makes a new instance per test and
 * the fields build and set one up. Location answers are gathered as "origin allow" strings, so one
 * assertion checks both their order and their count. installAppAndCheckActivities is also used by
 * LinksTest to make starts fail unless a matching viewer exists.
 */
package com.lorberen.kamusbahasainggriskosakata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Html91418Test {
    /**
     * setup() takes the screen through create, start, post-create, resume and visible, so each
     * test begins with a resumed screen whose first page is already requested.
     */
    private final ActivityController<Html91418> controller = Robolectric.buildActivity(Html91418.class);
    private final Html91418 activity = controller.setup().get();
    private final ShadowWebView webView = shadowOf(activity.webView);
    private final List<String> answers = new ArrayList<>();

    private final GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
        @Override
        public void invoke(String origin, boolean allow, boolean retain) {
            answers.add(origin + " " + allow);
        }
    };

    private void askLocation() {
        webView.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://a", callback);
    }

    @Test
    public void startShowsTitleStartPageAndHidesAdArea() {
        assertEquals("Kosakata", activity.getActionBar().getTitle());
        assertEquals("file:///android_asset/Html91418/index.html", webView.getLastLoadedUrl());
        // Hidden because AdNetwork.getContentAd returns null, and AdManager.showContentAd sets the
        // area to GONE in that case.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        assertEquals(0, activity.classIndex);
    }

    @Test
    public void navigationPageExtraOpensThatPage() {
        Intent intent = new Intent().putExtra("com.lorberen.kamusbahasainggriskosakata.NAVIGATION_PAGE", "/page2.html");
        Html91418 other = Robolectric.buildActivity(Html91418.class, intent).setup().get();
        assertEquals("file:///android_asset/Html91418/page2.html", shadowOf(other.webView).getLastLoadedUrl());
    }

    @Test
    public void savedStateComesBackInsteadOfStartPage() {
        // After save and restore, the new screen shows this history entry rather than index.html.
        webView.pushEntryToHistory("file:///android_asset/Html91418/page2.html");
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        Html91418 other = Robolectric.buildActivity(Html91418.class).setup(saved).get();
        assertEquals("file:///android_asset/Html91418/page2.html", shadowOf(other.webView).getLastLoadedUrl());
    }

    /**
     * From here on a started activity must resolve, and only a viewer of scheme does.
     */
    static void installAppAndCheckActivities(Html91418 activity, String scheme) {
        ComponentName app = new ComponentName("viewer", "Viewer");
        // The filter matches only VIEW intents in the default category with this scheme and no
        // MIME type, so a typed intent such as the PDF download does not match it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
        // With checking on, startActivity throws ActivityNotFoundException for any intent that no
        // registered activity resolves, which brings out the code's fallbacks and toasts.
        shadowOf(activity.getApplication()).checkActivities(true);
    }

    private void idle() {
        // Runs the tasks posted to the main looper, such as rebuilding the options menu after
        // invalidateOptionsMenu.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refreshReloadsAndSpinsWhileLoading() {
        // Clears pending main-thread work before the menu is used.
        idle();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        assertEquals(1, webView.getReloadInvocations());

        // A page start expands the refresh item's action view, the loading spinner.
        webView.getWebViewClient().onPageStarted(activity.webView, "https://a", null);
        assertTrue(activity.refreshItem.isActionViewExpanded());
        activity.invalidateOptionsMenu();
        idle();
        MenuItem rebuilt = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        // The rebuilt item comes back expanded, so the loading state survives a menu rebuild.
        assertTrue(rebuilt.isActionViewExpanded());
        webView.getWebViewClient().onPageFinished(activity.webView, "https://a");
        // Finishing the page collapses it again.
        assertFalse(rebuilt.isActionViewExpanded());
    }

    @Test
    public void backWalksHistoryThenLeaves() {
        // With history present, Back is used up by goBack and onKeyDown returns true.
        webView.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, webView.getGoBackInvocations());

        webView.setCanGoBack(false);
        // A full down-and-up press with no history falls through to the default Back, which
        // finishes the screen without calling goBack.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, webView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadGoesToAppForTypeElseUrlOpener() {
        webView.getDownloadListener().onDownloadStart("https://a/b.pdf", "", "", "application/pdf", 1);
        // Activity checking is still off, so the first try, a viewer for the MIME type, is
        // recorded as started.
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());

        // Now only an https viewer without a type resolves, so the typed intent fails and the bare
        // URL is opened instead.
        installAppAndCheckActivities(activity, "https");
        webView.getDownloadListener().onDownloadStart("https://a/b.pdf", "", "", "application/pdf", 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNull(opened.getType());
        assertEquals("https://a/b.pdf", opened.getDataString());
    }

    @Test
    public void databaseQuotaIsTwiceTheEstimate() {
        final long[] quota = new long[1];
        // Arguments are quota 0, estimated size 5 and total quota 0; the test expects 2 × 5 = 10
        // to reach updateQuota.
        webView.getWebChromeClient().onExceededDatabaseQuota("https://a", "db", 0, 5, 0, new android.webkit.WebStorage.QuotaUpdater() {
            @Override
            public void updateQuota(long newQuota) {
                quota[0] = newQuota;
            }
        });
        assertEquals(10, quota[0]);
    }

    @Test
    public void pauseAndResumeReachTheWebView() {
        // setup() already resumed the screen, so the web view's onResume has run.
        assertTrue(webView.wasOnResumeCalled());
        controller.pause();
        assertTrue(webView.wasOnPauseCalled());
    }

    @Test
    public void textureLimitsComeFromFirstAcceleratedDraw() {
        MaxTextureSizeLinearLayout layout = (MaxTextureSizeLinearLayout) shadowOf(activity).getContentView();
        // A hardware-accelerated canvas that reports a 4000 by 3000 maximum bitmap size.
        layout.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4000;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 3000;
            }
        });
        // TextureLimits fields are static, so these values outlast this test.
        assertEquals(4000, TextureLimits.maxBitmapWidth);
        assertEquals(3000, TextureLimits.maxBitmapHeight);
        // Will-not-draw is on afterwards, so the framework does not ask for onDraw again.
        assertTrue(layout.willNotDraw());
    }

    @Test
    public void locationRefusedWhileGeolocationIsOff() {
        // geolocationEnabled starts false, so the prompt is refused at once.
        askLocation();
        assertEquals("[https://a false]", answers.toString());
    }

    @Test
    public void locationAllowedWhenBothPermissionsHeld() {
        // The private flag is set through reflection.
        ReflectionHelpers.setField(activity, "geolocationEnabled", true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        askLocation();
        assertEquals("[https://a true]", answers.toString());
        // Both permissions are held, so the answer comes without any permission request.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void locationRequestedAndEachResultAnswersOnce() {
        ReflectionHelpers.setField(activity, "geolocationEnabled", true);
        int granted = PackageManager.PERMISSION_GRANTED;
        askLocation();
        // With the permissions missing, a request with code 1 goes out and the prompt waits for
        // its result.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, new String[2], new int[] {granted, granted});
        // A second result for the same prompt adds no answer: each prompt is answered once.
        activity.onRequestPermissionsResult(1, new String[2], new int[] {granted, granted});
        askLocation();
        // One denial out of the two is enough to refuse.
        activity.onRequestPermissionsResult(1, new String[2], new int[] {granted, PackageManager.PERMISSION_DENIED});
        askLocation();
        // An empty result, as the platform gives when a request is cut short, also refuses.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("[https://a true, https://a false, https://a false]", answers.toString());
    }

    @Test
    public void rationaleDialogAsksThenRequestsOrRefuses() {
        ReflectionHelpers.setField(activity, "geolocationEnabled", true);
        // With a rationale due for fine location, a dialog explains before any request is made.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        askLocation();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.location_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Positive sends the request with code 1; that prompt gets no answer here, because no
        // result comes in.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Each new prompt brings a new dialog; the negative button refuses.
        askLocation();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        askLocation();
        // Cancelling the dialog refuses as well.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        // Only the negative and the cancel answered; the first prompt never did.
        assertEquals("[https://a false, https://a false]", answers.toString());
    }
}
