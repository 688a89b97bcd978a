/*
 * Wraps the Play Billing client to query product details, launch the purchase flow and reconcile
 * owned subscriptions. It reports each outcome as a system broadcast that carries the billing
 * response code under EXTRA_RESULT_CODE. Purchases from the purchase listener or from the
 * subscription sync become IAPValidate records, which are saved in the pending-validation
 * repository and handed to InAppPurchaseWorker. setProducts stores the configured product list and
 * calls refreshPurchases. That method queries details for black products the purchase store flags,
 * then either replays saved validations or schedules a subscription query 300 ms later on the main
 * looper. Access checks combine the matched products from the last detail query with the status
 * kept in the purchase store.
 */
package billing;

import app.dialog.ErrorDialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.course.IapValidateRepository;
import app.course.PurchaseRepository;
import app.prefs.UserSession;
import fi.pelmeza.data.firebase.RemoteConfigItem;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.IapProductStatus;
import fi.pelmeza.data.dash.IAPOfferBody;
import fi.pelmeza.data.objectbox.PurchaseBox;
import fi.pelmeza.data.pojo.IAPCustomOffer;
import fi.pelmeza.data.pojo.IAPProduct;
import fi.pelmeza.data.pojo.IAPType;
import fi.pelmeza.data.pojo.IAPValidate;
import fi.pelmeza.service.InAppPurchaseWorker;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds mutable state shared by asynchronous billing callbacks and UI calls: the configured
 * product list, the results of the last detail query, and the product and offer of the most recent
 * purchase flow, which onPurchasesUpdated reads for analytics.
 */
public class BillingManager {

    /**
     * Action names are prefixed with the simple class name, so this one is
     * "BillingManager.GOOGLE_BILLING_RESULT"; receivers of all three actions read the response
     * code under EXTRA_RESULT_CODE.
     */
    public static final String BROADCAST_GOOGLE_BILLING_RESULT = BillingManager.class.getSimpleName() + ".GOOGLE_BILLING_RESULT";
    public static final String BROADCAST_PRODUCT_DETAILS = BillingManager.class.getSimpleName() + ".PRODUCT_DETAILS_FROM_GOOGLE";
    public static final String BROADCAST_PURCHASE_QUERY = BillingManager.class.getSimpleName() + ".PURCHASE_QUERY_FROM_GOOGLE";
    private static final String TAG = "e";
    public static final String EXTRA_RESULT_CODE = BillingManager.class.getSimpleName() + ".GOOGLE_RESULT_CODE";
    /**
     * Filled by setProducts; matchProducts, hasValidProduct, getProductIdById and the
     * black-product helpers all read it, and clear() empties it in place.
     */
    private List<IAPProduct> products = new ArrayList<>();
    /**
     * Raw detail list from the most recent detail query, as the query callback delivered it;
     * returned by getQueriedPurchases.
     */
    private List<ProductDetails> googlePurchases = new ArrayList<>();
    private PurchasesUpdatedListener purchaseListener;
    /**
     * Null until a detail query returns and again after clear(); hasBlackProduct treats null as no
     * black product.
     */
    private List <IAPProduct> matchedProducts;
    private BillingClient billingClient;
    /**
     * Created on the first putCustomOffer and keyed by provider id; getCustomOffer returns null
     * while it is still null.
     */
    private Map customOffers;
    /**
     * productDetails and selectedOffer are set by launchPurchaseFlow and kept until the next flow,
     * so a later failed or cancelled result is attributed to the last launched product and offer.
     */
    private ProductDetails productDetails;
    private ProductDetails.SubscriptionOfferDetails selectedOffer;

    /**
     * Posts the delayed subscription sync onto the main thread's looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable syncRunnable = this::retrySync;
    private Context context;
    private PurchaseRepository purchaseStore;
    private IapValidateRepository pendingValidations;

    /**
     * The repositories and the listener are created before the client, because initBillingClient
     * hands purchaseListener to the client builder.
     */
    public BillingManager(Context context) {
        this.context = context;
        purchaseStore = new PurchaseRepository(getContext());
        pendingValidations = new IapValidateRepository(getContext());

        initPurchaseListener();
        initBillingClient();
    }

