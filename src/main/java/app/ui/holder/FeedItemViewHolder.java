/*
 * Renders one purchase feed entry and routes its tap to a store action. bind picks texts by
 * comparing the entry's user with the signed-in session and by the BillingManager's subscription
 * state; for another user's entry without an active subscription it can fill the discount block
 * from the product details map. The tap handler, set at the end of bind, reuses the same item,
 * session and billing manager and checks whether the discount block is visible. Taps within one
 * second of the last accepted one are dropped through lastClickTime, which each holder keeps for
 * itself.
 */
package app.ui.holder;

import billing.BillingManager;
import billing.PriceFormatter;

import app.common.AdapterViewUtils;
import app.common.DateUtils;
import app.prefs.UserSession;

import app.listener.FeedActionListener;

import androidx.appcompat.content.res.AppCompatResources;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.ProductDetails;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.IAPOfferBody;
import fi.pelmeza.data.firebase.FirebaseFeedItem;
import fi.pelmeza.data.pojo.IAPPriceText;
import fi.pelmeza.ui.component.FramedProfilePicView;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * View holder for news feed item list item.
 *
 */
public class FeedItemViewHolder extends BaseHeaderHolder {

    private final Context context;
    private final FeedActionListener listener;
    private final TextView nameView;
    private final TextView timeView;
    private final TextView actionView;
    private final FramedProfilePicView avatarView;
    private final TextView priceView;
    private final TextView discountView;
    private final ConstraintLayout layout;
    /**
     * Elapsed-realtime timestamp of the last accepted tap; starting at 0 lets the first tap
     * through once the device has been up longer than CLICK_INTERVAL.
     */
    private long lastClickTime = 0;
    private static final long CLICK_INTERVAL = 1000L;

    public FeedItemViewHolder(View itemView, Context context, FeedActionListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        this.timeView = itemView.findViewById(R.id.time);
        this.nameView = itemView.findViewById(R.id.name);
        this.actionView = itemView.findViewById(R.id.feed_action);
        this.avatarView = itemView.findViewById(R.id.profile);
        this.priceView = itemView.findViewById(R.id.feed_price);
        this.discountView = itemView.findViewById(R.id.old_price);
        this.layout = itemView.findViewById(R.id.discount_container);
        this.layout.setVisibility(View.GONE);
    }

    private Context appContext() {
        return this.context;
    }

