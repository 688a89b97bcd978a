/*
 * Subscription row that shows a logo, title, expiry, notice and action text for one stored
 * purchase, and opens subscription editing when tapped. The shown state is chosen in order. On
 * hold comes first, then grace period. After those, the subscription end and scheduled pause dates
 * are compared with the current time, together with the autorenew flag.
 */
package app.ui.holder;

import app.common.DateUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.PurchaseBox;

import java.util.Date;

import app.common.ImageLoader;

import app.listener.ActionCallbacks;

public class SubscriptionHolder extends AppViewHolder {

    private TextView expiryView;
    private TextView actionView;
    private TextView noticeView;
    private TextView titleView;
    private ImageView logoView;

    private Context context;
    private ActionCallbacks listener;

    public SubscriptionHolder(final View itemView, Context context, ActionCallbacks listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;

        this.titleView = itemView.findViewById(R.id.twSubscriptionTitle);
        this.expiryView = itemView.findViewById(R.id.twExpiry);
        this.noticeView = itemView.findViewById(R.id.twNotice);
        this.actionView = itemView.findViewById(R.id.twSubscriptionAction);
        this.logoView = itemView.findViewById(R.id.ciIcon);
    }

    private Context getContext() {
        return context;
    }

    public void bind(PurchaseBox purchase) {

        final SubscriptionHolder self = this;

        // The logo is always the same bundled drawable, whatever the purchase.
        ImageLoader.loadDrawable(
            AppCompatResources.getDrawable(this.context, R.drawable.ic_lightbulb),
            this.logoView, getContext());

        // Only that exact product name changes the title; any other keeps the title from the
        // layout.
        if (purchase.product_name.equals("upsi_black")) {
            this.titleView.setText(R.string.txt_subscription_premium);
        }

        // On hold is checked first, so a purchase flagged both on hold and in grace period shows
        // the hold text.
        if (purchase.isOn_hold()) {
            this.expiryView.setText(R.string.txt_subscription_hold);
            this.actionView.setText(R.string.txt_subscription_store);
            this.noticeView.setVisibility(View.GONE);

        } else if (purchase.isGrace_period()) {
            // In grace period the expiry line is hidden and the notice carries the message
            // instead.
            this.expiryView.setVisibility(View.GONE);
            this.noticeView.setText(R.string.txt_subscription_grace);
            this.actionView.setText(R.string.txt_subscription_store);

        } else {

            this.noticeView.setVisibility(View.GONE);
            this.actionView.setText(R.string.txt_subscription_manage);

            // With both dates set there are three cases. When both dates are after now, the
            // scheduled-pause text shows both dates, e.g. end tomorrow and pause next week. When
            // the end is before now and the pause after now, the paused-until text shows. Anything
            // else, including a pause already past or a date exactly equal to now, falls to the
            // renew text.
            if (purchase.getSubscription_end() != null
                && purchase.getPause_scheduled_until() != null)
            {
                Date now = new Date();

                if (purchase.getSubscription_end().after(now)
                    && purchase.getPause_scheduled_until().after(now)
                ) {
                    // subscription is active; pause scheduled after it
                    this.expiryView.setText(getContext().getString(R.string.txt_subscription_expiry_scheduled_pause,
                        DateUtils.formatLocal(purchase.getSubscription_end()),
                        DateUtils.formatLocal(purchase.getPause_scheduled_until())
                    ));
                }
                else if (purchase.getSubscription_end().before(now)
                    && purchase.getPause_scheduled_until().after(now))
                {
                    // subscription has ended; paused until date
                    this.expiryView.setText(getContext().getString(R.string.txt_subscription_expiry_paused,
                        DateUtils.formatLocal(purchase.getPause_scheduled_until())
                    ));

                }
                else
                {
                    purchase.getPause_scheduled_until().before(now);

                    // Autorenew picks txt_subscription_expiry, otherwise
                    // txt_subscription_expiry_stops, both filled with the end date from
                    // DateUtils.formatLocal.
                    if (purchase.isAutorenews()) {
                        // will continue billing
                        this.expiryView.setText(getContext().getString(R.string.txt_subscription_expiry,
                            DateUtils.formatLocal(purchase.getSubscription_end())
                        ));

                    } else {
                        // will stop billing
                        this.expiryView.setText(getContext().getString(R.string.txt_subscription_expiry_stops,
                            DateUtils.formatLocal(purchase.getSubscription_end())
                        ));
                    }

                }

            } else if (purchase.getSubscription_end() != null) {

                // Same renew choice as above, used when no pause date is set.
                if (purchase.isAutorenews()) {
                    // will continue billing
                    this.expiryView.setText(getContext().getString(R.string.txt_subscription_expiry,
                        DateUtils.formatLocal(purchase.getSubscription_end())
                    ));

                } else {
                    // will stop billing
                    this.expiryView.setText(getContext().getString(R.string.txt_subscription_expiry_stops,
                        DateUtils.formatLocal(purchase.getSubscription_end())
                    ));
                }
            } else {
                // No end date at all shows the free text.
                this.expiryView.setText(R.string.txt_subscription_free);
            }
        }

        // The whole row opens subscription editing, whichever state was shown.
        this.itemView.setOnClickListener(v -> self.onItemClick(v));
    }

    private void onItemClick(View view) {

        this.listener.openSubscriptionEditing();
    }
}
