/*
 * Queues store and wish-list operations as WorkManager jobs and runs them in the background
 * through StoreProcessor. Each static method builds a Data bundle with a fresh request id, a
 * numeric resource type and that operation's inputs. It then enqueues a one-time StoreWorker under
 * a unique work name and returns the id at once, before anything runs. When the job runs, doWork
 * reads the resource type back and calls the matching StoreProcessor method. It hands that method
 * a callback built from the operation's result key and the same request id, so a caller can match
 * a later result to the id it was given.
 */
package fi.pelmeza.service;

import androidx.work.OneTimeWorkRequest;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import fi.pelmeza.data.pojo.PapiAd;
import fi.pelmeza.service.processor.StoreProcessor;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URISyntaxException;
import java.util.HashMap;

public class StoreWorker extends UpsiAbstractWorker {
    /**
     * Result keys, one per operation, that doWork passes to the callback factory together with the
     * request id so results of different operations can be told apart; each value is prefixed with
     * the simple class name, e.g. "StoreWorker.GET_STORE_REQUEST".
     */
    public static String GET_STORE_REQUEST_RESULT = StoreWorker.class.getSimpleName() + ".GET_STORE_REQUEST";
    public static String GET_STORE_INVENTORY_REQUEST_RESULT = StoreWorker.class.getSimpleName() + ".GET_STORE_INVENTORY_REQUEST";
    public static String SET_STORE_ORDER_REQUEST_RESULT = StoreWorker.class.getSimpleName() + ".SET_STORE_ORDER_REQUEST_RESULT";
    public static String SET_STORE_ORDER_PAID_RESULT = StoreWorker.class.getSimpleName() + ".SET_STORE_ORDER_PAID_RESULT";
    public static String SET_STORE_ORDER_CANCELLED_RESULT = StoreWorker.class.getSimpleName() + ".SET_STORE_ORDER_CANCELLED_RESULT";
    public static String GET_WISH_LIST_RESULT = StoreWorker.class.getSimpleName() + ".GET_WISH_LIST_RESULT";
    public static String ADD_TO_WISH_LIST_RESULT = StoreWorker.class.getSimpleName() + ".ADD_TO_WISH_LIST_RESULT";
    public static String UPDATE_WISH_LIST_ITEM_RESULT = StoreWorker.class.getSimpleName() + ".UPDATE_WISH_LIST_ITEM_RESULT";
    public static String REMOVE_FROM_WISH_LIST_RESULT = StoreWorker.class.getSimpleName() + ".REMOVE_FROM_WISH_LIST_RESULT";
    public static String SET_PROMOTE_RESULT = StoreWorker.class.getSimpleName() + ".SET_PROMOTE_RESULT";
    /**
     * Keys of the input Data bundle, written by the static enqueue methods and read back in
     * doWork; both sides must use the same key or doWork reads null.
     */
    public static final String INPUT_STORE_ID = StoreWorker.class.getSimpleName() + ".INPUT_STORE_ID";
    public static final String INPUT_ORDER_ID = StoreWorker.class.getSimpleName() + ".INPUT_ORDER_ID";
    public static final String INPUT_DISC_UDI = StoreWorker.class.getSimpleName() + ".INPUT_DISC_UDI";
    public static final String INPUT_PRODUCT_ID = StoreWorker.class.getSimpleName() + ".INPUT_PRODUCT_ID";
    public static final String INPUT_WISH_LIST_NOTIFY = StoreWorker.class.getSimpleName() + ".INPUT_WISH_LIST_NOTIFY";
    public static final String INPUT_WISH_LIST_ID = StoreWorker.class.getSimpleName() + ".INPUT_WISH_LIST_ID";

    /**
     * Parameter names for the inventory query map built in doWork; the product id entry is added
     * only when an id was given.
     */
    public static String STORE_INVENTORY_TYPE_PRODUCT_UDI = "udi";
    public static String STORE_INVENTORY_TYPE_PRODUCT_ID = "productid";

    /**
     * Resource type codes stored under RESOURCE_TYPE_EXTRA and switched on in doWork; they must
     * stay distinct, and any other value, including the -1 read when the key is absent, ends the
     * job with failure.
     */
    public static final int RESOURCE_TYPE_GET_STORE = 1;
    public static final int RESOURCE_TYPE_GET_STORE_INVENTORY = 2;