    private void onItemClicked(FirebaseFeedItem item, UserSession session, BillingManager repository, View view) {
        // Ignore repeated clicks within the interval.
        if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_INTERVAL) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Own entry: grace period or on hold opens subscription editing, an inactive subscription
        // opens the purchase options, and an active one does nothing.
        if (item.getPurchaseItem().getUser().getUserId() == session.getUserId()) {
            if (repository.isInGracePeriod() || repository.isOnHold()) {
                listener.openSubscriptionEditing();
            } else  if (!repository.isActive()) {
                listener.openIapOptions();
            }
        } else {
            // Another user's entry opens the offer only while the discount block is visible and
            // the item reports a coupon; otherwise the purchase options open unless the
            // subscription is active.
            if (layout.getVisibility() == View.VISIBLE && item.getPurchaseItem().isCouponAvailable()) {
                // The offer body takes the item's offer token and the purchaser's user id cast to
                // int.
                IAPOfferBody offerBody = new IAPOfferBody(item.getPurchaseItem().getOfferToken(), (int) item.getPurchaseItem().getUser().getUserId());
                listener.openIapOffer(offerBody);
            } else {
                if (!repository.isActive()) {
                    listener.openIapOptions();
                }
            }
        }
    }

    /**
     * Consume feed item data to update purchase texts and relative time views.
     *
     */
    public void bind(FirebaseFeedItem item, HashMap productDetalis) {
        // Entries without a purchase item or user are skipped: no text, time or click listener is
        // set for them.
        if (item.getPurchaseItem() == null || item.getPurchaseItem().getUser() == null)
            return;

        // The billing manager comes from the application object, so the context's application
        // context must be an UpsiApplication or the cast throws.
        BillingManager repository = ((UpsiApplication) context.getApplicationContext()).getDataRepository();
        UserSession session = UserSession.getInstance(appContext());
        if (item.getPurchaseItem().getUser().getUserId() == session.getUserId()) {
            this.avatarView.setBackground(AppCompatResources.getDrawable(appContext(), R.drawable.background_rounded_v));
            if (repository.isActive()) {
                this.nameView.setText(R.string.banner_active_subscription);
                this.actionView.setText(R.string.store_purchase_renew);
            } else if (repository.isInGracePeriod()) {
                    this.nameView.setText(R.string.banner_grace_subscription);
                    this.actionView.setText(R.string.store_purchase_repair);
            } else if (repository.isOnHold()) {
                this.nameView.setText(R.string.banner_grace_subscription);
                this.actionView.setText(R.string.store_purchase_extension);
            } else {
                this.nameView.setText(R.string.banner_grace_subscription);
                this.actionView.setText(R.string.store_feed_description);
            }
        } else {
            this.avatarView.setSingleProfileImage(item.getPurchaseItem().getUser().getPic(), item.getPurchaseItem().getUser().getFrame());
            // Active subscribers see only the title naming the purchaser; the action line is
            // hidden.
            if (repository.isActive()) {
                this.nameView.setText(appContext().getString(R.string.store_feed_title, AdapterViewUtils.firstName(context, item.getPurchaseItem().getUser())));
                this.actionView.setVisibility(View.GONE);
            } else {
                this.nameView.setText(appContext().getString(R.string.store_feed_title_inactive, AdapterViewUtils.firstName(context, item.getPurchaseItem().getUser())));
                this.actionView.setText(R.string.store_feed_description_inactive);
                // These saving limits go to getOfferText; a null result from it leaves the
                // discount block unchanged.
                final Integer minSaving = repository.getOfferLimitMinSaving();
                final Double minRelativeSaving = repository.getOfferLimitMinRelativeSaving();
                if (productDetalis != null) {
                    // The lookup uses the boxed Integer key 0, and the value is cast to a map
                    // whose last iterated value is taken as the offer details; a missing map
                    // leaves details null.
                    HashMap planMap = (HashMap) productDetalis.get(0);
                    ProductDetails.SubscriptionOfferDetails details = null;
                    if (planMap != null) {
                        Iterator<Map.Entry> it = planMap.entrySet().iterator();
                        // The last entry is used.
                        while (it.hasNext()) {
                            details = (ProductDetails.SubscriptionOfferDetails) it.next().getValue();
                        }
                    }
                    // The discount block appears only when details exist, the formatter gives a
                    // price text with an offer price, and getOfferText returns a reduced price;
                    // the offer price text goes to the old-price view and the reduced price to the
                    // price view.
                    if (details != null) {
                        PriceFormatter priceFormatter = new PriceFormatter();
                        IAPPriceText pricing = priceFormatter.getPriceText(context, details);
                        if (pricing != null && pricing.getOfferPriceText() != null) {
                            String reducedPrice = priceFormatter.getOfferText(context, details, minSaving, minRelativeSaving);
                            if (reducedPrice != null) {
                                discountView.setText(pricing.getOfferPriceText());
                                priceView.setText(reducedPrice);
                                layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
        // getSorting is read as epoch milliseconds and shown as a relative date; when it is null
        // the time view keeps its earlier text.
        if (item.getSorting() != null) {
            Date date = new Date(item.getSorting().longValue());
            this.timeView.setText(DateUtils.formatRelativeDate(context, date, false));
        }
        // The listener captures this bind's item, session and billing manager, so a recycled row
        // acts on the entry it currently shows.
        itemView.setOnClickListener(v -> onItemClicked(item, session, repository, v));
    }

}