    /**
     * Makes one IAPValidate per product id in the purchase, all sharing its token and order id.
     * Each record is saved before the worker starts, so refreshPurchases replays it for as long as
     * it stays in the repository.
     */
    private void validatePurchase(Purchase validatedPurchase) {
        for (String productId: validatedPurchase.getProducts()) {
            IAPValidate iapValidate = new IAPValidate(validatedPurchase.getPurchaseToken(), productId, validatedPurchase.getOrderId());
            pendingValidations.saveValidate(iapValidate);
            InAppPurchaseWorker.validatePurchase(getContext(), iapValidate);
        }
    }

    /**
     * enablePendingPurchases lets pending purchases reach the listener; getBillingClient calls
     * this again only while the field is null.
     */
    private void initBillingClient(){
        billingClient = BillingClient.newBuilder(getContext())
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();
    }

    private void initPurchaseListener() {
        purchaseListener = (billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases);
    }

    /**
     * Success with a non-null purchase list only starts validation and sends no broadcast. Every
     * other result sends BROADCAST_GOOGLE_BILLING_RESULT, and analytics or Crashlytics reports are
     * added only when a purchase flow has set productDetails.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase: purchases) {
                validatePurchase(purchase);
            }
        }
        else {
            if (productDetails != null) {
                FirebaseAnalytics analytics =  ((UpsiApplication) getContext().getApplicationContext()).getAnalytics();
                // USER_CANCELED and SERVICE_UNAVAILABLE count as a cancellation and log only an
                // analytics event; every other failure code also records a Crashlytics exception.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED || billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    Bundle iapPurchaseCancelledParams = new Bundle();
                    iapPurchaseCancelledParams.putString("product", productDetails.getProductId());
                    if (selectedOffer != null) {
                        iapPurchaseCancelledParams.putString("offer", selectedOffer.getOfferId());
                    }
                    analytics.logEvent("iap_purchase_cancelled", iapPurchaseCancelledParams);
                } else {
                    // With purchases present, one exception per purchase carries its order id and
                    // token; without them a single exception names only the product.
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            Exception e = new Exception("Initialize Purchases failed: " + billingResult.getResponseCode() + " OrderId: " + purchase.getOrderId() + " GoogleProduct: " + productDetails.getProductId() + " Token: " + purchase.getPurchaseToken() + " debug: " + billingResult.getDebugMessage());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else {
                        Exception e = new Exception("Initialize Purchases failed: " + billingResult.getResponseCode() + " ProductID: " + productDetails.getProductId() + " debug: " + billingResult.getDebugMessage());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    Bundle iapPurchaseFailedParams = new Bundle();
                    iapPurchaseFailedParams.putString("product", productDetails.getProductId());
                    if (selectedOffer != null) {
                        iapPurchaseFailedParams.putString("offer", selectedOffer.getOfferId());
                    }
                    // Only the failure event carries the response code; the cancellation event
                    // does not.
                    iapPurchaseFailedParams.putInt("statuscode", billingResult.getResponseCode());
                    analytics.logEvent("iap_purchase_failed", iapPurchaseFailedParams);

                }


            }

            // Also reached for an OK code with a null purchase list, which is broadcast like a
            // failure.
            Intent intent = new Intent(BROADCAST_GOOGLE_BILLING_RESULT);
            intent.putExtra(EXTRA_RESULT_CODE, billingResult.getResponseCode());
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Runs from the delayed post in refreshPurchases. When the client is not connected at that
     * moment, the sync is skipped and nothing reschedules it.
     */
    private void retrySync() {
        if (getBillingClient().isReady()) {
            querySubscriptions();
        }
    }

