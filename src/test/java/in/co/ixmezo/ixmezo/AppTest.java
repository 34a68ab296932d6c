/*
 * Robolectric tests that drive the app's screens in-process: the launch flow, the connectivity
 * gate and HomeActivity's WebView behaviour. open fills the shared fields home, web and client, so
 * each WebView test calls it first and then invokes the client's callbacks directly instead of
 * loading real pages. Moves between screens are checked by reading the next started intent from
 * the shadow and building that activity from it.
 */
package in.co.ixmezo.ixmezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Default URL that the tests expect whenever no usable launch URL is given.
     */
    private static final String HOME = "http://www.homepage.example";
    private HomeActivity home;
    private WebView web;
    private WebViewClient client;

    /**
     * Builds HomeActivity with the given LaunchURL extra and returns the URL its WebView was last
     * asked to load.
     */
    private String open(String launchUrl) {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("LaunchURL", launchUrl)).setup().get();
        web = (WebView) home.findViewById(R.id.mywebview);
        client = shadowOf(web).getWebViewClient();
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Simulates a full page load: the shadow records the URL, then the client is told the page
     * started and finished.
     */
    private void visit(String url) {
        web.loadUrl(url);
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    /**
     * Dynamic proxy that answers every method with mainFrame, so isForMainFrame returns that flag;
     * calling any non-boolean method on it would fail.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    /**
     * SwipeRefreshLayout has no getter for its listener, so the private field is read to fire a
     * refresh.
     */
    private String refresh() {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        return shadowOf(web).getLastLoadedUrl();
    }

    private void assertShown(int logoAndProgress, int page) {
        assertEquals(logoAndProgress, home.findViewById(R.id.logoapp).getVisibility());
        assertEquals(logoAndProgress, home.findViewById(R.id.webprogressbar).getVisibility());
        assertEquals(page, home.findViewById(R.id.mywebview).getVisibility());
    }

    /**
     * Also asserts that the package's launcher intent targets MainActivity.
     */
    private Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("in.co.ixmezo.ixmezo");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void firstRunWelcomesThenLaterRunsCheckInternet() {
        Activity welcome = follow(launch(), WelcomeActivity.class);
        welcome.findViewById(R.id.start).performClick();
        assertTrue(welcome.isFinishing());
        follow(follow(welcome, CheckInternet.class), HomeActivity.class);
        // The second launch expects CheckInternet rather than the welcome screen, so state from
        // the first run must persist within this test.
        follow(launch(), CheckInternet.class);
    }

    @Test
    public void checkInternetOpensHomeOnlyWhenConnected() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default connected network is kept so the retry step can restore it.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        CheckInternet check = Robolectric.buildActivity(CheckInternet.class).setup().get();
        assertNull(shadowOf(check).getNextStartedActivity());
        assertFalse(check.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(online);
        check.findViewById(R.id.retry).performClick();
        follow(check, HomeActivity.class);
    }

    @Test
    public void opensHomepageOrWebLaunchUrl() {
        assertEquals(HOME, open(null));
        assertEquals("https://x.example/a", open("https://x.example/a"));
        // A javascript: URL is not accepted as a launch target and falls back to the homepage.
        assertEquals(HOME, open("javascript:alert(1)"));
    }

    @Test
    public void logoShowsUntilFirstPageFinishes() {
        open(null);
        client.onPageStarted(web, HOME, null);
        assertShown(View.VISIBLE, View.GONE);
        client.onPageFinished(web, HOME);
        // INVISIBLE rather than GONE, so the logo and progress bar keep their layout space.
        assertShown(View.INVISIBLE, View.VISIBLE);
    }

    @Test
    public void blocksListedScriptsOnly() {
        open(null);
        // A non-null response means the request was replaced. A query string does not prevent a
        // match, and unlisted scripts pass through as null.
        assertNotNull(client.shouldInterceptRequest(web, "https://cdn.example/OneSignalSDK.js?v=1"));
        assertNotNull(client.shouldInterceptRequest(web, HOME + "/adsbygoogle.js"));
        assertNotNull(client.shouldInterceptRequest(web, HOME + "/revolution.extension.video.js"));
        assertNull(client.shouldInterceptRequest(web, HOME + "/app.js"));
    }

    @Test
    public void errorShowsErrorPageAndRefreshReloadsLastRealPage() throws Exception {
        open(null);
        // Fails early if the error page asset is missing.
        home.getAssets().open("error.html").close();
        visit(HOME + "/news");
        // A sub-resource error leaves the page alone; only a main-frame error loads the error
        // asset.
        client.onReceivedError(web, request(false), null);
        assertEquals(HOME + "/news", shadowOf(web).getLastLoadedUrl());
        client.onReceivedError(web, request(true), null);
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        visit("file:///android_asset/error.html");
        // Refreshing from the error page must reload the last real page, not the error page
        // itself.
        assertEquals(HOME + "/news", refresh());
    }

    @Test
    public void backGoesBackElseAsksToExit() {
        open(null);
        shadowOf(web).setCanGoBack(true);
        home.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        // With no back history, back opens an exit dialog; declining keeps the activity and
        // accepting finishes it.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    private void answer(int button) {
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Runs pending main-looper work so the dismissal posted by the click has happened before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
