/*
 * Talks to the in-app purchase endpoints of the server through a Retrofit IapApi and stores what
 * comes back. Offers and the product list go into the application's BillingManager, and purchases
 * go into a PurchaseRepository. Every call uses execute(), so each method blocks its thread and
 * runs its callback on that same thread before it returns. Failures follow one pattern: a non-200
 * status is logged as an analytics "httperror" event, and a thrown exception goes to Crashlytics
 * and becomes result code -1. validateOfferCode is the exception, since it throws
 * ServerAccessException instead of using a callback.
 */
package fi.pelmeza.service.processor;

import billing.BillingManager;

import api.ApiClientProvider;
import api.IapApi;


import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.IAPOfferBody;
import fi.pelmeza.data.dash.IAPOfferCodeBody;
import fi.pelmeza.data.pojo.IAPCustomOffer;
import fi.pelmeza.data.pojo.IAPPurchase;
import fi.pelmeza.data.pojo.IAPValidate;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;

import retrofit2.Response;

import java.net.URISyntaxException;
import java.io.IOException;
import java.util.List;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import app.course.IapValidateRepository;
import app.course.PurchaseRepository;

/**
 * Basic interface for API communication
 */
public class InAppPurchaseProcessor {

    private Context context;
    private IapApi offerApi;
    /**
     * Application-wide BillingManager taken from UpsiApplication; fetched offers and products are
     * written into it rather than kept in this object.
     */
    private BillingManager dataRepository;
    private FirebaseAnalytics analytics;

    /**
     * The application context must be an UpsiApplication, or the casts throw ClassCastException.
     * The IapApi is built from the session Retrofit instance, and its IOException or
     * URISyntaxException reach the caller.
     */
    public InAppPurchaseProcessor(Context context) throws IOException, URISyntaxException {
        this.context = context;
        this.offerApi = ApiClientProvider.getSessionRetrofit(context).create(IapApi.class);
        this.dataRepository = ((UpsiApplication) context.getApplicationContext()).getDataRepository();
        this.analytics = ((UpsiApplication)this.context.getApplicationContext()).getAnalytics();
    }

    /**
     * Sends an analytics event named "httperror" with the status code as text and the full request
     * URL taken from the raw OkHttp response, e.g. statuscode "404" plus the URL that was called.
     */
    private void reportHttpError(int code, okhttp3.Response response) {
        String scode = Integer.toString(code);
        String url = response.request().url().toString();

        Bundle bundle = new Bundle();
        bundle.putString("statuscode", scode);
        bundle.putString("resource", url);
        analytics.logEvent("httperror", bundle);
    }

    public void fetchOffer(IAPOfferBody body, ProcessorObjectCallback callback) {

        Response<IAPCustomOffer> response;
        try {
            // Read before the request so the callback can return the provider id; a null body
            // throws here and ends in the catch with -1 and null.
            Integer otype = body.getProviderid();
            Log.d(this.getClass().getName(), "Trying get offer provided: "+body.getProviderid());
            response = offerApi.getOfferAvailability(body).execute();
            if (response.code() == 200) {
                // The offer is stored under the request body that produced it, exactly as the
                // response body came back.
                this.dataRepository.putCustomOffer(body,response.body());
            } else if (response.code() > -1) {
                // Could add more detailed logging to Crashlytics
                this.reportHttpError(response.code(),response.raw());
                Log.d(this.getClass().getName(), "Get offer failed, response code" + response.code());

            }
            // Called for every HTTP status, so callers must check the code themselves; the
            // provider id is passed back on failure statuses too.
            callback.onResultObject(response.code(),otype);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Could add more detailed logging to Crashlytics
            Log.w(this.getClass().getName(), "Failed to get offer", e);
            callback.onResultObject(-1,null);
        }
    }

    public void fetchProducts(final ProcessorCallback callback) {
        Response response;
        try {
            BillingManager billing = this.dataRepository;
            response = offerApi.getProducts().execute();
            // The list reaches setProducts only on a 200 with a body; a 200 with an empty body
            // changes nothing here but still reports 200 to the callback.
            if (response.code() == 200 && response.body() != null) {
                List products = (List) response.body();
                billing.setProducts(products);
            } else if (response.code() > -1) {
                // Could add more detailed logging to Crashlytics
                Log.d(this.getClass().getName(), "Get IAP products failed, response code" + response.code());
                this.reportHttpError(response.code(),response.raw());
            }

            callback.onResult(response.code());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Could add more detailed logging to Crashlytics
            Log.w(this.getClass().getName(), "Failed to get IAP products", e);
            callback.onResult(-1);
        }
    }