    public static final int RESOURCE_TYPE_SET_STORE_ORDER = 3;
    public static final int RESOURCE_TYPE_SET_ORDER_PAID = 4;
    public static final int RESOURCE_TYPE_SET_ORDER_CANCELLED = 5;
    public static final int RESOURCE_TYPE_GET_WISH_LIST = 6;
    public static final int RESOURCE_TYPE_ADD_TO_WISH_LIST = 7;
    public static final int RESOURCE_TYPE_UPDATE_WISH_LIST_ITEM = 8;
    public static final int RESOURCE_TYPE_REMOVE_FROM_WISH_LIST = 9;
    public static final int RESOURCE_TYPE_SET_PROMOTE = 10;

    public StoreWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Returns the request id as soon as the work is enqueued, not after it has run.
     */
    public static long getStore(Context context) {
        long requestId = UpsiAbstractWorker.newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_STORE);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StoreWorker.class).setInputData(dataBuilder.build()).build();

        // A fixed name with KEEP means that while an earlier store fetch is unfinished, this
        // request is discarded and the earlier one continues, so the returned id belongs to work
        // that does not run.
        String requestName = "get-store";
        WorkManager.getInstance(context).beginUniqueWork(requestName, ExistingWorkPolicy.KEEP, request)
                .enqueue();
        return requestId;
    }

    /**
     * productId is optional; Data has no BigInteger type, so it travels as its decimal string and
     * doWork puts that string into the query map unchanged.
     */
    public static long getStoreInventory(Context context, String productUdi, BigInteger productId) {
        long requestId = UpsiAbstractWorker.newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_STORE_INVENTORY)
                .putString(INPUT_DISC_UDI, productUdi);
        if (productId != null) {
            dataBuilder.putString(INPUT_PRODUCT_ID, productId.toString());
        }

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StoreWorker.class).setInputData(dataBuilder.build()).build();

        // String concatenation turns a null productId into "null", so productUdi "abc" with no id
        // gives "get-store-inventory-abc-null"; requests for the same pair share a name and KEEP
        // keeps only the first unfinished one.
        String requestName = "get-store-inventory-" + productUdi + "-" + productId;
        WorkManager.getInstance(context).beginUniqueWork(requestName, ExistingWorkPolicy.KEEP, request)
                .enqueue();
        return requestId;
    }

    /**
     * destinationUri is stored under INPUT_STORE_ID and later passed to submitOrder; this is the
     * one store operation whose callback is built with createObjectCallback and EXTRA_RESULT_DATA.
     */
    public static long startCartCheckoutInPapiStore(Context context, String destinationUri) {
        long requestId = UpsiAbstractWorker.newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_SET_STORE_ORDER)
                .putString(INPUT_STORE_ID, destinationUri);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StoreWorker.class).setInputData(dataBuilder.build()).build();

        // At most one unfinished checkout per destination: a repeat call with the same URI while
        // the first is pending or running is discarded by KEEP.
        String requestName = "cart-checkout-" + destinationUri;
        WorkManager.getInstance(context).beginUniqueWork(requestName, ExistingWorkPolicy.KEEP, request)
                .enqueue();
        return requestId;
    }

    public static long setOrderPaid(Context context, String papiId) {
        long requestId = UpsiAbstractWorker.newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_SET_ORDER_PAID)
                .putString(INPUT_ORDER_ID, papiId);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StoreWorker.class).setInputData(dataBuilder.build()).build();

        // The order id is part of the name, and paying and cancelling use different prefixes, so
        // both can be queued for one order, while a repeat of either is dropped while the first is
        // unfinished.
        String requestName = "order-paid-" + papiId;
        WorkManager.getInstance(context).beginUniqueWork(requestName, ExistingWorkPolicy.KEEP, request)
                .enqueue();
        return requestId;
    }

    /**
     * Same shape as setOrderPaid, but with the cancel resource type, which doWork routes to
     * cancelOrder.
     */
    public static long setOrderCanceled(Context context, String papiId) {
        long requestId = UpsiAbstractWorker.newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_SET_ORDER_CANCELLED)
                .putString(INPUT_ORDER_ID, papiId);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StoreWorker.class).setInputData(dataBuilder.build()).build();

        String requestName = "order-canceled-" + papiId;
        WorkManager.getInstance(context).beginUniqueWork(requestName, ExistingWorkPolicy.KEEP, request)
                .enqueue();
        return requestId;

    }

    /**
     * itemId and notify travel as strings and doWork passes them unchanged to updateWishlistItem.
     */
    public static long updateWishListItem(Context context, String itemId, String notify) {
        long requestId = UpsiAbstractWorker.newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_UPDATE_WISH_LIST_ITEM)
                .putString(INPUT_WISH_LIST_ID, itemId)
                .putString(INPUT_WISH_LIST_NOTIFY, notify);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StoreWorker.class).setInputData(dataBuilder.build()).build();

        // The key holds only itemId, so updates to one item with different notify values share a
        // name. Each update is appended after the earlier ones, so they run in order.
        String requestName = "update-wish-list-" + itemId;
        // With APPEND_OR_REPLACE, if the earlier job for this item failed or was cancelled, the
        // new request replaces that chain instead of waiting behind it.
        WorkManager.getInstance(context).beginUniqueWork(requestName, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
                .enqueue();
        return requestId;
    }

    public static long removeFromWishList(Context context, String itemId) {
        long requestId = UpsiAbstractWorker.newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_REMOVE_FROM_WISH_LIST)
                .putString(INPUT_WISH_LIST_ID, itemId);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StoreWorker.class).setInputData(dataBuilder.build()).build();

        // Removal uses KEEP, so a second removal of the same item while one is unfinished is
        // dropped; its name differs from the update name, so WorkManager does not order a removal
        // against updates of that item.
        String requestName = "remove-wish-list-" + itemId;
        WorkManager.getInstance(context).beginUniqueWork(requestName, ExistingWorkPolicy.KEEP, request)
                .enqueue();
        return requestId;
    }

    public static long getWishList(Context context) {
        long requestId = UpsiAbstractWorker.newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_WISH_LIST);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StoreWorker.class).setInputData(dataBuilder.build()).build();

        // Fixed name as in getStore, so overlapping wish-list fetches collapse into the first
        // unfinished one.
        String requestName = "get-wishlist";
        WorkManager.getInstance(context).beginUniqueWork(requestName, ExistingWorkPolicy.KEEP, request)
                .enqueue();
        return requestId;
    }

    public static long addToWishList(Context context, String discUdi, String notify) {
        long requestId = UpsiAbstractWorker.newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_ADD_TO_WISH_LIST)
                .putString(INPUT_DISC_UDI, discUdi)
                .putString(INPUT_WISH_LIST_NOTIFY, notify);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StoreWorker.class).setInputData(dataBuilder.build()).build();

        // The name is keyed on discUdi only, so a second add of the same disc with another notify
        // value, made while the first is unfinished, is dropped by KEEP.
        String requestName = "add-wish-list-" + discUdi;
        WorkManager.getInstance(context).beginUniqueWork(requestName, ExistingWorkPolicy.KEEP, request)
                .enqueue();
        return requestId;
    }

    /**
     * The ad is passed as JSON because Data holds only primitives, strings and their arrays within
     * a size limit, and build() throws past that limit; doWork rebuilds the ad with the
     * PapiAd(String) constructor.
     */
    public static long setPromote(Context context, PapiAd ad) {
        long requestId = UpsiAbstractWorker.newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(REQUEST_ID, requestId)
                .putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_SET_PROMOTE)
                .putString(INPUT_DATA_SERIALIZABLE, ad.serializeToJson());
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StoreWorker.class).setInputData(dataBuilder.build()).build();

        // The name carries the new request id, so calls with different ids never share a name and
        // KEEP drops none of them; id 42 gives "add-promote42".
        String requestName = "add-promote" + requestId;
        WorkManager.getInstance(context).beginUniqueWork(requestName, ExistingWorkPolicy.KEEP, request)
                .enqueue();
        return requestId;
    }

    /**
     * Runs on a WorkManager background thread. All inputs are read up front whether or not the
     * chosen case uses them, and keys that were never written read as null. Success means only
     * that the StoreProcessor call returned without IOException or URISyntaxException; the
     * operation's own outcome goes to the callback built from the result key and request id.
     */
    @Override
    public Result doWork() {
        int req = getInputData().getInt(RESOURCE_TYPE_EXTRA, -1);
        long requestId = getInputData().getLong(REQUEST_ID, -1);
        String orderId = getInputData().getString(INPUT_ORDER_ID);
        String itemId = getInputData().getString(INPUT_WISH_LIST_ID);
        String wishListNotify = getInputData().getString(INPUT_WISH_LIST_NOTIFY);
        String productUdi = getInputData().getString(INPUT_DISC_UDI);
        // Assigned only in the promotion case.
        String serializedAd;
        switch (req) {
            case RESOURCE_TYPE_GET_STORE_INVENTORY:
                // Absent when getStoreInventory was given a null productId; then only the udi
                // entry is sent.
                String productId = getInputData().getString(INPUT_PRODUCT_ID);
                HashMap<String, String> inventoryParams = new HashMap<>();
                inventoryParams.put(STORE_INVENTORY_TYPE_PRODUCT_UDI, productUdi);
                if (productId != null) {
                    inventoryParams.put(STORE_INVENTORY_TYPE_PRODUCT_ID, productId);
                }
                try {
                    new StoreProcessor(getApplicationContext()).fetchInventory(inventoryParams, createResultCallback(GET_STORE_INVENTORY_REQUEST_RESULT, requestId));

                } catch (IOException | URISyntaxException e) {
                    // Every case treats the two checked exceptions the same way: log, then return
                    // failure, which WorkManager does not retry; this catch sends no result
                    // itself.
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            case RESOURCE_TYPE_UPDATE_WISH_LIST_ITEM:
                try {
                    // Both values come from updateWishListItem; in other jobs they read as null.
                    new StoreProcessor(getApplicationContext()).updateWishlistItem(itemId, wishListNotify, createResultCallback(UPDATE_WISH_LIST_ITEM_RESULT, requestId));

                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            case RESOURCE_TYPE_REMOVE_FROM_WISH_LIST:
                try {
                    new StoreProcessor(getApplicationContext()).removeWishlistItem(itemId, createResultCallback(REMOVE_FROM_WISH_LIST_RESULT, requestId));

                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            case RESOURCE_TYPE_GET_WISH_LIST:
                try {
                    new StoreProcessor(getApplicationContext()).fetchWishlist(createResultCallback(GET_WISH_LIST_RESULT, requestId));

                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            case RESOURCE_TYPE_ADD_TO_WISH_LIST:
                try {
                    // INPUT_DISC_UDI is shared with getStoreInventory; here it holds the disc
                    // passed to addToWishList.
                    new StoreProcessor(getApplicationContext()).addWishlistItem(productUdi, wishListNotify, createResultCallback(ADD_TO_WISH_LIST_RESULT, requestId));

                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            case RESOURCE_TYPE_SET_ORDER_CANCELLED:
                try {
                    // Both order cases read INPUT_ORDER_ID, written by setOrderCanceled or
                    // setOrderPaid.
                    new StoreProcessor(getApplicationContext()).cancelOrder(orderId, createResultCallback(SET_STORE_ORDER_CANCELLED_RESULT, requestId));

                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            case RESOURCE_TYPE_SET_ORDER_PAID:
                try {
                    new StoreProcessor(getApplicationContext()).markOrderPaid(orderId, createResultCallback(SET_STORE_ORDER_PAID_RESULT, requestId));

                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            case RESOURCE_TYPE_GET_STORE:
                try {
                    new StoreProcessor(getApplicationContext()).fetchStoreFront(createResultCallback(GET_STORE_REQUEST_RESULT, requestId));

                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            case RESOURCE_TYPE_SET_STORE_ORDER:
                // INPUT_STORE_ID holds the destination URI from startCartCheckoutInPapiStore, sent
                // here as the order id to submitOrder.
                String newOrderId = getInputData().getString(INPUT_STORE_ID);
                try {
                    new StoreProcessor(getApplicationContext()).submitOrder(newOrderId, createObjectCallback(SET_STORE_ORDER_REQUEST_RESULT, requestId, EXTRA_RESULT_DATA));

                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            case RESOURCE_TYPE_SET_PROMOTE:
                serializedAd = getInputData().getString(INPUT_DATA_SERIALIZABLE);
                // Rebuilds the ad from the JSON that setPromote stored.
                PapiAd ad = new PapiAd(serializedAd);
                try {
                    new StoreProcessor(getApplicationContext()).addPromotion(ad, createResultCallback(SET_PROMOTE_RESULT, requestId));

                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            default:
                // Unknown or missing resource type: no processor is called.
                return Result.failure();
        }
        // Reached only after a processor call returned normally.
        return Result.success();
    }
}
