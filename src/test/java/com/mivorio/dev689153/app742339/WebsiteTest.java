/*
 * Robolectric tests of the Website640788 screen, a WebView over pages in the app's assets. Each
 * test opens the screen, optionally with a page path in the navigation extra. It then drives the
 * WebView's parts directly: the WebViewClient for link routing and load progress, the
 * WebChromeClient for geolocation and storage quota, and the download listener. ShadowWebView
 * records loads, reloads and back steps, and the shadow activity and ShadowToast record started
 * intents and toasts.
 */
package com.mivorio.dev689153.app742339;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest
{
    /**
     * The start page; a navigation path is resolved inside the same asset folder.
     */
    private static final String START = "file:///android_asset/Website640788/index.html";

    private static ActivityController<Website640788> open(String page)
    {
        Intent intent = new Intent().putExtra("com.mivorio.dev689153.app742339.NAVIGATION_PAGE", page);
        return Robolectric.buildActivity(Website640788.class, page == null ? null : intent).setup();
    }

    private static ShadowWebView web(Website640788 screen)
    {
        return shadowOf(screen.webView);
    }

    // The answers a geolocation callback was given, as "origin allow".
    private static final class Answers implements GeolocationPermissions.Callback
    {
        final List<String> given = new ArrayList<>();

        @Override
        public void invoke(String origin, boolean allow, boolean retain)
        {
            given.add(origin + " " + allow);
        }
    }

    @Test
    public void startPageNavigationPageAndSavedHistory()
    {
        assertEquals(START, web(open(null).get()).getLastLoadedUrl());
        // A path in the extra replaces index.html within the Website640788 folder.
        assertEquals("file:///android_asset/Website640788/page2.html", web(open("/page2.html").get()).getLastLoadedUrl());
        // A path that climbs out of the folder with "..", whether plain or percent-encoded, must
        // fall back to the start page.
        assertEquals(START, web(open("/../secret.html").get()).getLastLoadedUrl());
        assertEquals(START, web(open("/%2E%2E/secret.html").get()).getLastLoadedUrl());

        // Recreated with saved state, the WebView restores its history instead of loading a page.
        assertNull(web(open(null).recreate().get()).getLastLoadedUrl());
        Bundle saved = new Bundle();
        // The saved state is expected to include the view hierarchy state under the activity's
        // key.
        open(null).saveInstanceState(saved);
        assertNotNull(saved.getBundle("android:viewHierarchyState"));
    }

    @Test
    public void linksOpenScreensAndApps()
    {
        Website640788 screen = open(null).get();
        WebViewClient client = web(screen).getWebViewClient();
        WebView view = screen.webView;

        // The request overload behaves like the string one: the host of the app's scheme names a
        // screen, matched here although it is all lower case, and that screen is started.
        assertTrue(client.shouldOverrideUrlLoading(view, new WebResourceRequest()
        {
            @Override public Uri getUrl() { return Uri.parse("mivorio://gallery127584"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        }));
        assertEquals(Gallery127584.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The path after the screen name travels to the started screen in its navigation extra.
        assertTrue(client.shouldOverrideUrlLoading(view, "mivorio://Website640788/page2.html"));
        assertEquals("/page2.html", shadowOf(screen).getNextStartedActivity().getStringExtra("com.mivorio.dev689153.app742339.NAVIGATION_PAGE"));
        // An unknown screen name is still reported as handled, and a failed_to_open_url toast with
        // that name follows once the main looper runs.
        assertTrue(client.shouldOverrideUrlLoading(view, "mivorio://Nowhere"));
        shadowOf(screen.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.failed_to_open_url, "Nowhere"), ShadowToast.getTextOfLatestToast());

        // The dial intent keeps only the plus sign and the digits, dropping the spaces and
        // brackets.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:+1 (555) 0100"));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+15550100", dial.getData().getSchemeSpecificPart());
        assertTrue(client.shouldOverrideUrlLoading(view, "smsto:5550100"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(screen).getNextStartedActivity().getAction());
        // Mail, map, market and video links open with ACTION_VIEW, with the link unchanged.
        for (String link : new String[] {"mailto:a@b.example", "geo:0,0?q=library", "market://details?id=x", "vnd.youtube:abc"})
        {
            assertTrue(client.shouldOverrideUrlLoading(view, link));
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link, opened.getDataString());
        }

        // about:blank repeats the last action link, or reloads the last page.
        assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertEquals("vnd.youtube:abc", shadowOf(screen).getNextStartedActivity().getDataString());
        // An ordinary web address returns false, leaving the load to the WebView; calling the
        // client directly loads nothing.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/quotes"));
        assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
        // So the address seen here was loaded by the screen itself in answer to about:blank.
        assertEquals("https://example.com/quotes", web(screen).getLastLoadedUrl());
    }

    @Test
    public void linksWithNoAppGiveTheirOwnToast()
    {
        Website640788 screen = open(null).get();
        // With activity checks on, startActivity throws ActivityNotFoundException when nothing
        // handles the intent, so no link here finds an app.
        shadowOf(screen.getApplication()).checkActivities(true);
        WebViewClient client = web(screen).getWebViewClient();
        String[][] cases = {{"tel:5550100", "dialer_not_available"}, {"sms:5550100", "no_app_found_to_open_url"},
            {"mailto:a@b.example", "no_email_clients_configured"}, {"geo:0,0", "no_app_found_to_open_map_location"},
            {"market://details?id=x", "no_app_found_to_open_market_link"}, {"vnd.youtube:abc", "no_app_found_to_open_url"}};
        for (String[] link : cases)
        {
            assertTrue(client.shouldOverrideUrlLoading(screen.webView, link[0]));
            shadowOf(screen.getMainLooper()).idle();
            // Looks up the expected message by resource name, such as dialer_not_available for a
            // tel link; sms and video links share the generic message.
            int message = screen.getResources().getIdentifier(link[1], "string", screen.getPackageName());
            // The link is the failure message, naming the case that broke.
            assertEquals(link[0], screen.getString(message), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void refreshShowsProgressWhileLoadingAndBackWalksHistory()
    {
        Website640788 screen = open(null).get();
        WebViewClient client = web(screen).getWebViewClient();
        shadowOf(screen).clickMenuItem(R.id.refresh);
        assertEquals(1, web(screen).getReloadInvocations());

        client.onPageStarted(screen.webView, START, null);
        // While a page loads, the refresh item is expected to show its expanded action view.
        assertTrue(screen.refreshItem.isActionViewExpanded());
        // Rebuilding the menu must keep the loading state, so the new refresh item is expanded
        // again.
        screen.invalidateOptionsMenu();
        shadowOf(screen.getMainLooper()).idle();
        assertTrue(screen.refreshItem.isActionViewExpanded());
        client.onPageFinished(screen.webView, START);
        assertFalse(screen.refreshItem.isActionViewExpanded());

        web(screen).setCanGoBack(true);
        // With history, back steps one page back and the screen stays open.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web(screen).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        web(screen).setCanGoBack(false);
        // Without history, back falls through to the activity, which handles back on key up, so
        // both events are sent.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadsOpenInAnotherAppOrAsUrl()
    {
        Website640788 screen = open(null).get();
        String url = "https://example.com/quotes.pdf";
        // The arguments are the URL, user agent, content disposition, MIME type and length. With
        // no resolution checks, the intent carrying the type starts directly.
        web(screen).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(url, opened.getDataString());
        assertEquals("application/pdf", opened.getType());

        // Now only a browser handles https views and nothing handles a PDF type, so the typed
        // intent fails. The screen is then expected to fall back to the bare URL, which the
        // browser accepts.
        shadowOf(screen.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addDataScheme("https");
        links.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(browser, links);
        web(screen).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(url, opened.getDataString());
        assertNull(opened.getType());
    }

    @Test
    public void geolocationIsDeniedAndAPermissionResultAnswersAStoredPromptOnce()
    {
        ActivityController<Website640788> controller = open(null);
        Website640788 screen = controller.get();
        WebChromeClient chrome = web(screen).getWebChromeClient();
        Answers answers = new Answers();
        // Geolocation is off by default, so a prompt is denied at once.
        chrome.onGeolocationPermissionsShowPrompt("https://a.example", answers);
        assertEquals("[https://a.example false]", answers.given.toString());

        // The field is private, so reflection turns geolocation on for this test.
        ReflectionHelpers.setField(screen, "geolocationEnabled", true);
        chrome.onGeolocationPermissionsShowPrompt("https://b.example", answers);
        // With geolocation on, the prompt is stored and a permission request with code 1 is made.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(1, new String[0], new int[] {0, 0});
        // The first result, all grants, answers the stored prompt with true. The later denial
        // finds no stored prompt, so the list gains only one entry.
        screen.onRequestPermissionsResult(1, new String[0], new int[] {-1});
        assertEquals("[https://a.example false, https://b.example true]", answers.given.toString());

        final long[] quota = {0};
        // The arguments are the page URL, the database name, a current quota of 0, an estimated
        // size of 5000 and a total quota of 0; a new quota of 10000 is expected.
        chrome.onExceededDatabaseQuota("u", "db", 0, 5000, 0, new WebStorage.QuotaUpdater()
        {
            @Override
            public void updateQuota(long newQuota)
            {
                quota[0] = newQuota;
            }
        });
        assertEquals(10000, quota[0]);
    }

    @Test
    public void webViewFollowsPauseAndResume()
    {
        ActivityController<Website640788> controller = open(null);
        Website640788 screen = controller.get();
        // Pausing and then resuming the activity is expected to pause and then resume the WebView.
        controller.pause();
        assertTrue(web(screen).wasOnPauseCalled());
        controller.resume();
        assertTrue(web(screen).wasOnResumeCalled());
    }
}
