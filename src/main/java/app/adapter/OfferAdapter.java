/*
 * Builds the list of subscription offers for a purchase screen. The constructor picks which offer
 * of each product to show, stored as single-entry product-to-offer maps. The list has a carousel
 * row, one row per chosen offer and a footer row. When redeemed is set, the offer rows are
 * replaced by one action-button row. markRedeemed and showSingleOffer change the chosen state
 * after construction.
 */
package app.adapter;

import app.ui.holder.ActionButtonHolder;
import app.ui.holder.CarouselViewHolder;
import app.ui.holder.OfferFooterHolder;
import app.ui.holder.ProductHolder;

import billing.PriceFormatter;

import app.listener.Dismissible;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.pojo.IAPCustomOffer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

// View types: 1 carousel, 2 product offer, 3 action button, 4 footer
public class OfferAdapter extends RecyclerView.Adapter {
    private Context context;
    private Dismissible listener;
    /**
     * Each map holds exactly one product and one of its offers. onBindViewHolder reads only the
     * first entry of each map.
     */
    private List<HashMap<ProductDetails, ProductDetails.SubscriptionOfferDetails>> offers = new ArrayList<>();
    private boolean redeemed;
    /**
     * Tags loaded from the app's data repository; an offer carrying any of them is shown instead
     * of the product's base offer.
     */
    private final String[] customOfferKeywords;
    private boolean bonusEnabled;
    private boolean couponEnabled;

    public OfferAdapter(Context context, Dismissible listener, boolean accountEligibile,
                        List<ProductDetails> productDetails, IAPCustomOffer customOffer, boolean bonusEnabled, boolean couponEnabled) {
        this.context = context;
        UpsiApplication app = (UpsiApplication) context.getApplicationContext();
        this.customOfferKeywords = app.getDataRepository().getOfferTags();
        // The accountEligibile flag is stored as redeemed. When true, the layout has three rows:
        // carousel, action button and footer.
        this.redeemed = accountEligibile;
        this.bonusEnabled = bonusEnabled;
        this.couponEnabled = couponEnabled;
        Date today = new Date();
        // The custom-offer path is taken only when the custom offer has an identifier and an
        // expiry date after now, and reports itself redeemable. Otherwise the keyword path is
        // used.
        if (customOffer != null && customOffer.getOffer_identifier() != null && customOffer.getOffer_valid_until() != null &&
                customOffer.getOffer_valid_until().after(today) && customOffer.isRedeemable()) {
            for (ProductDetails productDetail : productDetails) {
                if (productDetail.getProductId().equals(customOffer.getProduct_id()) && productDetail.getSubscriptionOfferDetails() != null) {
                    // Look for the custom offer among the product's offers
                    boolean specific = false;
                    // First pass: the custom identifier must belong to an offer tagged
                    // custom-offer or custom-code-offer. Without that tag, the second pass adds
                    // nothing for this product.
                    for (ProductDetails.SubscriptionOfferDetails offer : productDetail.getSubscriptionOfferDetails()) {
                        if (offer.getOfferTags().contains("custom-offer") || offer.getOfferTags().contains("custom-code-offer")) {
                            if (Objects.equals(offer.getOfferId(), customOffer.getOffer_identifier())) {
                                specific = true;
                                break;
                            }
                        }
                    }
                    // Now check variants
                    for (ProductDetails.SubscriptionOfferDetails offer : productDetail.getSubscriptionOfferDetails()) {
                        // Offers for which PriceFormatter returns no price text are skipped.
                        if (new PriceFormatter().getPriceText(context, offer) != null) {
                            // Only the offer matching the custom offer identifier is added
                            if (specific && offer.getOfferId() != null && (offer.getOfferId().equals(customOffer.getOffer_identifier()))) {
                                HashMap<ProductDetails, ProductDetails.SubscriptionOfferDetails> map = new HashMap<>();
                                map.put(productDetail, offer);
                                offers.add(map);
                            }
                        }
                    }
                }
            }
        } else {

            // Add the offers matching the keywords, otherwise the base offer of each product
            for (ProductDetails productDetail : productDetails) {
                boolean specific = false;
                HashMap<ProductDetails, ProductDetails.SubscriptionOfferDetails> map;

                if (productDetail.getSubscriptionOfferDetails() != null) {
                    for (ProductDetails.SubscriptionOfferDetails offer : productDetail.getSubscriptionOfferDetails()) {
                        // Custom-tagged offers and base offers with a null id are never candidates
                        // here. Every remaining offer whose tags contain a configured keyword is
                        // added, so one product can contribute several rows.
                        if (!(offer.getOfferTags().contains("custom-offer") || offer.getOfferTags().contains("custom-code-offer")) && offer.getOfferId() != null) {
                            if (matchesRestriction(offer)) {
                                map = new HashMap<>();
                                map.put(productDetail, offer);
                                offers.add(map);
                                specific = true;
                            }
                        }
                    }

                    // Fallback when no keyword offer matched: the first offer with a null id,
                    // which is the product's base offer, is added. At most one offer is added
                    // here.
                    if (!specific) {
                        for (ProductDetails.SubscriptionOfferDetails offer : productDetail.getSubscriptionOfferDetails()) {
                            if (offer.getOfferId() == null) {
                                map = new HashMap<>();
                                map.put(productDetail, offer);
                                offers.add(map);
                                break;
                            }
                        }
                    }

                }
            }
        }

        this.listener = listener;
    }

