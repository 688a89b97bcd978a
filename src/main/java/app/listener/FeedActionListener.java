package app.listener;

import fi.pelmeza.data.dash.IAPOfferBody;

/**
 * Purchase related feed items.
 */
public interface FeedActionListener {

    void openSubscriptionEditing();

    void openIapOptions();

    void openIapOffer(IAPOfferBody body);
}
