/*
 * Shows the shared in-memory cart grouped by store and lets the user remove items, clear the cart,
 * open a product, and pay for one store's items in an embedded WebView. A store click goes to
 * startStoreCheckout. That either reopens an initiated order's payment page or asks StoreWorker to
 * create one. The worker's result broadcast, received only between onStart and onStop, then opens
 * the page. The WebView client matches finished URLs against the order's event rules to mark the
 * order paid, and on load failure shows an error view and retries after 15 seconds. Four layouts
 * are switched by visibility, and that state, with the toolbar, current store and cart-changed
 * flag, survives recreation.
 */
package fi.pelmeza;

import app.adapter.CartAdapter;

import app.dialog.ErrorDialogs;

import app.listener.CartCallback;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.data.MemoryBasedShoppingCartData;
import fi.pelmeza.data.pojo.DiscModelWeightColor;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiOrderEvents;
import fi.pelmeza.data.pojo.PapiOrderResponse;
import fi.pelmeza.service.StoreWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

public class StoreCartActivity extends BaseProgressActivity implements CartCallback {

    /**
     * All keys are prefixed with the simple class name. ORDER_STATUS is a result extra sent when
     * the cart is empty, CART_CHANGED through LAYOUT_LOADER key the saved instance state, and
     * TOOLBAR_TEXT and TOOLBAR_CLEAR_CART also come from this group.
     */
    public static final String ORDER_STATUS = StoreCartActivity.class.getSimpleName() + ".ORDER_STATUS";
    public static final String CART_CHANGED = StoreCartActivity.class.getSimpleName() + ".CART_CHANGED";
    public static final String TOOLBAR_TEXT = StoreCartActivity.class.getSimpleName() + ".TOOLBAR_TEXT";
    public static final String CURRENT_STORE_ID = StoreCartActivity.class.getSimpleName() + ".CURRENT_STORE_ID";
    public static final String TOOLBAR_CLEAR_CART = StoreCartActivity.class.getSimpleName() + ".TOOLBAR_CLEAR_CART";
    public static final String LAYOUT_CART = StoreCartActivity.class.getSimpleName() + ".LAYOUT_CART";
    public static final String LAYOUT_WEBVIEW = StoreCartActivity.class.getSimpleName() + ".LAYOUT_WEBVIEW";
    public static final String LAYOUT_ORDER_MESSAGE = StoreCartActivity.class.getSimpleName() + ".LAYOUT_ORDER_MESSAGE";
    public static final String LAYOUT_LOADER = StoreCartActivity.class.getSimpleName() + ".LAYOUT_LOADER";

    /**
     * Set to true by clearing the cart, removing an item, or an OK result from the product screen;
     * onBackPressed uses it to decide whether to set RESULT_OK before finishing.
     */
    private boolean cartChanged = false;
    /**
     * False from a load error until the timed reload fires; while false, onLoadResource does not
     * reveal the page and onPageFinished only logs.
     */
    private boolean webLoadingActive = true;

    private MemoryBasedShoppingCartData cartData;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private CartAdapter cartAdapter;

    private Toolbar toolbar;

    private TextView toolbarText;
    private TextView clearCartView;
    private TextView orderStatusText;

    private Button checkoutButton;

    private LinearLayout cartLayout;
    private LinearLayout webViewLayout;

    /**
     * Store whose payment page is open. openPaymentPage sets it, cancelOrder clears it, and it is
     * saved across recreation.
     */
    private String currentStoreId;

    /**
     * Replaced by showLoadError on each error, so at most one reload is pending; cancelled on back
     * and in onDestroy.
     */
    private Timer reloadTimer = new Timer();

    /**
     * One debounce time shared by store and disc clicks, so a tap on either blocks the other for
     * 1000 ms.
     */
    private long lastClickTime = 0;

    private ConstraintLayout loaderLayout;
    private ConstraintLayout orderMessageLayout;

    private WebView webView;
    private TextView errorTitle;
    private TextView errorMessage;

    /**
     * Kept so onPause can dismiss a dialog that is still showing.
     */
    private AlertDialog clearCartDialog = null;


    public StoreCartActivity() {
        // Sets the className field inherited from BaseProgressActivity.
        className="StoreCartView";
    }