    /**
     * Only unacknowledged purchases are examined. A purchase is validated at most once, even when
     * several of its product ids are flagged, because the inner loop breaks after the first match.
     * The broadcast is sent for both success and failure.
     */
    private void onSubscriptionsQueried(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {

            new StringBuilder().append("Sync IAP purchase - Error code: ").append(billingResult.getResponseCode());
        } else {
            new StringBuilder().append("Sync IAP purchases - user have total subs: ").append(purchases.size());

            // Validate purchases whose product the purchase store flags
            for (Purchase purchase: purchases)  {
                if (!purchase.isAcknowledged()) {
                    for (String productId: purchase.getProducts()) {
                        if (purchaseStore.isSubscriptionExpired(productId)) {
                            validatePurchase(purchase);
                            break;
                        }
                    }
                }
            }
        }
        Intent intent = new Intent(BROADCAST_PURCHASE_QUERY);
        intent.putExtra(EXTRA_RESULT_CODE, billingResult.getResponseCode());
        getContext().sendBroadcast(intent);
    }

    /**
     * Hashes the string's default-charset bytes and prints the digest as an unsigned BigInteger in
     * base 16. The checked exception propagates to launchPurchaseFlow, which then shows an error
     * dialog instead of launching.
     */
    public static String md5(final String s) throws NoSuchAlgorithmException {
        final String MD5 = "MD5";

        // Create MD5 Hash
        MessageDigest digest = MessageDigest
                .getInstance(MD5);
        digest.update(s.getBytes(),0,s.length());
        byte[] messageDigest = digest.digest();

        // Create Hex String
        BigInteger bi = new BigInteger(1, messageDigest);
        return bi.toString(16);
    }

