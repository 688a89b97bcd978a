/*
 * Builds a menu list from a set of base entries and inserts, right after the first entry, a run of
 * either purchase rows or product rows. reloadItems picks the base entries by whether the user
 * session has an id, setData supplies the products and purchases, and both redraw the list.
 * getItemViewType maps a position to a MenuItem view type or to the raw types 8 for products and 9
 * for purchases. onCreateViewHolder inflates one layout per type, and bindViewHolder casts the
 * holder by that type and binds it. A non-empty purchase list replaces the product rows entirely.
 */
package app.adapter;

import app.common.FacebookLoginUtil;
import app.listener.ActionCallbacks;
import app.prefs.UserSession;

import app.ui.holder.ActionPairHolder;
import app.ui.holder.ActionViewHolder;
import app.ui.holder.AppViewHolder;
import app.ui.holder.ButtonViewHolder;
import app.ui.holder.ClickableViewHolder;
import app.ui.holder.DismissLinkHolder;
import app.ui.holder.MembershipHolder;
import app.ui.holder.PlayerViewHolder2;
import app.ui.holder.PromoViewHolder;
import app.ui.holder.SubscriptionHolder;
import app.ui.holder.ToggleButtonViewHolder;
import app.ui.holder.UserActionViewHolder;
import app.ui.holder.UserProfileViewHolder2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.PurchaseBox;
import fi.pelmeza.data.pojo.IAPProduct;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {

    private Context context;
    private ActionCallbacks listener;
    /**
     * Base entries as MenuItem values; the list stays empty until reloadItems runs.
     */
    private List menuItems;
    private List iapProducts;
    private List purchases;

    public MenuAdapter(Context context, ActionCallbacks listener) {
        this.context = context;
        this.listener = listener;
        menuItems = new ArrayList();
        iapProducts = new ArrayList();
        purchases = new ArrayList<PurchaseBox>();
    }

    private void addDefaultItems() {
        menuItems.add(MenuItem.PROFILE);
        menuItems.add(MenuItem.BUTTONS);
        menuItems.add(MenuItem.SOCIAL_MEDIA);
        menuItems.add(MenuItem.RATE);
        menuItems.add(MenuItem.HELP);
        menuItems.add(MenuItem.SETTINGS_AND_REDEEM);
        menuItems.add(MenuItem.FOOTER);
    }

    private void addFirstTimeItems() {
        menuItems.add(MenuItem.FIRST_TIME);
        menuItems.add(MenuItem.RESTORE);
        menuItems.add(MenuItem.HELP);
        menuItems.add(MenuItem.SETTINGS);
    }

    @Override
    public int getItemCount() {
        // Only one inserted run is counted, and a non-empty purchase list hides the products.
        // Example: 7 default entries and 2 purchases give 9 rows.
        if(purchases != null && purchases.size() > 0) {
            return menuItems.size()+purchases.size();
        } else {
            return menuItems.size()+iapProducts.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the first base entry, so menuItems must be non-empty whenever the
        // count is above zero, which holds only once reloadItems has filled it.
        if(position < 1) {
            return ((MenuItem)menuItems.get(position)).getViewType();
        } else {
            if(purchases != null && purchases.size() > 0) {
                // Positions 1 to purchases.size() are purchase rows, and later positions step back
                // by the run length into menuItems. With 7 entries and 2 purchases, position 3
                // maps to menuItems[1] and position 8 maps to menuItems[6].
                if((position-1) < purchases.size()) {
                    return 9;
                } else {
                    return ((MenuItem) menuItems.get(position - purchases.size())).getViewType();
                }
            } else {
                // Same mapping with the product run, used when there are no purchases.
                if ((position - 1) < iapProducts.size())
                    return 8;
                else
                    return ((MenuItem) menuItems.get(position - iapProducts.size())).getViewType();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((AppViewHolder) viewHolder, position);
    }

    public void bindViewHolder(AppViewHolder viewHolder, int position) {

        // Applied on every bind and for every type, so no menu holder returns to the recycle pool
        // while this flag stays off.
        viewHolder.setIsRecyclable(false);

        // The MenuItem types are compared before the raw 8 and 9, so MenuItem numbers must stay
        // clear of 8 and 9 for the product and purchase branches to be reached. Those two branches
        // index their lists with position - 1 because the run starts right after the first entry.
        if(viewHolder.getItemViewType() == MenuItem.PROFILE.getViewType()) {
            ((UserProfileViewHolder2) viewHolder).bind();
        } else if(viewHolder.getItemViewType() == MenuItem.FIRST_TIME.getViewType()) {
            ((UserActionViewHolder) viewHolder).bind();
        } else if(viewHolder.getItemViewType() == MenuItem.BUTTONS.getViewType()) {
            ((MembershipHolder) viewHolder).bind();
        } else if(viewHolder.getItemViewType() == MenuItem.SOCIAL_MEDIA.getViewType()) {
            ((PlayerViewHolder2) viewHolder).bind();
        } else if(viewHolder.getItemViewType() == MenuItem.HELP.getViewType()) {
            ((ActionViewHolder) viewHolder).bind();
        } else if(viewHolder.getItemViewType() == MenuItem.RESTORE.getViewType()) {
            ((ToggleButtonViewHolder) viewHolder).bind();
        } else if(viewHolder.getItemViewType() == MenuItem.RATE.getViewType()) {
            ((ButtonViewHolder) viewHolder).bind();
        } else if(viewHolder.getItemViewType() == MenuItem.SETTINGS.getViewType()) {
            ((ClickableViewHolder) viewHolder).bind();
        } else if(viewHolder.getItemViewType() == MenuItem.SETTINGS_AND_REDEEM.getViewType()) {
            ((ActionPairHolder) viewHolder).bindClicks();
        } else if(viewHolder.getItemViewType() == 8) {
            ((PromoViewHolder) viewHolder).bind((IAPProduct) iapProducts.get(position-1));
        } else if(viewHolder.getItemViewType() == 9) {
            ((SubscriptionHolder) viewHolder).bind((PurchaseBox) purchases.get(position-1));
        } else if(viewHolder.getItemViewType() == MenuItem.FOOTER.getViewType()) {
            ((DismissLinkHolder) viewHolder).bind();
        }
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Each type inflates its own layout without attaching it to the parent; the profile holder
        // also receives whether Facebook login is enabled for this context.
        if (type == MenuItem.PROFILE.getViewType()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_user_info2, viewGroup, false);
            return new UserProfileViewHolder2(view, context, listener, FacebookLoginUtil.isFacebookLoginEnabled(context));
        } else if(type == MenuItem.FIRST_TIME.getViewType()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_user_action, viewGroup, false);
            return new UserActionViewHolder(view, context, listener);
        } else if(type == MenuItem.BUTTONS.getViewType()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_membership, viewGroup, false);
            return new MembershipHolder(view, context, listener);
        } else if(type == MenuItem.SOCIAL_MEDIA.getViewType()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_social_media_players2, viewGroup, false);
            return new PlayerViewHolder2(view, context, listener);
        } else if(type == MenuItem.HELP.getViewType()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_action, viewGroup, false);
            return new ActionViewHolder(view, context, listener);
        } else if(type == MenuItem.RATE.getViewType()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_button, viewGroup, false);
            return new ButtonViewHolder(view, context, listener);
        } else if(type == MenuItem.SETTINGS.getViewType()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_clickable, viewGroup, false);
            return new ClickableViewHolder(view, context, listener);
        } else if(type == MenuItem.SETTINGS_AND_REDEEM.getViewType()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_settings_and_redeem, viewGroup, false);
            return new ActionPairHolder(view, context, listener);
        } else if(type == MenuItem.RESTORE.getViewType()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_restore, viewGroup, false);
            return new ToggleButtonViewHolder(view, context, listener);
        } else if(type == 8) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subscription_promo, viewGroup, false);
            return new PromoViewHolder(view, context, listener);
        } else if(type == 9) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subscription_status, viewGroup, false);
            return new SubscriptionHolder(view, context, listener);
        } else if(type == MenuItem.FOOTER.getViewType()) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dismiss_footer, viewGroup, false);
            return new DismissLinkHolder(view, context, listener);
        }

        // getItemViewType only yields MenuItem types, 8 or 9, so this is reached only when a type
        // number comes back that has no branch here.
        throw new RuntimeException("There is no type that matches the type " + type);
    }

    /**
     * Rebuilds the base entries from scratch, so repeated calls never duplicate them. With no
     * session id it uses the four first-time entries; otherwise it uses the seven default entries,
     * which end with the footer.
     */
    public void reloadItems() {
        menuItems.clear();

        if(UserSession.getInstance(context).getSessionId() == null) {
            addFirstTimeItems();
        } else {
            addDefaultItems();
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps both lists by reference and redraws. iapProducts is read whenever purchases is null or
     * empty, so it has to be a list in that case.
     */
    public void setData(List iapProducts, List purchases) {
        this.iapProducts = iapProducts;
        this.purchases = purchases;
        notifyDataSetChanged();
    }

    /**
     * Ties each base entry to the view type used for its row. Numbers 8 and 9 are not among them
     * because the adapter uses those directly for product and purchase rows. Declaration order
     * does not matter, since only these numbers are compared.
     */
    private enum MenuItem {

        PROFILE(0),
        FIRST_TIME(1),
        BUTTONS(3),
        SOCIAL_MEDIA(4),
        HELP(5),
        RATE(10),
        SETTINGS(11),
        SETTINGS_AND_REDEEM(12),
        RESTORE(6),
        FOOTER(7);

        final int viewType;

        MenuItem(int viewType) {
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }
    }
}
