/*
 * Shows bundled HTML pages in a WebView and decides where every link the page follows should go.
 * onCreate configures the WebView and installs two clients: AppWebChromeClient handles storage
 * quota and geolocation prompts, and AppWebViewClient routes each URL through handleUrl. handleUrl
 * either lets the WebView load the URL or starts another app with an intent. A geolocation prompt
 * stores its callback and origin in fields, and onRequestPermissionsResult later answers and
 * clears them. Page start and finish toggle pageLoading and the refresh item's action view, while
 * pause and resume are forwarded to the WebView and the cookie sync.
 */
package com.lorberen.kamusbahasainggriskosakata;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class Html91418 extends AndromoActivity {
    /**
     * Assigned in onCreate; onKeyDown and onSaveInstanceState use it without a null check, so they
     * rely on onCreate having run first.
     */
    WebView webView;
    /**
     * Set in onCreateOptionsMenu and null until the menu exists, which is why every use checks it
     * first.
     */
    MenuItem refreshItem;

    /**
     * Position of this class's simple name in R.array.activity_000_classes, found in onCreate;
     * stays -1 when no entry matches.
     */
    int classIndex = -1;

    private int pendingIndex = -1;
    /**
     * While false, sms/smsto links go through openUri and the external-handler branch of handleUrl
     * is never reached.
     */
    private boolean useExternalHandler = false;
    /**
     * Lets onCreateOptionsMenu restart the loading indicator when a page began loading before the
     * menu was built.
     */
    private boolean pageLoading = false;
    /**
     * While false, the WebView geolocation setting stays off and every prompt is denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch that drives five zoom and viewport settings together in onCreate.
     */
    private boolean zoomEnabled = true;

    /**
     * Held between the geolocation prompt and the permission result; a newer prompt overwrites an
     * older pending one.
     */
    private GeolocationPermissions.Callback pendingLocationCallback = null;
    private String pendingLocationOrigin = null;

    /**
     * Both permissions must already be granted for a prompt to be allowed without asking the user.
     */
    private final static String[] locationPermissions = new String[] {
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private final static int REQUEST_LOCATION = 1;

    /**
     * Looks up a public no-argument WebView method by name and calls it, doing nothing if webView
     * is not yet set; lookup and invocation failures are dropped, so a method absent on the
     * running platform is skipped silently.
     */
    private void invokeWebViewMethod(String method) {
        if (webView == null) return;
        try {
            Method m = WebView.class.getMethod(method);
            m.invoke(webView);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // ignore
        }
    }

    /**
     * The expanded refresh action view serves as the loading indicator; onPageFinished collapses
     * it again.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    private final class AppWebChromeClient extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater updater) {
            // Grants twice the estimated size, e.g. a 5 MB estimate yields a 10 MB quota, leaving
            // headroom before the next quota request.
            updater.updateQuota(estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Three outcomes: if both permissions are held, allow; if not, ask the system, either
            // directly or after a rationale dialog; if the feature is off, deny.
            if (geolocationEnabled) {
                if ((ContextCompat.checkSelfPermission(Html91418.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(Html91418.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    // The final false means the decision is not retained, so the WebView asks
                    // again on later requests from the origin.
                    callback.invoke(origin, true, false);
                } else {
                    // Stored so the asynchronous permission result or the dialog buttons can
                    // answer the WebView later.
                    pendingLocationCallback = callback;
                    pendingLocationOrigin = origin;

                    // When neither permission needs a rationale, the request goes straight out;
                    // otherwise the dialog explains first, and its OK button makes the same
                    // request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Html91418.this, android.Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(Html91418.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(Html91418.this, locationPermissions, REQUEST_LOCATION);
                    } else {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html91418.this, locationPermissions, REQUEST_LOCATION);
                                    break;
                                }
                            }
                        };
                        // Dismissing the dialog without a button also counts as a denial, so the
                        // WebView callback still gets an answer.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            public final void onCancel(DialogInterface dialog) {
                                pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Html91418.this).setMessage(message);
                        builder.setPositiveButton(android.R.string.ok, listener);
                        builder.setNegativeButton(android.R.string.cancel, listener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    private final class AppWebViewClient extends WebViewClient {
        /**
         * Last URL this client handled or handed off; the about:blank branch of handleUrl replays
         * it.
         */
        String lastUrl = "";

        /**
         * Records the URI as lastUrl before trying, so a later about:blank can replay it. Any
         * exception from building or starting the intent returns false, and the toast appears only
         * for a nonzero resource id.
         */
        private boolean launchIntent(String intentAction, Uri uri, int errorResourceId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(intentAction, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorResourceId != 0) {
                    Toast.makeText(getApplicationContext(), errorResourceId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Works like launchIntent, but builds the intent through IntentHelper.createIntent with
         * the scheme and always shows the no-app toast on failure.
         */
        private boolean openUri(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentHelper.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // A null or empty URL is recorded and reported as handled, so the WebView does not try
            // to load it.
            if ((urlString == null) || urlString.equals("")) {
                lastUrl = urlString;
                return true;
            }

            return handleUrl(view, Uri.parse(urlString));
        }

        /**
         * On API 24 and later the WebView calls this request-based variant; both overloads go
         * through handleUrl, so routing is identical.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        private boolean handleUrl(WebView view, Uri uri) {
            boolean isHandled = true;

            String scheme = uri.getScheme();
            String url = uri.toString();
            // Internal links are opened inside the app by IntentHelper; on failure a toast shows
            // the link's display text, and the result is true either way.
            if (UriInspector.isInternalLink(uri)) {
                boolean success = IntentHelper.openInternalLink(Html91418.this, uri);
                if (!success) {
                    Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.failed_to_open_url, UriInspector.getDisplayText(uri)),
                        Toast.LENGTH_SHORT
                    ).show();
                }
                lastUrl = uri.toString();
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL only fills in the number in the dialer; it does not place the call.
                launchIntent(Intent.ACTION_DIAL, UriConverter.convert(UriInspector.normalize(uri), 5432), R.string.dialer_not_available);
            } else if (!useExternalHandler && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                openUri(UriConverter.convert(uri, 5432), scheme);
            } else if ("mailto".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5418), R.string.no_email_clients_configured);
            } else if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5418), R.string.no_app_found_to_open_map_location);
            } else if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5432), R.string.no_app_found_to_open_market_link);
            } else if ("vnd.youtube".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5383), R.string.no_app_found_to_open_url);
            } else if (useExternalHandler) {
                Uri externalUri = null;
                String externalUrl = null;
                try {
                    if (UriInspector.isLocalUri(uri)) {
                        isHandled = false;
                        lastUrl = url;
                    } else {
                        externalUri = UriConverter.toExternalUri(uri);
                        externalUrl = externalUri.toString();
                        try {
                            // A missing app is caught here so lastUrl still records the converted
                            // URL; any other exception goes to the outer catch.
                            IntentHelper.openUrl(view.getContext(), externalUrl);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = externalUrl;
                    }
                } catch (Exception ex) {
                    if (UriInspector.isLocalUri(uri)) {
                        Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriInspector.trimForDisplay(UriInspector.getDisplayText(uri))),
                            Toast.LENGTH_SHORT
                        ).show();
                        lastUrl = url;
                    } else if (externalUri != null) {
                        Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriInspector.getDisplayText(externalUri)),
                            Toast.LENGTH_SHORT
                        ).show();
                        lastUrl = externalUrl;
                    } else {
                        Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriInspector.getDisplayText(uri)),
                            Toast.LENGTH_SHORT
                        ).show();
                        lastUrl = url;
                    }
                }
            } else if ("file:///android_asset/webkit/".equals(url)) {
                isHandled = false;
            } else if ("about:blank".equalsIgnoreCase(url)) {
                Uri prevUri = Uri.parse(lastUrl);
                boolean shouldRestore = false;
                if (prevUri != null) {
                    String prevScheme = prevUri.getScheme();
                    shouldRestore = "andromo".equals(prevScheme) || "tel".equals(prevScheme) || "mailto".equals(prevScheme)
                        || "geo".equals(prevScheme) || "market".equals(prevScheme) || "vnd.youtube".equals(prevScheme)
                        || "sms".equals(prevScheme) || "smsto".equals(prevScheme);
                }
                if (shouldRestore) {
                    handleUrl(view, prevUri);
                } else {
                    view.loadUrl(lastUrl);
                }
            } else {
                // Any other URL loads in the WebView and is remembered for about:blank.
                isHandled = false;
                lastUrl = url;
            }

            return isHandled;
        }

        @Override
        public final void onLoadResource(WebView view, String url) {

        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Clears the loading flag, stops the indicator and flushes cookies to storage once the
            // page is done.
            pageLoading = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Sets the flag before the animation so a menu built during the load also shows the
            // indicator.
            pageLoading = true;
            startRefreshAnimation();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html91418_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Same array that onCreate searches to compute classIndex.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Shared by all instances of this activity.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected boolean isParentReachable() {
        return Html91418.parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Compares the runtime class name with each array entry prefixed by the package name. An
        // entry "Html91418" matches when the package name equals this class's Java package, and
        // classIndex becomes that entry's index.
        if (classIndex == -1) {
            String[] list = getResources().getStringArray(R.array.activity_000_classes);
            String self = getClass().getName();
            String pkg = getPackageName() + ".";
            classIndex = -1;
            for (int i = 0; i < list.length; i++) {
                String full = pkg + list[i];
                if (self.equals(full)) {
                    classIndex = i;
                    break;
                }
            }
        }

        setToolbarTitle(R.string.Html91418_activity_title);
        // Must run before any CookieSyncManager.getInstance call, which onPageFinished, onPause
        // and onResume all make.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new AppWebChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new AppWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode and third-party cookie acceptance exist only from Lollipop on, so
        // older devices skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // With zoomEnabled true, pages allow pinch zoom without on-screen buttons, use their
        // viewport width and start zoomed out to fit.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // A download is offered first to an app for its MIME type, and to the URL opener only if
        // no such app exists; a toast says when neither can take it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    try {
                        IntentHelper.openUrl(webView.getContext(), url);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        String target = "";
        Intent intent = getIntent();
        if (intent != null) {
            target = intent.getStringExtra("com.lorberen.kamusbahasainggriskosakata.NAVIGATION_PAGE");
        }

        if ((target != null) && !target.equals("")) {
            String toLoad = "file:///android_asset/Html91418" + target;
            webView.loadUrl(toLoad);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html91418_webview_content));
        }

        AdManager.showContentAd(this, findViewById(R.id.contentAdLayout), AdConfig.ContentAds.DEFAULT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // Captured here because the menu is built after onCreate, possibly while a page is already
        // loading.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key steps through WebView history first; only with no history left does the
        // activity handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.refresh:
            if (webView != null) {
                // Reloading triggers onPageStarted, which restarts the indicator.
                webView.reload();
            }
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView and stops cookie syncing; onResume reverses both.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case REQUEST_LOCATION:
            // Answers only a pending prompt; otherwise control falls through to the superclass.
            // Access is granted only when at least one result is present and every result is
            // granted, so an empty result array denies. The fields are cleared afterwards.
            if ((pendingLocationCallback != null) && (pendingLocationOrigin != null)) {
                boolean locationGranted = false;
                if (grantResults.length > 0) {
                    locationGranted = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            locationGranted = false;
                            break;
                        }
                    }
                }
                pendingLocationCallback.invoke(pendingLocationOrigin, locationGranted, false);
                pendingLocationCallback = null;
                pendingLocationOrigin = null;
                break;
            }
            // fall through
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Written into the same bundle that onCreate passes to restoreState.
        webView.saveState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must provide webView1 and contentAdLayout, which onCreate looks up.
        setContentView(R.layout.webview_main);
    }
}
