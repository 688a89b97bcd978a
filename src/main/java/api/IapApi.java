/*
 * Declares in-app purchase endpoints: validating a Google purchase, checking offer availability,
 * validating an offer code, and listing products and purchases. The validation and offer checks
 * POST a body object, while the two listings are plain GETs with no parameters.
 */
package api;

import fi.pelmeza.data.dash.IAPOfferBody;
import fi.pelmeza.data.dash.IAPOfferCodeBody;
import fi.pelmeza.data.pojo.IAPCustomOffer;
import fi.pelmeza.data.pojo.IAPProduct;
import fi.pelmeza.data.pojo.IAPPurchase;
import fi.pelmeza.data.pojo.IAPValidate;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface IapApi {

    @POST("/rest/iap/purchase/google")
    Call<IAPPurchase> validateGooglePurchase(@Body IAPValidate iapBody);

    @POST("/rest/iap/offer/availability")
    Call<IAPCustomOffer> getOfferAvailability(@Body IAPOfferBody body);

    @POST("/rest/iap/offer/code/validate")
    Call<IAPCustomOffer> validateOfferCode(@Body IAPOfferCodeBody body);

    @GET("/rest/iap/products")
    Call<List<IAPProduct>> getProducts();

    @GET("/rest/iap/purchases")
    Call<List<IAPPurchase>> getPurchases();
}
