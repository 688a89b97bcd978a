/*
 * Declares shop endpoints under /v2 rather than /rest: inventory, store, orders, wishlist, and a
 * call to set a promoted ad. Because each path starts with a slash, it replaces any path in
 * whichever base URL the interface is built with. Cancel, paid and wishlist removal take free-form
 * string maps as their bodies.
 */
package api;

import fi.pelmeza.data.pojo.PapiAd;
import fi.pelmeza.data.pojo.PapiAddWishList;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiOrder;
import fi.pelmeza.data.pojo.PapiOrderResponse;
import fi.pelmeza.data.pojo.PapiStore;
import fi.pelmeza.data.pojo.PapiUpdateWishList;
import fi.pelmeza.data.pojo.PapiWishlist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ShopApi {
    /**
     * Each filter entry becomes a query parameter, and an empty map sends none.
     */
    @GET("/v2/shop/inventory")
    Call<List<PapiDisc>> getShopInventory(@QueryMap HashMap<String, String> filters);

    @GET("/v2/shop")
    Call<PapiStore> getShopStore();

    /**
     * All orders in the list go in one request and get one response.
     */
    @POST("/v2/shop/order")
    Call<PapiOrderResponse> placeOrder(@Body List<PapiOrder> orders);

    @POST("/v2/shop/order/cancel")
    Call<Void> cancelOrder(@Body Map<String, String> body);

    @POST("/v2/shop/order/paid")
    Call<Void> markOrderPaid(@Body Map<String, String> body);

    @GET("/v2/shop/wishlist")
    Call<List<PapiWishlist>> getWishlist();

    @POST("/v2/shop/wishlist/add")
    Call<PapiWishlist> addToWishlist(@Body PapiAddWishList body);

    @POST("/v2/shop/wishlist/remove")
    Call<Void> removeFromWishlist(@Body Map<String,String> body);

    @POST("/v2/shop/wishlist/update")
    Call<PapiWishlist> updateWishlist(@Body PapiUpdateWishList body);

    // admin stuff
    @POST("/v2/shop/admin/promote/set")
    Call<Void> setPromoteAd(@Body PapiAd papiAd);

}