    /**
     * Handles StoreWorker's order-request result. A missing code reads as 0 and goes to the error
     * dialog. On 200, the result data string is passed to openPaymentPage as the store id.
     */
    private final BroadcastReceiver orderResultReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
                    String resultData = intent.getStringExtra(UpsiAbstractWorker.EXTRA_RESULT_DATA);
                    if (resultCode == 200 && resultData != null) {
                        openPaymentPage(resultData);
                    } else {
                        ErrorDialogs.showError(context, resultCode);
                    }
                }
            };

    /**
     * currentStoreId is cleared on every call. A store with a known order id cancels only that
     * order, and a store with no order id cancels nothing. A null storeId cancels the order of
     * every store in the cart that has an order id.
     */
    private void cancelOrder(String storeId) {
        currentStoreId = null;
        if (storeId!=null) {
            if (cartData.getOrderId(storeId)!=null) {
                StoreWorker.setOrderCanceled(this, cartData.getOrderId(storeId));
            }
        } else {
            for (String csid: cartData.getAllStoreIds()) {
                if (cartData.getOrderId(csid)!=null) {
                    StoreWorker.setOrderCanceled(this, cartData.getOrderId(csid));
                }
            }
        }
    }

    private void showClearCartDialog() {
        // With an empty cart the tap does nothing and no dialog is built.
        if (cartData.count() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.clear_cart_dialog_message);
            builder.setNegativeButton(R.string.dialog_negative_button, (dialog, which) -> dismissDialog(dialog,which));
            builder.setPositiveButton(R.string.dialog_positive_button,
                    (dialog, which) -> onClearCartConfirmed(dialog,which));
            clearCartDialog = builder.create();
            clearCartDialog.show();
            // The buttons are tinted after show(), because AlertDialog.getButton only returns the
            // buttons once the dialog has been created.
            clearCartDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.brand));
            clearCartDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.brand));
        }
    }


    /**
     * Switches back to the cart layout without rebuilding the adapter, unlike showCart, so the
     * list keeps its current contents.
     */
    private void showCartView(String storeId) {
        loaderLayout.setVisibility(View.GONE);
        cartLayout.setVisibility(View.VISIBLE);
        webViewLayout.setVisibility(View.GONE);
        orderMessageLayout.setVisibility(View.GONE);
        clearCartView.setVisibility(View.VISIBLE);
        toolbarText.setText(R.string.cart_title);
    }

    private void clearCart() {
        // Orders are cancelled before cartData.clear() because cancelOrder reads each store's
        // order id from cartData, and those ids would be gone after clearing.
        cancelOrder(null);
        cartData.clear();
        cartChanged = true;
        cartAdapter.clear();
        cartAdapter.notifyDataSetChanged();
        // The saved cart backup is set to null so an emptied cart is not restored later.
        UserSession.getInstance(this).saveCartBackup(null);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onClearCartConfirmed(DialogInterface dialog, int which) {
        clearCart();
    }
    private void onCheckoutButtonClick(View v) {
        // showCart rebuilds the list from the current cart, or returns to the caller if the cart
        // is empty.
        showCart();
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    private void onClearCartClick(View v) {
        showClearCartDialog();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void loadPaymentPage(final String storeId, final PapiOrderResponse orderResponse) {
        WebViewClient mainWebViewClient = new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // For resources from one specific host, a script removes every element with class
                // location-chooser from the page.
                if (url.contains("innovastore.net")) {
                    webView.evaluateJavascript("javascript: { " +
                            "document.querySelectorAll('.location-chooser').forEach(el => el.remove());}", null);
                }
                // The page can be revealed before onPageFinished, but only when progress is 100,
                // the resource is the payment URL itself, and no load error is pending.
                if (webView.getProgress() == 100 && url.equals(orderResponse.getPayment_url()) && webLoadingActive) {
                    Log.i(getClass().getName(), "Load complete");
                    webViewLayout.setVisibility(View.VISIBLE);
                    loaderLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This flag starts true and only showLoadError sets it to false. Nothing here sets
                // it back; the timed reload does, so until then every later page finish only logs.
                if (webLoadingActive) {
                    Log.i(getClass().getSimpleName(), "Web view page finished with fine loading of " + url);
                    // The view is scrolled to the top only while the loader still covers it, so a
                    // visible page does not jump.
                    if (loaderLayout.getVisibility() == View.VISIBLE) {
                        view.scrollTo(0,0);
                    }
                    // Each event rule is checked in turn, and several rules may fire for one URL.
                    // A rule's includes test is tried first, and endsWith only when includes is
                    // absent or not contained. For example, a rule with forEvent "complete" and
                    // endsWith "/done" fires onOrderComplete for ".../pay/done". Values other than
                    // the three listed cases are ignored.
                    if (orderResponse.getEvents() != null) {
                        for (PapiOrderEvents event: orderResponse.getEvents()) {
                            switch(event.getForEvent()) {
                                case "complete":
                                    if (event.getIncludes()!=null && url.contains(event.getIncludes())) {
                                        onOrderComplete(storeId);
                                    } else if (event.getEndsWith()!=null && url.endsWith(event.getEndsWith())) {
                                        onOrderComplete(storeId);
                                    }
                                    break;
                                case "processing":
                                    if (event.getIncludes()!=null && url.contains(event.getIncludes())) {
                                        onOrderProcessing();
                                    } else if (event.getEndsWith()!=null && url.endsWith(event.getEndsWith())) {
                                        onOrderProcessing();
                                    }
                                    break;
                                case "stockProblems":
                                    if (event.getIncludes()!=null && url.contains(event.getIncludes())) {
                                        onOrderStockProblems();
                                    } else if (event.getEndsWith()!=null && url.endsWith(event.getEndsWith())) {
                                        onOrderStockProblems();
                                    }
                                    break;
                            }
                        }
                    }
                    // The page is revealed after the events run, whether or not any rule matched.
                    webViewLayout.setVisibility(View.VISIBLE);
                    loaderLayout.setVisibility(View.GONE);
                } else{
                    Log.w(getClass().getName(), "Web view page finished but not fine for " + url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
                super.onReceivedError(view, request, errorResponse);
                // Only a failure of the payment URL itself switches to the error view; failures of
                // other resources only build a message.
                if (request.getUrl().toString().equals(orderResponse.getPayment_url())) {
                    Log.w(getClass().getName(), "Failed to load url " + request.getUrl() + " - HTTPError " + errorResponse);
                    showLoadError();
                } else {
                    String message = "Failed to load another url " + request.getUrl() + " - HTTPError " + errorResponse;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.getUrl().toString().equals(orderResponse.getPayment_url())) {
                    // A 404 on the payment URL drops the stored order response and restarts
                    // checkout for the store. startStoreCheckout then reopens or re-requests the
                    // order, depending on what cartData reports after the removal. Other HTTP
                    // errors show the retrying error view.
                    if (errorResponse.getStatusCode()==404) {
                        cartData.removeOrderResponse(storeId);
                        startStoreCheckout(storeId);
                    } else {
                        showLoadError();
                    }
                    Log.w(getClass().getName(), "Failed to load url " + request.getUrl() + " - HTTPError " + errorResponse.getStatusCode());
                } else {
                    String message = "Failed to load another url " + request.getUrl() + " - HTTPError " + errorResponse.getStatusCode();
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Non-http(s) schemes are handed over to an external application.
                if (request!=null && request.getUrl()!=null && request.getUrl().getScheme()!=null) {
                    // Returning true keeps the WebView from loading the URL, both when an external
                    // app takes it and when none exists. Returning false lets http and https load
                    // in place.
                    if (!request.getUrl().getScheme().equals("http") && !request.getUrl().getScheme().equals("https")) {
                        try {
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                            return true;
                        } catch(ActivityNotFoundException e) {
                            Toast.makeText(view.getContext(),
                                    "Selected payment method missing, install application and try again.",
                                    Toast.LENGTH_LONG).show();
                            return true;
                        }
                    }
                }
                return false;
            }
        };
        webView.setWebViewClient(mainWebViewClient);

        webView.loadUrl(orderResponse.getPayment_url());
    }

    private void showCart() {
        // An empty cart sends ORDER_STATUS true with RESULT_OK and closes the screen instead of
        // showing an empty list.
        if (cartData.getItems().size() == 0) {
            // return from here if cart becomes empty
            Intent data = new Intent();
            data.putExtra(ORDER_STATUS,true);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // RESULT_OK is set now so a later plain finish still reports OK to the caller.
            setResult(RESULT_OK, new Intent());

            // A new adapter is built from the current cart contents, discarding the previous one.
            cartAdapter = new CartAdapter(this,
                    cartData.getItems(),
                    cartData.getStoreIdItems(),
                    this
            );
            recyclerView.setAdapter(cartAdapter);
            cartAdapter.notifyDataSetChanged();

            toolbarText.setTextColor(getResources().getColor(R.color.black));
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_close_brand);
            loaderLayout.setVisibility(View.GONE);
            cartLayout.setVisibility(View.VISIBLE);
            webViewLayout.setVisibility(View.GONE);
            orderMessageLayout.setVisibility(View.GONE);
            clearCartView.setVisibility(View.VISIBLE);
            toolbarText.setText(R.string.cart_title);
        }
    }

    private void onOrderComplete(String storeId) {
        // The store's order is reported paid through the worker before the success message is
        // shown.
        StoreWorker.setOrderPaid(this, cartData.getOrderId(storeId));
        orderStatusText.setText(R.string.order_success_message);
        // The one-shot Timer waits 1000 ms on its own thread, fades the message in from alpha 0 to
        // 1 over 1500 ms on the UI thread, and cancels itself so its thread ends. While this
        // message is visible, onBackPressed ignores back presses.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            private void showOrderMessage() {
                    orderMessageLayout.setAlpha(0f);
                    orderMessageLayout.setVisibility(View.VISIBLE);
                    orderMessageLayout.animate().alpha(1f).setDuration(1500);
                }
            public void run() {
                runOnUiThread(() -> showOrderMessage());
                timer.cancel();
            }
        }, 1000);
    }

    private void onOrderProcessing() {
        // A processing page turns the toolbar text and the navigation icon green.
        toolbarText.setTextColor(getResources().getColor(R.color.green));
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_go_back_green);

    }

    private void onOrderStockProblems() {

    }

    public static Intent createIntent(Context context) {
        return new Intent(context, StoreCartActivity.class);
    }

    private void showLoadError() {
        // Clearing the flag first makes onPageFinished ignore the finish of the stopped load, so
        // it cannot hide the error.
        webLoadingActive = false;
        webViewLayout.setVisibility(View.GONE);
        loaderLayout.setVisibility(View.VISIBLE);
        errorTitle.setText(R.string.order_error_title);
        errorMessage.setText(R.string.order_error_message);
        webView.stopLoading();
        // Any pending reload is cancelled before a new one is scheduled, so repeated errors keep
        // one reload 15000 ms after the latest error. The reload runs on the UI thread and
        // re-enables loading just before it starts.
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        reloadTimer = new Timer();
        reloadTimer.schedule(new TimerTask() {
            private void reloadPage() {
                webLoadingActive = true;
                webView.reload();
            }
            public void run() {
                runOnUiThread(() -> reloadPage());
            }
        }, 15000);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.cart_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_close_gray);
        setSupportActionBar(toolbar);
        // The home-as-up arrow is turned off; the toolbar's own navigation icon and click listener
        // handle closing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbarText = toolbar.findViewById(R.id.toolbar_text);
        clearCartView = toolbar.findViewById(R.id.clear_cart);

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        clearCartView.setOnClickListener(this::onClearCartClick);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme depends on whether the app's data repository reports active. It is applied
        // before setContentView so the layout inflates with it.
        int themeRes = SettingsPrefs.getInstance(this).getThemeRes(((UpsiApplication)getApplicationContext()).getDataRepository().isActive());
        setTheme(themeRes);
        setContentView(R.layout.activity_cart);

        initToolbar();

        cartLayout = findViewById(R.id.cart_relative_layout);
        webViewLayout = findViewById(R.id.web_view_layout);
        loaderLayout = findViewById(R.id.loader_layout);
        orderMessageLayout = findViewById(R.id.order_message_container);
        checkoutButton = findViewById(R.id.checkout_order_button);
        orderStatusText = findViewById(R.id.order_completed_text);

        errorTitle = findViewById(R.id.order_error_title);
        errorMessage = findViewById(R.id.order_error_message);

        webView = findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The message is formatted, and returning true marks the console message as
                // handled.
                String message = String.format("%s @ %d: %s",
                        consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                return true;
            }
        });
        // JavaScript is needed for the script injected in onLoadResource and by the payment pages;
        // DOM storage is also enabled for them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (savedInstanceState!=null) {
            cartChanged = savedInstanceState.getBoolean(CART_CHANGED);
            currentStoreId = savedInstanceState.getString(CURRENT_STORE_ID);
            // Layout visibilities come back from the bundle. getInt defaults to 0, which equals
            // View.VISIBLE, for any missing key.
            clearCartView.setVisibility(savedInstanceState.getInt(TOOLBAR_CLEAR_CART,View.VISIBLE));
            cartLayout.setVisibility(savedInstanceState.getInt(LAYOUT_CART));
            webViewLayout.setVisibility(savedInstanceState.getInt(LAYOUT_WEBVIEW));
            orderMessageLayout.setVisibility(savedInstanceState.getInt(LAYOUT_ORDER_MESSAGE));
            loaderLayout.setVisibility(savedInstanceState.getInt(LAYOUT_LOADER));
            toolbarText.setText(savedInstanceState.getString(TOOLBAR_TEXT));
        } else {
            toolbarText.setText(R.string.cart_title);
        }

        // The cart is a process-wide singleton, so the adapter is rebuilt from it on each create
        // rather than from the bundle.
        cartData = MemoryBasedShoppingCartData.getInstance();
        recyclerView = findViewById(R.id.cards);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        recyclerView.setFocusableInTouchMode(true);
        cartAdapter = new CartAdapter(this,
                cartData.getItems(),
                cartData.getStoreIdItems(),
                this
        );
        recyclerView.setAdapter(cartAdapter);
        // A fixed size is declared, so the list's size is not recomputed when item contents
        // change.
        recyclerView.setHasFixedSize(true);
        cartAdapter.notifyDataSetChanged();

        checkoutButton.setOnClickListener(this::onCheckoutButtonClick);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // A showing clear-cart dialog is dismissed on pause; showClearCartDialog builds a new one
        // on the next tap.
        if (clearCartDialog != null && clearCartDialog.isShowing()) {
            clearCartDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null checks guard the toolbar views; the layout fields are read without checks, which
        // relies on onCreate having set them.
        if (toolbarText!=null) {
            outState.putString(TOOLBAR_TEXT, toolbarText.getText().toString());
        }
        if (clearCartView!=null) {
            outState.putInt(TOOLBAR_CLEAR_CART, clearCartView.getVisibility());
        }
        outState.putString(CURRENT_STORE_ID, currentStoreId);
        outState.putBoolean(CART_CHANGED, cartChanged);
        outState.putInt(LAYOUT_CART, cartLayout.getVisibility());
        outState.putInt(LAYOUT_WEBVIEW, webViewLayout.getVisibility());
        outState.putInt(LAYOUT_ORDER_MESSAGE, orderMessageLayout.getVisibility());
        outState.putInt(LAYOUT_LOADER, loaderLayout.getVisibility());
    }

    @Override
    public void onStart() {
        super.onStart();
        // listen for order results
        registerReceiver(orderResultReceiver, new IntentFilter(StoreWorker.SET_STORE_ORDER_REQUEST_RESULT));

    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(orderResultReceiver);
    }

    @Override
    protected void onDestroy() {
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 32301 marks the cancel-checkout survey as shown for the current store,
        // whatever the result code. Code 32101 is the product screen opened from onDiscClick; its
        // OK result reloads the adapter data.
        if (requestCode == 32301) {
            cartData.setCancelCheckoutSurveyShown(currentStoreId);
        } else if (resultCode == RESULT_OK) {
            if (requestCode==32101) {
                    cartChanged = true;
                    cartAdapter.setData(cartData.getItems(), cartData.getStoreIdItems());
                    cartAdapter.notifyDataSetChanged();
            }
        } else {
            String message = "Got unmapped activity result code " + resultCode + " for request code " + requestCode;
        }

    }

    @Override
    public void onBackPressed() {
        // Any pending reload is cancelled first, so leaving the web view does not reload it 15
        // seconds later.
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        // While the payment page shows without an order message, back walks the WebView history
        // and returns to the cart once no history is left.
        if (webViewLayout.getVisibility()==View.VISIBLE && orderMessageLayout.getVisibility()==View.GONE) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                showCartView(currentStoreId);
            }
        } else if (orderMessageLayout.getVisibility()!=View.VISIBLE) {
            if (cartChanged) {
                setResult(RESULT_OK);
                finish();
            } else {
                super.finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onStoreClick(int tag) {
        // Debounce example: lastClickTime 5000 and now 5600 give 600, which is under 1000, so the
        // tap is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // The adapter maps the row tag to its store; a tag with no store only logs.
        String storeId = cartAdapter.storeIdAt(tag);
        if (storeId != null) {
            startStoreCheckout(storeId);
        } else {
            Log.e(getClass().getName(),"No storeId found for requested position tag " + tag);
        }
    }

    private void openPaymentPage(String storeId) {
        // The loader covers the screen until the WebView reports the payment page loaded or
        // finished.
        cartLayout.setVisibility(View.GONE);
        loaderLayout.setVisibility(View.VISIBLE);
        toolbarText.setText(R.string.checkout_title);
        clearCartView.setVisibility(View.GONE);
        String message = "Order url " + cartData.getPaymentUrl(storeId);
            currentStoreId = storeId;
        // The order response is read from cartData by store id; loadPaymentPage binds its
        // callbacks to it.
        loadPaymentPage(storeId, cartData.getPapiOrderResponse(storeId));
    }
    private void startStoreCheckout(String storeId) {
        // An initiated order reopens its payment page at once. Otherwise StoreWorker creates the
        // order, and the result broadcast calls openPaymentPage later.
        if (cartData.isOrderInitiated(storeId)) {
            String message = "Starting checkout using existing order " + cartData.getOrderId(storeId);
            openPaymentPage(storeId);
        } else {
            StoreWorker.startCartCheckoutInPapiStore(this, storeId);
        }

    }

    @Override
    public void onDiscClick(int tag) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        DiscModelWeightColor model = cartAdapter.discAt(tag);
        String storeId = cartAdapter.storeIdAt(tag);
        PapiDisc discToShow = null;
        // The first cart item matching both the row's model and its store is opened, with request
        // code 32101 so an OK result refreshes the list.
        for (PapiDisc disc: cartData.getItems()) {
            if (model.matchesDisc(disc) && disc.getStoreInfo().getId().equals(storeId)) {
                discToShow= disc;
                break;
            }
        }
        if (discToShow!=null) {
            startActivityForResult(ProductActivity.newIntentWithDisc(this, discToShow,true),
                    32101);
        } else {
            Log.e(getClass().getName(),"No discs found for requested position tag " + tag + " disc model weight color " + model);
        }

    }

    @Override
    public void onDiscRemove(int tag) {
        // Removal has no debounce. Every cart item matching the row's model and store is
        // collected, and only the first one cartData agrees to remove is taken, so each tap
        // removes at most one item.
        DiscModelWeightColor discModel = cartAdapter.discAt(tag);
        String storeId = cartAdapter.storeIdAt(tag);
        PapiDisc discToDelete = null;
        List<PapiDisc> deleteCandidates = new ArrayList<>();
        for (PapiDisc disc: cartData.getItems()) {
            if (discModel.matchesDisc(disc) && disc.getStoreInfo().getId().equals(storeId)) {
                deleteCandidates.add(disc);
            }
        }
        if (!deleteCandidates.isEmpty()) {
            for (int i = 0; i < deleteCandidates.size(); i++) {
                PapiDisc disc = deleteCandidates.get(i);
                if (cartData.removeFromCart(disc)) {
                    discToDelete = disc;
                    break;
                }
            }
        } else {
            Log.e(getClass().getName(),"No discs found to be removed for requested position tag " + tag + " disc model weight color " + discModel);
            return;
        }
        if (discToDelete!=null) {
            // After a removal, the backup is saved, the row count drops by one, and the store's
            // order is cancelled because its contents changed.
            UserSession.getInstance(this).saveCartBackup(cartData.getCartBackup());
            String message = "Removed disc " + discToDelete + " from cart";
            cartAdapter.removeOneDisc(discToDelete.getStoreInfo().getId(),discModel);

            cancelOrder(discToDelete.getStoreInfo().getId());
            cartChanged = true;
            cartAdapter.notifyDataSetChanged();
        } else {
            // When no candidate could be removed, the list is still refreshed so it reflects
            // cartData.
            Log.w(getClass().getName(),"Failed to remove any of " + deleteCandidates.size() + " for requested position tag " + tag + " from cart");
            cartAdapter.notifyDataSetChanged();
        }

    }

}