    /**
     * Returns true when any configured keyword appears in the offer's tags. A null or empty
     * keyword list matches nothing.
     */
    private boolean matchesRestriction(ProductDetails.SubscriptionOfferDetails offer) {
        if (customOfferKeywords != null && customOfferKeywords.length != 0) {
            for (String s : customOfferKeywords) {
                if (offer.getOfferTags().contains(s))
                    return true;
            }

            return false;
        }
        else
            return false;
    }

    @Override
    public int getItemCount() {
        if (redeemed)
            return 3;
        else
            return 1 + 1 + offers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (redeemed) {
            if (position == 0)
                return 1;
            else if (position == 1)
                return 3;
            else
                return 4;
        } else {
            if (position == 0)
                return 1;
            else if (position > 0 && position <= offers.size())
                return 2;
            else
                return 4;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are kept from being recycled, so each row keeps the holder it was first bound
        // with.
        holder.setIsRecyclable(false);
        if (holder.getItemViewType() == 1) {
            CarouselViewHolder carouselViewHolder = (CarouselViewHolder) holder;
            carouselViewHolder.populate();
        } else if (holder.getItemViewType() == 2) {
            ProductHolder productHolder = (ProductHolder) holder;
            ProductDetails productDetail = null;
            ProductDetails.SubscriptionOfferDetails offer = null;
            // Position 0 is the carousel, so offer rows are shifted down by one.
            HashMap<ProductDetails, ProductDetails.SubscriptionOfferDetails> map = offers.get(position -1);
            if (map != null) {

                for (Map.Entry<ProductDetails, ProductDetails.SubscriptionOfferDetails> pair : map.entrySet()) {
                    // Entries can only be one
                    productDetail = pair.getKey();
                    offer = pair.getValue();
                    break;
                }
            }
            // With a null map, both productDetail and offer stay null and are passed to bind as
            // they are.
            productHolder.bind(productDetail, offer);

        } else if (holder.getItemViewType() == 3) {
            ActionButtonHolder actionButtonHolder = (ActionButtonHolder) holder;
            actionButtonHolder.bind();
        }
        else if (holder.getItemViewType() == 4) {
            OfferFooterHolder offerFooterHolder = (OfferFooterHolder) holder;
            offerFooterHolder.bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 4) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_offer_footer, parent, false);
            return new OfferFooterHolder(view, context, listener);
        } else if (viewType == 1) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_carousel, parent, false);
            return new CarouselViewHolder(view, context, bonusEnabled, couponEnabled);
        } else if (viewType == 2) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_discs, parent, false);
            return new ProductHolder(view, context, listener);
        } else if (viewType == 3) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_action_button, parent, false);
            return new ActionButtonHolder(view, context, listener);
        }
        else
            throw new RuntimeException("There is no type that matches the type " + viewType);
    }

    /**
     * Switches to the three-row redeemed layout and refreshes the whole list.
     */
    public void markRedeemed() {
        this.redeemed = true;
        notifyDataSetChanged();
    }

    /**
     * Replaces every chosen offer with the given one, after rejecting null arguments. It does not
     * notify the RecyclerView, so the new list appears only once the caller refreshes it.
     */
    public void showSingleOffer(ProductDetails productDetail, ProductDetails.SubscriptionOfferDetails offerDetail) {
        if (productDetail == null || offerDetail == null) {
            throw new NullPointerException("Both product details " + productDetail + " and offer details "
                    + offerDetail + " must be set");
        }

        offers.clear();

        HashMap<ProductDetails, ProductDetails.SubscriptionOfferDetails> map = new HashMap<>();
        map.put(productDetail, offerDetail);
        offers.add(map);
    }
}
