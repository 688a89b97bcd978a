/*
 * Sends shop requests through a session-bound ShopApi and copies successful results into in-memory
 * singletons: MemoryBasedStoreData for the store front and inventory, MemoryBasedWishlistData for
 * the wishlist, and MemoryBasedShoppingCartData for orders. Each public method calls execute(), so
 * it blocks the calling thread. It then reports the HTTP status to its callback, or -1 after an
 * exception, which is also recorded with Crashlytics. Statuses other than the method's success
 * code go to logHttpError as an "httperror" analytics event. The order steps share the cart data:
 * submitOrder builds rows from the cart and stores the server's response under the order id, and
 * cancelOrder or markOrderPaid later remove that response.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.ShopApi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.prefs.UserSession;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.MemoryBasedShoppingCartData;
import fi.pelmeza.data.MemoryBasedStoreData;
import fi.pelmeza.data.MemoryBasedWishlistData;
import fi.pelmeza.data.pojo.PapiAd;
import fi.pelmeza.data.pojo.PapiAddWishList;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiInventory;
import fi.pelmeza.data.pojo.PapiOrder;
import fi.pelmeza.data.pojo.PapiOrderResponse;
import fi.pelmeza.data.pojo.PapiStore;
import fi.pelmeza.data.pojo.PapiUpdateWishList;
import fi.pelmeza.data.pojo.PapiWishlist;
import fi.pelmeza.service.StoreWorker;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;

import retrofit2.Response;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreProcessor {

    private ShopApi api;
    private FirebaseAnalytics analytics;
    private Context context;

    /**
     * Throws when getSessionRetrofit cannot build the client. The application context must be an
     * UpsiApplication, or the cast that fetches analytics throws ClassCastException.
     */
    public StoreProcessor(Context context) throws IOException, URISyntaxException {
        this.context = context;
        this.api = ApiClientProvider.getSessionRetrofit(context)
                .create(ShopApi.class);
        this.analytics = ((UpsiApplication)this.context.getApplicationContext()).getAnalytics();
    }

    /**
     * Logs one analytics event with the status as a string under "statuscode" and the request URL
     * from the raw response under "resource".
     */
    private void logHttpError(int status_code, okhttp3.Response responseError) {
        String httpStatus = Integer.toString(status_code);
        String httpResource = responseError.request().url().toString();

        Bundle logBundle = new Bundle();
        logBundle.putString("statuscode", httpStatus);
        logBundle.putString("resource", httpResource);

        analytics.logEvent("httperror", logBundle);
    }

    /**
     * Success here is 200. The entry the server returns, not one built from the arguments, is
     * added to the local wishlist.
     */
    public void addWishlistItem(String product_udi, String brand_udi,
                                ProcessorCallback processorCallback) {
        try {
            Response<PapiWishlist> response = api
                    .addToWishlist(new PapiAddWishList(product_udi, brand_udi)).execute();

            if(response.code() == 200) {
                MemoryBasedWishlistData.getInstance().addNewItem(response.body());
            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get wishlist", e);
            // Exceptions are both written to the log and recorded with Crashlytics before -1 is
            // reported.
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResult(-1);
        }
    }

    /**
     * On 200 with a body, the store front is saved in MemoryBasedStoreData; otherwise nothing is
     * stored and the status is logged.
     */
    public void fetchStoreFront(ProcessorCallback processorCallback) {
        try {
            Response<PapiStore> response = api.getShopStore().execute();

            if(response.code() == 200 && response.body() != null) {
                MemoryBasedStoreData.getInstance()
                        .setStoreFront(response.body());

            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.w(this.getClass().getName(), "Failed to get PapiStore", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResult(-1);
        }
    }

    /**
     * The whole options map is sent to the API. The inventory is stored under the value options
     * holds for StoreWorker.STORE_INVENTORY_TYPE_PRODUCT_UDI, which HashMap.get returns as null if
     * that key is absent. The response list is copied into a new ArrayList and then wrapped in
     * PapiInventory.
     */
    public void fetchInventory(HashMap<String, String> options,
                               ProcessorCallback processorCallback) {
        try {
            new StringBuilder().append("Getting Store inventory with ").append(options.toString());
            Response<List<PapiDisc>> response = api
                    .getShopInventory(options).execute();

            if(response.code() == 200 && response.body() != null) {
                MemoryBasedStoreData.getInstance()
                        .setInventoryItem(options.get(StoreWorker.STORE_INVENTORY_TYPE_PRODUCT_UDI),
                                new PapiInventory(new ArrayList<>(response.body())));

            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.w(this.getClass().getName(), "Failed to get Store inventory", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResult(-1);
        }
    }

    /**
     * On 200 the local wishlist is set as a whole from the response list.
     */
    public void fetchWishlist(ProcessorCallback processorCallback) {
        try {
            Response<List<PapiWishlist>> response = api.getWishlist().execute();

            if(response.code() == 200) {
                new StringBuilder().append("Get wishlist complete, total items ").append(response.body().size());
                MemoryBasedWishlistData.getInstance().setWishlist(response.body());
            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to get wishlist", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResult(-1);
        }
    }

    /**
     * The id is sent in a map under "wishlist_id". Success is 204 with no body, and only then is
     * the item removed locally by the same id.
     */
    public void removeWishlistItem(String wishListId, ProcessorCallback processorCallback) {
        try {
            Map<String, String> options = new HashMap<String, String>();
            options.put("wishlist_id", wishListId);

            Response<Void> response = api.removeFromWishlist(options).execute();

            if(response.code() == 204) {
                MemoryBasedWishlistData.getInstance().removeItem(wishListId);
            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to remove item from wishlist", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResult(-1);
        }
    }

    /**
     * Only sends the ad: nothing is stored locally, and any status other than 204 is logged.
     */
    public void addPromotion(PapiAd papiAd, ProcessorCallback processorCallback) {
        try {
            Response<Void> response = api.setPromoteAd(papiAd).execute();

            if (response.code() != 204 && response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to add promote", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResult(-1);
        }

    }

    /**
     * Order rows are generated from the cart before the try block, so an exception there reaches
     * the caller, not the callback. The callback receives the order id, not the response body,
     * which is kept in the cart data under that id on 200.
     */
    public void submitOrder(String orderId, ProcessorObjectCallback processorCallback) {
        ArrayList<PapiOrder> orders = MemoryBasedShoppingCartData.getInstance()
                .generatePapiOrderRows(orderId);

        try {
            Response<PapiOrderResponse> response = api.placeOrder(orders).execute();

            if(response.code() == 200 && response.body() != null) {
                MemoryBasedShoppingCartData.getInstance()
                        .setOrderResponse(orderId, response.body());

            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResultObject(response.code(), orderId);
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to set store order", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResultObject(-1, orderId);
        }
    }

    /**
     * Sends the id under "id" and, only on 204, drops the locally held order response; the cart
     * rows for that order are not touched here.
     */
    public void cancelOrder(String orderId, ProcessorCallback processorCallback) {
        try {
            Map<String, String> options = new HashMap<String, String>();
            options.put("id", orderId);
            Response<Void> response = api.cancelOrder(options).execute();

            if(response.code() == 204) {
                MemoryBasedShoppingCartData.getInstance()
                        .removeOrderResponseWithOrderId(orderId);

            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to set cancel store order", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResult(-1);
        }
    }

    public void markOrderPaid(String orderId, ProcessorCallback processorCallback) {
        try {
            Map<String, String> options = new HashMap<String, String>();
            options.put("id", orderId);
            Response<Void> response = api.markOrderPaid(options).execute();

            // On 204 the cart rows for this order and its stored response are removed first. The
            // cart backup is taken only after that, so the backup saved to UserSession is built
            // from the cart after the removal.
            if(response.code() == 204) {
                MemoryBasedShoppingCartData data = MemoryBasedShoppingCartData.getInstance();
                data.clearWithOrderId(orderId);
                data.removeOrderResponseWithOrderId(orderId);
                UserSession.getInstance(context).saveCartBackup(data.getCartBackup());
            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to set store order paid", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResult(-1);
        }
    }

    /**
     * On 200 the server's updated entry goes through addNewItem, the same call used when a new
     * item is added.
     */
    public void updateWishlistItem(String wishListId, String brand_id,
                                   ProcessorCallback processorCallback) {
        try {
            Response<PapiWishlist> response = api.updateWishlist(
                    new PapiUpdateWishList(wishListId, brand_id)).execute();

            if(response.code() == 200) {
                MemoryBasedWishlistData.getInstance().addNewItem(response.body());
            } else if (response.code() > -1) {
                this.logHttpError(response.code(), response.raw());
            }

            processorCallback.onResult(response.code());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Failed to update wishlist item", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            processorCallback.onResult(-1);
        }
    }
}