    public void fetchPurchases(final ProcessorCallback callback) {
        Response<List<IAPPurchase>> response;
        try {
            // A fresh repository is made on each call; on a 200 with a body, the server's list is
            // handed to replacePurchases.
            PurchaseRepository billing = new PurchaseRepository(context);
            response = offerApi.getPurchases().execute();
            if (response.code() == 200 && response.body() != null) {
                List<IAPPurchase> products = response.body();
                billing.replacePurchases(products);
            } else if (response.code() > -1) {
                // Could add more detailed logging to Crashlytics
                Log.d(this.getClass().getName(), "Get IAP purchases failed, response code" + response.code());
                this.reportHttpError(response.code(),response.raw());
            } else {
                billing.removeOldPurchases();
            }
            callback.onResult(response.code());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Could add more detailed logging to Crashlytics
            Log.w(this.getClass().getName(), "Failed to get IAP purchases", e);
            callback.onResult(-1);
        }
    }

    /**
     * Reports failure by throwing rather than through a callback. An IOException from the network
     * call reaches the caller uncaught, and a non-200 status becomes UNEXPECTED_RESPONSE carrying
     * that status. A 200 returns the body, which may be null.
     */
    public IAPCustomOffer validateOfferCode(String offerId) throws ServerAccessException, IOException {
        IAPCustomOffer offer=null;
        Response<IAPCustomOffer> response;
        IAPOfferCodeBody offerCode = new IAPOfferCodeBody(offerId);
        Log.d(this.getClass().getName(), "Trying validate offer code " + offerId);
        response = offerApi.validateOfferCode(offerCode).execute();
        if (response.code() == 200) {
            offer = response.body();
        } else if (response.code() > -1) {
            Log.w(this.getClass().getName(), "Failed to validate offer code  " + response.code());
            reportHttpError(response.code(),response.raw());
            throw new ServerAccessException(ServerAccessException.ErrorReason.UNEXPECTED_RESPONSE, response.code());
        } else {
            Log.d(this.getClass().getName(), "Failed to validate offer code " + response.code());
            throw ServerAccessException.NO_INTERNET_CONNECTION_EXCEPTION;
        }
        return offer;
    }

    public void validateProduct(IAPValidate purchase, ProcessorObjectCallback callback) {
        Response<IAPPurchase> response;
        try {
            Log.d(this.getClass().getName(), "Validate product with product id: "+purchase.getGoogle_product_id()+" order id: "+purchase.getOrder_id());
            // The request carries the order id, product id and token; the status decides whether
            // the locally kept validation record is removed.
            response = offerApi.validateGooglePurchase(purchase).execute();
            IapValidateRepository offerValidation = new IapValidateRepository(context);
            // Only a 200 with a body grants the purchase. The purchase is saved, the theme flag is
            // switched on, the pending validation is deleted and the cached user stats are
            // cleared.
            if (response.code() == 200) {
                PurchaseRepository purchases = new PurchaseRepository(context);
                if (response.body() != null){
                    purchases.savePurchase(response.body());
                    SettingsPrefs prefs = SettingsPrefs.getInstance(context);
                    prefs.setUpsiTheme(true);
                    offerValidation.deleteValidate(purchase);
                    UserSession session = UserSession.getInstance(context);
                    session.setUserStats(null);
                }
            } else if (response.code() > -1) {
                // Statuses 400 and 404 also delete the pending validation, while other failures
                // such as 500 keep it in IapValidateRepository.
                if (response.code() == 400||response.code() == 404) {
                    offerValidation.deleteValidate(purchase);
                }
                // Could add more detailed logging to Crashlytics
                Exception e = new Exception("Validate product failed: " + response.code()+" OrderId: "+ purchase.getOrder_id()+" GoogleProduct: "+ purchase.getGoogle_product_id()+" Token: "+ purchase.getPurchase_token());
                // Crashlytics gets a created exception whose message holds the status, order id,
                // product id and purchase token of the failed call.
                FirebaseCrashlytics.getInstance().recordException(e);
                this.reportHttpError(response.code(),response.raw());
            }
            // The original purchase is passed back for every HTTP status; only a thrown exception
            // yields -1 with null.
            callback.onResultObject(response.code(),purchase);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.w(this.getClass().getName(), "Failed to validate product", e);
            callback.onResultObject(-1,null);
        }
    }
}
