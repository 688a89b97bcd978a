package app.listener;

import com.android.billingclient.api.ProductDetails;

/**
 * Offer list actions of the purchase screen.
 */
public interface Dismissible {

    void close();

    void onPurchaseRequested(ProductDetails product, ProductDetails.SubscriptionOfferDetails offerDetail);

    void openLegalPage();

    void showOfferCodeInput();
}
