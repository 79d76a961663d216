/*
 * Hosts a WebView that loads either a configured start URL or an asset page named by an intent
 * extra, with JavaScript, storage, cookies and zoom set up in onCreate. NavigationClient decides
 * each navigation: internal links and tel, sms, mailto, geo, market and vnd.youtube schemes go to
 * other apps. Its lastUrl lets a later about:blank load replay the previous target. ChromeClient
 * answers geolocation prompts and parks the callback and origin in fields that
 * onRequestPermissionsResult consumes under request code 1. Lifecycle methods pause and resume the
 * WebView and cookie syncing, and pageLoading keeps the refresh item's animation in step with page
 * loads.
 */
package com.mivorio.dev689153.app742339;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
import android.view.Menu;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class Website640788 extends MivorioActivity {
    @Override
    protected final boolean isDetailActivity() {
        return false;
    }

    // Assigned in onCreate; the back key and state saving dereference it without a null check.
    WebView webView;

    // Null until the options menu is built, so each use checks it first.
    MenuItem refreshItem;

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Website640788_activity_title);
    }

    @Override
    protected final boolean checkLicense() {
        // Delegates to one LicenseChecker held statically and shared by every instance.
        return activityHelper.check(this, "none");
    }

    @Override
    protected final void setMainLayout() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, adLayout, MivorioAdConfig.Placement.CONTENT);
    }

    // -1 means not yet resolved; onCreate fills it in once per instance.
    int activityIndex = -1;

    private int lastIndex = -1;

    // When true, links that are not in-app leave the WebView for an external app. When false, sms
    // links go through openUri and other web links load here.
    private boolean openExternally = false;

    // True between page start and page finish, so a menu built in the middle of a load still
    // starts the refresh animation.
    private boolean pageLoading = false;

    private boolean geolocationEnabled = false;

    private boolean zoomEnabled = true;

    // Pending geolocation request, held between the prompt and the permission result and cleared
    // once it has been answered.
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    private static String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static MivorioActivity.LicenseChecker activityHelper = new MivorioActivity.LicenseChecker();

    // Expanding the action view starts the loading animation, and onPageFinished collapses it
    // again.
    protected final void animateRefreshItem() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (activityIndex == -1) activityIndex = ActivityUtils.getActivityIndex(this);

        setActivityTitle(R.string.Website640788_activity_title);

        // CookieSyncManager.getInstance in onPause, onResume and onPageFinished relies on this
        // instance having been created first.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        // Private and false as initialised, so location stays off in the WebView unless that
        // initial value is changed.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new Website640788.NavigationClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // From API 21, mixed HTTP content is loaded in compatibility mode and third-party cookies
        // are accepted for this view.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (android.os.Build.VERSION.SDK_INT > 7) webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // One flag switches pinch zoom, overview mode and wide viewport together, while the
        // on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is handed to any app that can VIEW the URL with its MIME type. When no app
        // matches, the bare URL goes to FeatureFlags.openUrl.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FeatureFlags.openUrl(webView.getContext(), url);
                }
            }
        });

        // getStringExtra returns null when the extra is absent, and that is treated like an empty
        // page.
        String navigationPage = "";
        Intent callingIntent = getIntent();
        if (callingIntent != null) {
            navigationPage = callingIntent.getStringExtra("com.mivorio.dev689153.app742339.NAVIGATION_PAGE");
        }

        // Without a page extra, saved state restores the WebView's history, for example after
        // rotation; a fresh start loads the configured URL.
        if (navigationPage == null || navigationPage.equals("")) {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Website640788_webview_content));
            }
        } else {
            String uri = "file:///android_asset/Website640788" + navigationPage;
            // A path that climbs out with ".." falls back to the start URL instead.
            if (staysInAssetFolder(Uri.parse(uri))) {
                webView.loadUrl(uri);
            } else {
                webView.loadUrl(getString(R.string.Website640788_webview_content));
            }
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, adLayout, MivorioAdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Kept so page callbacks can animate the item later.
        this.refreshItem = menu.findItem(R.id.refresh);

        if (this.pageLoading) animateRefreshItem();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The back key steps through the WebView's history first and reaches the activity only
        // when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Consumed even when webView is null, so the item never reaches the superclass.
        if (itemId == R.id.refresh) {
            if (webView != null) {
                webView.reload();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Called by name through reflection, so a WebView without that method is skipped silently.
        callWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;

        // Code 1 is the code ChromeClient uses when it requests location.
        switch (requestCode) {
            case 1:
                if (geoCallback != null && geoOrigin != null) {
                    // Any denied entry denies the origin, all granted allows it, and an empty
                    // result such as an interrupted request denies it. The last argument false
                    // means the decision is not remembered.
                    if (grantResults.length > 0) {
                        for (int permission : grantResults) {
                            if (permission != PackageManager.PERMISSION_GRANTED) {
                                geoCallback.invoke(geoOrigin, false, false);
                                handled = true;
                                break;
                            }
                        }

                        if (!handled) {
                            geoCallback.invoke(geoOrigin, true, false);
                            handled = true;
                        }
                    } else {
                        geoCallback.invoke(geoOrigin, false, false);
                        handled = true;
                    }

                    // Cleared so a later result cannot answer the same callback twice.
                    geoCallback = null;
                    geoOrigin = null;
                }
        }

        // Other request codes, or a result with no pending callback, go to the superclass.
        if (!handled) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        callWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the back/forward list, which onCreate restores when no page extra is given.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Returns false if any decoded path segment steps out to a parent folder
    private static boolean staysInAssetFolder(Uri uri) {
        for (String segment : uri.getPathSegments()) {
            // Also splits on / and \, so a segment that decodes to "a/../b" from %2F still yields
            // ".." and is rejected. trim catches ".." padded with spaces.
            for (String part : segment.split("[/\\\\]")) {
                if ("..".equals(part.trim())) return false;
            }
        }
        return true;
    }

    // Calls a no-argument WebView method by name, ignoring any failure
    private void callWebViewMethod(String name) {
        // Null before onCreate assigns it, in which case nothing is called.
        if (webView == null) return;

        try {
            // getMethod finds only public methods. Missing methods, access failures and exceptions
            // from the call itself are all ignored.
            Method method = WebView.class.getMethod(name);
            method.invoke(webView);
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        }
    }

    private final class ChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, so an estimate of 5 MB yields a 10 MB quota.
            long newQuota = estimatedSize * 2;
            quotaUpdater.updateQuota(newQuota);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With geolocation off, every origin is denied at once and not remembered.
            if (geolocationEnabled) {
                // Either permission missing leads to a request, and only when both are granted is
                // the origin allowed immediately.
                if ((android.support.v4.content.ContextCompat.checkSelfPermission(Website640788.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (android.support.v4.content.ContextCompat.checkSelfPermission(Website640788.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    geoCallback = callback;
                    geoOrigin = origin;

                    // If the system suggests a rationale for neither permission, the request goes
                    // straight out. Otherwise a dialog explains first: OK requests, and Cancel or
                    // dismissing it denies.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Website640788.this, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(Website640788.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(Website640788.this, LOCATION_PERMISSIONS, 1);
                    } else {
                        String message = getString(R.string.location_permission_request);

                        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Website640788.this, LOCATION_PERMISSIONS, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Stop
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Stop
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website640788.this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener);

                        builder.setOnCancelListener(cancelListener);

                        builder.create().show();
                    }
                } else {
                    callback.invoke(origin, true, false);
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    private final class NavigationClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Stops the refresh animation and flushes cookies to storage after each finished page.
            pageLoading = false;

            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }

            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageLoading = true;

            animateRefreshItem();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The API 24 overload passes the request's Uri to the same handleUrl as the string
            // version.
            return handleUrl(view, request.getUrl());
        }

        /**
         * Last URL loaded or dispatched to another app, replayed when the page navigates to
         * about:blank.
         */
        String lastUrl = "";

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null or empty URLs are consumed so the WebView never tries to load them.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }

            Uri uri = Uri.parse(url);

            return handleUrl(view, uri);
        }

        /**
         * Returns true when the navigation is consumed and the WebView stays put, and false to let
         * the WebView load the URL. Internal links are tested before any scheme.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();

            if (UriUtils.isInternalLink(uri)) {
                boolean opened = FeatureFlags.openInternalLink(Website640788.this, uri);
                if (!opened)
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.describe(uri)), Toast.LENGTH_SHORT).show();

                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                startIntent(Intent.ACTION_DIAL, UriRewriter.rewrite(UriUtils.prepareDialUri(uri), 5432), R.string.dialer_not_available);

                return true;
            } else if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                openUri(UriRewriter.rewrite(uri, 5432), scheme);

                return true;
            } else if (("mailto".equals(scheme))) {
                startIntent(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, 5418), R.string.no_email_clients_configured);

                return true;
            } else if ("geo".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, 5418), R.string.no_app_found_to_open_map_location);

                return true;
            } else if ("market".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, 5432), R.string.no_app_found_to_open_market_link);

                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, 5383), R.string.no_app_found_to_open_url);

                return true;
            }

            // In-app URLs stay in the WebView. Anything else is rewritten and opened in another
            // app. A missing app shows a toast but still counts as handled.
            if (openExternally) {
                Uri updatedUri = null;
                String updatedUrl = null;
                try {
                    if (UriUtils.isInAppUrl(uri)) {
                        lastUrl = url;
                        return false;
                    }

                    updatedUri = UriRewriter.rewriteExternal(uri);
                    updatedUrl = updatedUri.toString();

                    try {
                        FeatureFlags.openUrl(view.getContext(), updatedUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = updatedUrl;

                    return true;
                } catch (Exception ignored) {
                }

                String message;

                // Reached only when an exception escaped above, and it builds the toast text from
                // the original or rewritten Uri depending on how far the attempt got.
                if (UriUtils.isInAppUrl(uri)) {
                    message = UriUtils.formatForDisplay(UriUtils.describe(uri));
                } else if (updatedUri != null) {
                    message = UriUtils.describe(updatedUri);

                    message = getString(R.string.failed_to_open_url, message);

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    lastUrl = updatedUrl;
                    return true;
                } else {
                    message = UriUtils.describe(uri);
                }

                message = getString(R.string.failed_to_open_url, message);

                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                lastUrl = url;
                return true;
            } else {
                // The WebView's own internal asset URL loads without any interception.
                if ("file:///android_asset/webkit/".equals(url)) return false;

                // about:blank replays lastUrl. For example, after a tel: link has set lastUrl, a
                // following about:blank dispatches the dial intent again, while an ordinary web
                // URL is reloaded in the view.
                if ("about:blank".equalsIgnoreCase(url)) {
                    Uri lUri = Uri.parse(lastUrl);

                    boolean isRealAction = lUri != null;
                    if (isRealAction) {
                        String lScheme = lUri.getScheme();

                        isRealAction = ("mivorio".equals(lScheme) || "tel".equals(lScheme) || "mailto".equals(lScheme) || "geo".equals(lScheme) || "market".equals(lScheme) || "vnd.youtube".equals(lScheme) || "sms".equals(lScheme) || "smsto".equals(lScheme));
                    }

                    if (isRealAction) {
                        handleUrl(view, lUri);
                    } else {
                        view.loadUrl(lastUrl);
                    }

                    return true;
                } else {
                    // An ordinary link is remembered and then loaded by the WebView itself.
                    lastUrl = url;
                    return false;
                }
            }
        }

        /**
         * lastUrl is set before launching, so it records the attempt even when no app accepts it.
         * Any exception shows a toast and returns false.
         */
        private boolean openUri(Uri uri, String alternateScheme) {
            lastUrl = uri.toString();

            try {
                Intent intent = FeatureFlags.createIntent(uri, alternateScheme);

                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();

                return false;
            }

            return true;
        }

        /**
         * Records the target like openUri. A zero resource id suppresses the failure toast.
         */
        private boolean startIntent(String action, Uri data, int emptyResourceId) {
            lastUrl = data.toString();

            try {
                Intent intent = new Intent(action, data);

                startActivity(intent);
            } catch (Exception ignored) {
                if (emptyResourceId != 0)
                    Toast.makeText(getApplicationContext(), emptyResourceId, Toast.LENGTH_SHORT).show();

                return false;
            }

            return true;
        }
    }
}
