/*
 * Shows a web page full-screen inside a pull-to-refresh layout. The page is a default address, or
 * an http/https "LaunchURL" intent extra. onCreate colours the status bar, sets up the refresh
 * gesture, then calls webload. webload configures the WebView, loads currUrl and installs a client
 * whose callbacks swap a logo and progress splash for the page. The client keeps currUrl on the
 * last page that is not the error page and switches to a bundled error page when a main-frame load
 * fails. Back moves through WebView history and, once none is left, asks before closing.
 */
package in.co.ixmezo.ixmezo;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

public class HomeActivity extends AppCompatActivity {
    private WebView mWebView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Starts at 0 and is set to 1 by the first onPageStarted, so the logo-only splash is set up
     * once per activity instance.
     */
    int flagFirstTimeWebLoad = 0;
    /**
     * currUrl is what a pull-to-refresh reloads, and getReloadUrl keeps it updated; tempUrl is
     * only scratch space for that method.
     */
    private String currUrl = "http://www.homepage.example", tempUrl;
    /**
     * Bundled asset shown after a main-frame load error; getReloadUrl compares against it so this
     * page never becomes currUrl.
     */
    private String errorUrl = "file:///android_asset/error.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, and it needs the system-bar-background flag
        // set first to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        setContentView(R.layout.activity_home);
        String LaunchURL = getIntent().getStringExtra("LaunchURL");
        if (LaunchURL != null && isWebUrl(LaunchURL))
            currUrl = LaunchURL;

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Reloads currUrl rather than the view's own URL, so refreshing while the
                        // error page shows retries the last real page; mWebView is assigned in
                        // webload before any gesture can fire.
                        mWebView.loadUrl(currUrl);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        webload();
    }
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()){
            mWebView.goBack();
        } else {
            // At the start of history, only "Yes" finishes the activity; "No" just dismisses the
            // dialog.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit")
                    .setMessage("Are you sure you want to close Devine Care?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HomeActivity.this.finish();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();

        }
    }
    /**
     * Needs setContentView and mSwipeRefreshLayout to be in place first, since it looks up views
     * and calls the refresh layout.
     */
    public void webload(){

        mWebView = (WebView)findViewById(R.id.mywebview);
        WebSettings myWebSettings = mWebView.getSettings();
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);



        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

        myWebSettings.setJavaScriptEnabled(true);

        myWebSettings.setAllowFileAccess(true);
        myWebSettings.setDatabaseEnabled(true);
        // Database and app-cache paths are built from the package name under the app's data
        // directory.
        myWebSettings.setDatabasePath( "/data/data/" + getPackageName() + "/databases/");
        myWebSettings.setLightTouchEnabled(true);

        myWebSettings.setAppCachePath("/data/data/" + getPackageName() + "/cache/");

        myWebSettings.setDomStorageEnabled(true);
        myWebSettings.setAppCacheEnabled(true);
        myWebSettings.setAllowContentAccess(true);

        myWebSettings.setAllowFileAccess(true);
        myWebSettings.setSavePassword(true);
        myWebSettings.setSaveFormData(false);
        myWebSettings.setEnableSmoothTransition(true);



        // Hides the WebView before anything loads, so the page is first revealed by
        // onPageFinished.
        if(flagFirstTimeWebLoad==0) {
            findViewById(R.id.mywebview).setVisibility(View.GONE);

        }


        mSwipeRefreshLayout.setRefreshing(false);
        mWebView.loadUrl(currUrl);
        mSwipeRefreshLayout.setRefreshing(false);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mSwipeRefreshLayout.setRefreshing(false);
                getReloadUrl();
                findViewById(R.id.webprogressbar).setVisibility(View.VISIBLE);

                // First page start only: show the logo and hide the content until onPageFinished
                // reverses this.
                if (flagFirstTimeWebLoad == 0) {
                    findViewById(R.id.logoapp).setVisibility(View.VISIBLE);
                    findViewById(R.id.mywebview).setVisibility(View.GONE);
                    findViewById(R.id.swipe).setVisibility(View.GONE);
                    flagFirstTimeWebLoad = 1;
                }

            }

            // Replaces the matching scripts with an empty stub
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Runs for every resource request. matches() must match the whole URL, so the (.*)
                // on each side turns each pattern into a substring test; the unescaped dots match
                // any character.
                boolean oneSignal;
                boolean adsByGoogle;

                boolean revolutionExtension;

                oneSignal = url.matches("(.*)OneSignalSDK.js(.*)");
                adsByGoogle = url.matches("(.*)adsbygoogle.js(.*)");
                revolutionExtension=url.matches("(.*)revolution.extension(.*)");



                if(oneSignal||adsByGoogle||revolutionExtension)
                {
                    // A matching request gets a one-comment JavaScript body instead of a network
                    // fetch, so the page still receives a script.
                    return new WebResourceResponse("text/javascript", "UTF-8", new ByteArrayInputStream("// script blocked".getBytes()));

                }
                // Any other URL is left to the default handling.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Runs for every finished page, including the error page, so the splash always
                // gives way to the content.
                findViewById(R.id.logoapp).setVisibility(View.INVISIBLE);
                findViewById(R.id.webprogressbar).setVisibility(View.INVISIBLE);
                findViewById(R.id.mywebview).setVisibility(View.VISIBLE);
                findViewById(R.id.swipe).setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                getReloadUrl();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures switch pages; a failed image or script inside a page
                // that did load is ignored. This overload is called only on API 23 and later.
                if (request.isForMainFrame()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    // Loading the error page triggers onPageStarted and onPageFinished, but
                    // getReloadUrl skips it, so currUrl still holds the address that failed.
                    mWebView.loadUrl(errorUrl);
                }


            }


        });

    }
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null
                && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }
    /**
     * Copies the view's URL into currUrl unless it is errorUrl. For example, after page A fails
     * and the error page loads, currUrl stays A.
     */
    public void getReloadUrl(){
        tempUrl = mWebView.getUrl();
        if (!tempUrl.equals(errorUrl)){
            currUrl =mWebView.getUrl();
        }
    }
}
