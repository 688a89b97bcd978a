/*
 * Binds one subscription product row from billing ProductDetails and one of its subscription
 * offers, choosing between a plain price layout and a discounted layout with a struck-through
 * normal price. PriceFormatter builds the price texts. The offer limits read from the
 * application's BillingManager go into getOfferText, whose result decides the layout. A tap on the
 * row hands both objects to the Dismissible listener to request a purchase.
 */
package app.ui.holder;

import app.listener.Dismissible;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;

import billing.BillingManager;
import billing.PriceFormatter;
import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.pojo.IAPPriceText;

public class ProductHolder extends ActionRowHolder {

    private Context context;
    private Dismissible actions;

    private TextView titleView;
    private TextView subtitleView;
    private TextView offerView;
    private TextView priceView;
    private TextView discountView;

    public ProductHolder(@NonNull View view, Context context, Dismissible actions) {
        super(view);
        this.context = context;
        this.actions = actions;
        this.titleView = view.findViewById(R.id.productTitle);
        this.subtitleView = view.findViewById(R.id.productSubtitle);
        this.offerView = view.findViewById(R.id.productOffer);
        this.priceView = view.findViewById(R.id.productPrice);
        this.discountView = view.findViewById(R.id.productDiscount);
    }

    private void onClick(ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails subscriptionDetails, View v) {
        actions.onPurchaseRequested(productDetails, subscriptionDetails);
    }

    public void bind(ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails subscriptionDetails) {
        // Both arguments are required; a null fails fast here with a message naming both values,
        // before any view is touched.
        if(productDetails == null || subscriptionDetails == null) {
            throw new NullPointerException("Both product details " + productDetails + " and subscription offer details " + subscriptionDetails + " must be set");
        }

        // Two fixed app-name suffixes are removed from the store title; any spaces around them
        // stay.
        String title = productDetails.getTitle().replace("(Upsi Frisbeegolf)", "").replace("(Upsi Disc Golf)", "");
        titleView.setText(title);

        subtitleView.setText(productDetails.getDescription());

        PriceFormatter priceFormatter = new PriceFormatter();

        IAPPriceText priceText = priceFormatter.getPriceText(context, subscriptionDetails);

        String discountText = null;
        // The offer limits are read only when an offer price exists; the cast needs the
        // application object to be the app's own Application subclass.
        if(priceText.getOfferPriceText() != null) {
            BillingManager dataManager = ((UpsiApplication) context.getApplicationContext()).getDataRepository();
            Integer minAbsSaving = dataManager.getOfferLimitMinSaving();
            Double minRelativeSaving = dataManager.getOfferLimitMinRelativeSaving();

            discountText = priceFormatter.getOfferText(
                    context, subscriptionDetails, minAbsSaving, minRelativeSaving);
        }

        // Either condition sends the row to the plain layout: the normal price goes into the
        // discount view, and the offer and struck price views are hidden.
        if(priceText.getOfferPriceText() == null || discountText == null) {
            //No offer or no discount
            discountView.setText(priceText.getJustNormalPriceText());

            offerView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);

        } else {
            //A discount price
            String normalPriceText = priceText.getOfferPriceText() + priceText.getAfterThatText();

            offerView.setText(normalPriceText);
            priceView.setText(priceText.getJustNormalPriceText());

            // The strike-through flag is OR-ed into the existing paint flags, so other flags on
            // the view are kept.
            priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            discountView.setText(discountText);

            offerView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
        }

        // The listener captures this bind's arguments, so a recycled row requests the product it
        // currently shows.
        itemView.setOnClickListener((View v) -> onClick(productDetails, subscriptionDetails, v));
    }

}
