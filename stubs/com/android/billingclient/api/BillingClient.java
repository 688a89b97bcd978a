// Stand-in for com.android.billingclient.api.BillingClient (Play Billing, not on the class path). It
// answers as an account with nothing bought: the connection is set up at once, a purchases query
// finds none and a purchase flow ends with USER_CANCELED, so no purchase is ever made here.
// Product details (and purchases) exist only when a test sets them itself through
// setProductDetailsForTests / setPurchasesForTests, which keep them in that app's
// SharedPreferences. Results are delivered on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BillingClient {

    private static final String TAG = "BillingClient";
    private static final String PREFS = "com.android.billingclient.stand_in";
    private static final String KEY_PRODUCT_DETAILS = "product_details";
    private static final String KEY_PURCHASES = "purchases";

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** For tests only: the product details (Play's product JSON, see ProductDetails) that queries find. */
    public static void setProductDetailsForTests(Context context, String... productDetailsJson) {
        store(context, KEY_PRODUCT_DETAILS, productDetailsJson);
    }

    /** For tests only: the purchases (Play's purchase JSON, see Purchase) that purchase queries find. */
    public static void setPurchasesForTests(Context context, String... purchaseJson) {
        store(context, KEY_PURCHASES, purchaseJson);
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (String json : stored(context, KEY_PRODUCT_DETAILS)) {
            try {
                ProductDetails details = new ProductDetails(json);
                for (QueryProductDetailsParams.Product product : params.getProductList()) {
                    if (product.getProductId().equals(details.getProductId())
                            && product.getProductType().equals(details.getProductType())) {
                        found.add(details);
                        break;
                    }
                }
            } catch (JSONException e) {
                Log.w(TAG, "Product details set for tests are not JSON", e);
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        for (String json : stored(context, KEY_PURCHASES)) {
            try {
                found.add(new Purchase(json, ""));
            } catch (JSONException e) {
                Log.w(TAG, "Purchases set for tests are not JSON", e);
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String product = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        Log.i(TAG, "Purchase flow for " + product + " ends without a purchase");
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "User canceled the purchase flow");
    }

    private static void store(Context context, String key, String[] values) {
        JSONArray array = new JSONArray(Arrays.asList(values));
        prefs(context).edit().putString(key, array.toString()).apply();
    }

    private static List<String> stored(Context context, String key) {
        List<String> values = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                values.add(array.getString(i));
            }
        } catch (JSONException e) {
            Log.w(TAG, "Stored test data unreadable", e);
        }
        return values;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }
}
