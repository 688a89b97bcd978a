package fi.pelmeza;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Timer;
import java.util.TimerTask;

import app.prefs.SettingsPrefs;

/**
 * Shows one page in a WebView. While the main page fails, an error box is shown and the page
 * reloads every 15 seconds.
 */
public class UpsiWebView extends BaseProgressActivity {

    public final static String URL_EXTRA = UpsiWebView.class.getName() + ".URL";
    public final static String SUBTITLE_EXTRA = UpsiWebView.class.getName() + ".SUBTITLE";

    private WebView webView;
    private Toolbar toolbar;
    // Display connection failure messages to loading layout.
    private LinearLayout loadingLayout;
    private TextView titleText;
    private TextView messageText;

    private Timer reloadTimer = new Timer();

    private String pageUrl;
    private String subtitleText;

    /**
     * Cleared by showLoadError and set again just before each timed reload. It keeps the error box
     * visible even though onPageFinished still fires after a failed load.
     */
    private boolean pageLoadOk = true;

    /**
     * Creates an intent for this activity.
     *
     * @param c        Context to use for the start activity call
     * @param url      Url of the page to display
     * @param subtitle Subtitle to display in the action bar
     * @return Intent with url and subtitle
     */
    public static Intent createIntent(Context c, String url, String subtitle) {
        Intent intent = new Intent(c, UpsiWebView.class);
        intent.putExtra(URL_EXTRA, url);
        // Without a subtitle, onCreate hides the toolbar.
        if (subtitle != null) {
            intent.putExtra(SUBTITLE_EXTRA, subtitle);
        }
        return intent;
    }

    public static void openInBrowser(Context context, String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException firstE) {
            FirebaseCrashlytics.getInstance().recordException(firstE);
            try {
                //For opening market link of Chrome
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")));
            } catch (ActivityNotFoundException secondE) {
                FirebaseCrashlytics.getInstance().recordException(secondE);
                Toast.makeText(context, "You don't have any browser to open web page.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Show the error texts and reload the page after some time.
     */
    private void showLoadError() {
        // Must be set before stopLoading, because stopping can still trigger onPageFinished.
        pageLoadOk = false;
        // Hide the web view
        webView.setVisibility(View.GONE);
        // Display message box
        loadingLayout.setVisibility(View.VISIBLE);
        // Set error texts
        titleText.setText(R.string.web_error_server_title);
        messageText.setText(R.string.web_error_server_try_again);
        // Force stop loading of the current page
        webView.stopLoading();
        // Cancel previous reload tries
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        // A cancelled Timer cannot schedule again, so a new one is created each time.
        reloadTimer = new Timer();
        reloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // Reset before reload so the reloaded page can be shown if it succeeds.
                    pageLoadOk = true;
                    webView.reload();
                });
            }
        }, 15000);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Stop the timer in case of force exit
            if (reloadTimer != null) {
                reloadTimer.cancel();
            }
            // Call the superclass implementation
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stop pending reloads when the activity goes away
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsPrefs sP = SettingsPrefs.getInstance(this);
        UpsiApplication app = (UpsiApplication) getApplicationContext();
        setTheme(sP.getThemeRes(app.getDataRepository().isActive()));

        setContentView(R.layout.activity_upsi_web_view);

        toolbar = findViewById(R.id.myToolbar);
        loadingLayout = findViewById(R.id.loading_frame);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        titleText = findViewById(R.id.error_title);
        messageText = findViewById(R.id.error_message);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Reveals the page as soon as progress hits 100, without waiting for
                // onPageFinished.
                if (webView.getProgress() == 100 && pageLoadOk) {
                    // Success check when loading resources from the same page url. Fall to onPageFinished if not loaded yet.
                    Log.i(getClass().getName(), "Load complete");
                    webView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Check the main page success when the page has finished. Doesn't cancel the timer related reload schedule.
                if (pageLoadOk) {
                    // Main page loaded and no error reported
                    Log.i(getClass().getName(), "Web view page finished with fine loading of " + url);
                    webView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    Log.w(getClass().getName(), "Web view page finished but not fine for " + url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
                super.onReceivedError(view, request, errorResponse);
                // Manage load errors in the main page and return to loading frame immediately
                Uri requestUri = request.getUrl();
                // Only an exact string match with pageUrl counts. Errors in subresources or a
                // redirected URL are just logged.
                if (requestUri.toString().equals(pageUrl)) {
                    Log.w(getClass().getName(), "Failed to load url " + request.getUrl() + " - HTTPError " + errorResponse);
                    showLoadError();
                } else {
                    if (BuildConfig.DEBUG)
                        Log.d(getClass().getName(), "Failed to load another url " + request.getUrl() + " - HTTPError " + errorResponse);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Manage load errors in the main page and return to loading frame immediately
                Uri requestUri = request.getUrl();
                if (requestUri.toString().equals(pageUrl)) {
                    Log.w(getClass().getName(), "Failed to load url " + request.getUrl() + " - HTTPError " + errorResponse.getStatusCode());
                    showLoadError();
                } else if (BuildConfig.DEBUG)
                    Log.d(getClass().getName(), "Failed to load another url " + request.getUrl() + " - HTTPError " + errorResponse.getStatusCode());
            }
        });

        //handle instance state
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                pageUrl = null;
                subtitleText = null;
                finish(); // exit immediately
            } else {
                pageUrl = extras.getString(URL_EXTRA);
                if (BuildConfig.DEBUG)
                    Log.d(getClass().getName(), "Loading url " + pageUrl);
                // Resolve toolbar subtitle
                subtitleText = extras.getString(SUBTITLE_EXTRA);
                if (subtitleText != null) {
                    toolbar.setSubtitle(subtitleText);
                } else {
                    toolbar.setVisibility(View.GONE);
                }
            }
        }

        // The URL is loaded first; the view stays hidden behind the loading layout until a success
        // callback reveals it.
        webView.loadUrl(pageUrl);

        // Display loading layout until page load is ok
        webView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        webView = findViewById(R.id.web_view);
        toolbar = findViewById(R.id.myToolbar);
        // restore state
        pageUrl = savedInstanceState.getString(URL_EXTRA);
        subtitleText = savedInstanceState.getString(SUBTITLE_EXTRA);
        webView.loadUrl(pageUrl);
        if (subtitleText != null) {
            toolbar.setSubtitle(subtitleText);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView = findViewById(R.id.web_view);
        toolbar = findViewById(R.id.myToolbar);
        // save state
        outState.putString(URL_EXTRA, pageUrl);
        outState.putString(SUBTITLE_EXTRA, subtitleText);
        // Re-applies the subtitle to the toolbar on every save.
        toolbar.setSubtitle(subtitleText);
    }
}