    /**
     * Used only on the detail-query path, for both setup failures and query results, so receivers
     * of this action cannot tell the two apart by action alone.
     */
    private void broadcastResultCode(int resultCode) {
        Intent intent = new Intent(BROADCAST_PRODUCT_DETAILS);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        getContext().sendBroadcast(intent);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Filters on the exact name "upsi_black" and returns a new list, which is empty when nothing
     * matches.
     */
    public List<IAPProduct> getBlackProducts() {
        List<IAPProduct> blackProducts = new ArrayList<>();
        for (IAPProduct product: getProducts()) {
            if (product.getName().equals("upsi_black")) {
                blackProducts.add(product);
            }
        }
        return blackProducts;
    }

    /**
     * Returns the configured products whose product_id equals a returned detail id, in the order
     * of the detail list. A product is added once per matching detail entry, and null input gives
     * an empty list.
     */
    public List<IAPProduct> matchProducts(List<ProductDetails> productDetailsList) {
        List<IAPProduct> _matchedProducts = new ArrayList<>();
        if (productDetailsList != null) {
            for (ProductDetails details : productDetailsList) {
                for (IAPProduct product : products) {

                    if (details.getProductId().equals(product.getProduct_id())) {
                        _matchedProducts.add(product);
                    }

                }
            }
        }
        return _matchedProducts;

    }

    /*
     * Refreshes the detail data of black products flagged by the purchase store and starts
     * validation of any unvalidated purchase tokens
     */
    public void refreshPurchases() {
        // The expiry flag is looked up by the product's name.
        List<IAPProduct> expiredProducts = new ArrayList<>();
        for (IAPProduct iapProduct: getBlackProducts()) {
            if (purchaseStore.isSubscriptionExpired(iapProduct.getName())) {
                expiredProducts.add(iapProduct);
            }
        }

        // The detail query is started only when at least one product is flagged.
        if (!expiredProducts.isEmpty()) {
            queryProductDetails(expiredProducts);
        }

        // Validate any unvalidated purchases
        if (pendingValidations.getAllValidates() != null && !pendingValidations.getAllValidates().isEmpty()) {
            for (IAPValidate iapValidate: pendingValidations.getAllValidates()) {
                InAppPurchaseWorker.validatePurchase(getContext(), iapValidate);
            }
        } else {
            // Check with Google only when there are no pending validations
            mainHandler.postDelayed(syncRunnable, 300);
        }
    }

    /*
     * This method asynchronously connects, queries the product details and forwards results to the handleProductDetails method
     * Broadcasts the query result status
     */
    public void queryProductDetails(final List<IAPProduct> productsToQuery) {
        // Each call starts a new connection on the shared client, and the product list is built
        // only after setup reports OK.
        getBillingClient().startConnection(new BillingClientStateListener() {

            // Overwrites matchedProducts and googlePurchases with this query's results before
            // broadcasting, so receivers of the broadcast already see the new lists.
            private void handleProductDetails(final BillingResult setupResult, final BillingResult queryResult, List<ProductDetails> productDetails) {

                // Get details of product
                matchedProducts = matchProducts(productDetails);
                googlePurchases = productDetails;

                // Broadcast query results
                broadcastResultCode(queryResult.getResponseCode());

                // Codes 0 (OK), 12 (NETWORK_ERROR), -1 (SERVICE_DISCONNECTED) and 2
                // (SERVICE_UNAVAILABLE) are not reported; any other code is recorded in
                // Crashlytics with the debug message.
                if (queryResult.getResponseCode() != 0 && queryResult.getResponseCode() != 12 && queryResult.getResponseCode() != -1 && queryResult.getResponseCode() != 2) {
                    Exception e = new Exception("IAP query product error: " + queryResult.getResponseCode() + " debug: " + queryResult.getDebugMessage());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 0 is BillingResponseCode.OK.
                if (billingResult.getResponseCode() == 0) {
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

                    for (IAPProduct product: productsToQuery) {
                        // Only products typed SUBSCRIPTION are added, each with the product type
                        // "subs".
                        if (product.getProduct_type().equals(IAPType.SUBSCRIPTION)) {

                            new StringBuilder().append("IAP item ").append(product.getProduct_id());
                            if (product.getProduct_type() == IAPType.SUBSCRIPTION) {
                                productList.add(QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(product.getProduct_id())
                                        .setProductType("subs")
                                        .build());
                            }
                            else if (product.getProduct_type() == IAPType.SINGLE_PURCHASE) {
                                productList.add(QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(product.getProduct_id())
                                        .setProductType("inapp")
                                        .build());
                            }
                        }
                    }

                    // Build query object
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

                    // The setup result is passed along, but only the query result decides the
                    // broadcast and the reporting.
                    getBillingClient().queryProductDetailsAsync(queryProductDetailsParams, (queryResult, productDetailsList) -> {
                        handleProductDetails(billingResult, queryResult, productDetailsList);
                    });

                } else {

                    // A setup failure is broadcast on the product-details action with the setup
                    // code. Reporting skips the same expected codes as the query path, apart from
                    // OK.
                    broadcastResultCode(billingResult.getResponseCode());
                    if (billingResult.getResponseCode() != 12 && billingResult.getResponseCode() != -1 && billingResult.getResponseCode() != 2) {
                        Exception e = new Exception("IAP billing setup error: " + billingResult.getResponseCode() + " debug: " + billingResult.getDebugMessage());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // UNUSED
            }
        });
    }

    /**
     * Asks for the user's owned "subs" purchases and hands them to onSubscriptionsQueried in the
     * library callback.
     */
    public void querySubscriptions() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType("subs")
                .build();
        getBillingClient().queryPurchasesAsync(params, (BillingResult result, List<Purchase> purchases) -> {
            onSubscriptionsQueried(result, purchases);
        });
    }

    /**
     * A later offer for the same provider id replaces the earlier one.
     */
    public void putCustomOffer(IAPOfferBody offerInfo, IAPCustomOffer offer) {
        if (customOffers == null) {
            customOffers = new HashMap();
        }

        customOffers.put(offerInfo.getProviderid(), offer);
    }

    /**
     * Does the user have black product
     */
    public boolean hasBlackProduct() {
        // Reflects only the last detail query: true when a matched product is named "upsi_black".
        if (matchedProducts == null) {
            return false;
        }
        for (IAPProduct product : matchedProducts) {
            if (product.getName().equals("upsi_black")) {
                return true;
            }
        }
        return false;
    }

    /**
     * ACTIVE_UPDATE counts as active but also starts InAppPurchaseWorker.getPurchases, so every
     * call in that state triggers a fetch. isInGracePeriod and isOnHold call this first, and
     * hasAnyAccess calls it when hasBlackProduct is false.
     */
    public boolean isActive() {
        IapProductStatus iapProductStatus = purchaseStore.getProductStatus();

        if (iapProductStatus.equals(IapProductStatus.ACTIVE_UPDATE)) {
            InAppPurchaseWorker.getPurchases(getContext());
        }
        return iapProductStatus.equals(IapProductStatus.ACTIVE) || iapProductStatus.equals(IapProductStatus.ACTIVE_UPDATE);
    }

    /**
     * Returns the store's isOnHold flag, and only when not active.
     */
    public boolean isInGracePeriod() {
        if (isActive()) return false;
        return purchaseStore.isOnHold();
    }

    /**
     * Returns the store's isPaused flag, and only when not active.
     */
    public boolean isOnHold() {
        if (isActive()) return false;
        return purchaseStore.isPaused();
    }

    public boolean hasAnyAccess() {
        return hasBlackProduct() || isActive();
    }

    /**
     * Keeps the caller's list itself, so clear() empties that same list; refreshPurchases runs
     * against it at once.
     */
    public void setProducts(List<IAPProduct> products) {
        this.products = products;
        refreshPurchases();
    }

    /**
     * Details and offer are stored before launching so the listener can attribute a failure to
     * them. The account id passed to the flow is the MD5 hex of the session's user id.
     */
    public void launchPurchaseFlow(final Activity activity, final ProductDetails details, final ProductDetails.SubscriptionOfferDetails offer) {

        UserSession userSession = UserSession.getInstance(activity);
        this.productDetails = details;
        this.selectedOffer = offer;
        try {
            String accountId = md5(userSession.getUserId().toString());
            String offerToken = offer.getOfferToken();

            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    new ArrayList<>();

            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .setOfferToken(offerToken)
                            .build()
            );
            // setIsOfferPersonalized(true) marks the price as personalized for the purchase
            // screen's disclosure.
            BillingFlowParams params =
                    BillingFlowParams
                            .newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .setObfuscatedAccountId(accountId)
                            .setIsOfferPersonalized(true)
                            .build();
            getBillingClient().launchBillingFlow(activity, params);
        } catch (NoSuchAlgorithmException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // When hashing fails, the exception is recorded and an error dialog replaces the
            // purchase screen.
            ErrorDialogs.showMessageDialog(getContext(), getContext().getResources().getString(R.string.generic_error_please_try_again_text), getContext().getResources().getString(R.string.an_error_occured_in_purchasing));
        }
    }

    /**
     * A product is valid when now is strictly after valid_from and either valid_to is null or now
     * is strictly before valid_to. For example, valid_from yesterday with valid_to tomorrow gives
     * true, and with valid_to null it stays true from valid_from on. Any configured product with
     * the id that passes is enough.
     */
    public boolean hasValidProduct(String product_id) {
        Date now = new Date();
        for (IAPProduct product : products) {
            boolean isValidNow = false;
            if (product.getProduct_id().equals(product_id)) {
                if (now.after(product.getValid_from()) && product.getValid_to() == null) {
                    isValidNow = true;
                } else if (now.after(product.getValid_from()) && product.getValid_to() != null) {
                    if (now.before(product.getValid_to())) isValidNow = true;
                }
            }
            if (isValidNow) return true;
        }

        return false;
    }

    /**
     * With matchedProducts null, hasBlackProduct returns false until the next detail query.
     */
    public void clear() {
        matchedProducts = null;
        products.clear();
    }

    /**
     * With a stored purchase whose product maps to a configured product, the management page opens
     * for that sku and this package; otherwise the general subscriptions page opens. A missing
     * browser shows a toast, and a package lookup failure is logged with nothing opened.
     */
    public void openSubscriptionManagement(Context context, ActivityResultLauncher<Intent> launcher) {
        String sku = getPurchasedSku();

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String url;
            if (sku != null) {
                url = "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + pInfo.packageName;
            } else {
                url = "https://play.google.com/store/account/subscriptions";
            }
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                launcher.launch(i);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), R.string.alert_no_browser, Toast.LENGTH_LONG).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.w(TAG, "Could not get version name", e);
        }
    }

    public List<IAPProduct> getProducts() {
        return products;
    }

    /**
     * Rebuilds the client with the same listener only while the field is null.
     */
    public BillingClient getBillingClient() {
        if (billingClient == null) {
            initBillingClient();
        }
        return billingClient;
    }

    public List<PurchaseBox> getStoredPurchases() {
        return purchaseStore.getAllPurchases();
    }

    /**
     * Null when the remote config key is absent.
     */
    public Integer getOfferLimitMinSaving() {
        RemoteConfigItem value = ((UpsiApplication) getContext().getApplicationContext()).getRemoteConfigWithKey("offer_limit_min_to_show_actual_saving");
        if (value != null) {
            return value.getIntValue();
        }
        return null;
    }

    /**
     * Null when the remote config key is absent.
     */
    public Double getOfferLimitMinRelativeSaving() {
        RemoteConfigItem value = ((UpsiApplication) getContext().getApplicationContext()).getRemoteConfigWithKey("offer_limit_min_prc_to_show_relative_saving");
        if (value != null) {
            return value.getDoubleValue();
        }
        return null;
    }

    /**
     * The stored product_id is parsed with Integer.valueOf and mapped through getProductIdById to
     * the configured product_id. A non-numeric value throws NumberFormatException, and an unknown
     * id gives null.
     */
    public String getPurchasedSku() {

        // Only the first stored purchase is considered
        Iterator<PurchaseBox> storedPurchases = purchaseStore.getAllPurchases().iterator();
        if (storedPurchases.hasNext()) {
            PurchaseBox storedPurchase = storedPurchases.next();
            if (storedPurchase.getProduct_id() != null) {
                return getProductIdById(Integer.valueOf(storedPurchase.getProduct_id()));
            }

        }

        return null;
    }

    /**
     * Returns at most one product: the first configured product when it is named "upsi_black",
     * otherwise an empty list.
     */
    public List<IAPProduct> getFirstBlackProducts() {
        List<IAPProduct> products = getProducts();
        List<IAPProduct> blackProduct1M = new ArrayList<>();
        // Only the first product is considered
        Iterator<IAPProduct> iterator = products.iterator();
        if (iterator.hasNext()) {
            IAPProduct product = iterator.next();
            if (product.getName().equals("upsi_black")) {
                blackProduct1M.add(product);
            }
        }
        return blackProduct1M;
    }

    /**
     * Matches on the numeric id and returns the store product_id string, or null when no product
     * matches.
     */
    public String getProductIdById(Integer id) {

        List <IAPProduct> products = getProducts();
        for (IAPProduct product : products) {
            if (product.getId().equals(id)) {
                return product.getProduct_id();
            }
        }
        return null;
    }

    public List <ProductDetails> getQueriedPurchases () {
        return googlePurchases;
    }

    /**
     * Null when nothing has been stored yet or when this provider id has no offer.
     */
    public IAPCustomOffer getCustomOffer(int providerId) {
        if (customOffers == null) {
            return null;
        }

        if (customOffers != null && customOffers.containsKey(providerId)) {
            return (IAPCustomOffer) customOffers.get(providerId);
        }
        return null;
    }

    /**
     * Splits on commas without trimming, so "a, b" gives "a" and " b". Returns null when the key
     * is missing or the string is empty.
     */
    public String[] getOfferTags() {
        String offerTagsString;
        RemoteConfigItem value = ((UpsiApplication) getContext().getApplicationContext()).getRemoteConfigWithKey("upsi_black_android_offer_tags");
        if (value != null) {
            offerTagsString = value.getStringValue();
            if (!offerTagsString.isEmpty()) {
                return offerTagsString.split(",");
            }
        }
        return null;
    }

}
