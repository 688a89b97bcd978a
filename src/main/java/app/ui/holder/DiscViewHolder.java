/*
 * Shows one disc row in one of two modes: bindAvailable shows the image and price and opens disc
 * info on a row tap, while bindSold shows the icon card, detail text and cart button. Both modes
 * first run bindDisc, which sets the color swatch, title, detail and button from the
 * DiscCartController. Each mode then sets the visibility of the icon card, detail, button, price
 * and image views, so a recycled row switching modes shows the right set. Clicks go back to the
 * controller by adapter position: the button calls addToCart and the row calls showDiscInfo.
 */
package app.ui.holder;

import app.controller.DiscCartController;

import app.common.AdapterViewUtils;
import app.common.ImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.WeightGroup;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Holder for Disc list item.
 *
 */
public class DiscViewHolder extends SimpleHolder2 {

    private Context context;
    /**
     * Answers availability per position and receives the add-to-cart and show-info calls.
     */
    private DiscCartController cartController;
    private TextView titleView;
    private TextView detailView;
    private ConstraintLayout container;
    private CardView cardView;
    private CardView colorCard;
    private Button actionButton;
    private ImageView discImage;
    private TextView priceView;
    private TextView weightView;

    public DiscViewHolder(View itemView, Context context, DiscCartController cartController) {
        super(itemView);
        this.context = context;
        this.cartController = cartController;
        this.titleView = itemView.findViewById(R.id.title);
        this.detailView = itemView.findViewById(R.id.details);
        this.cardView = itemView.findViewById(R.id.iconBackground);
        this.colorCard = itemView.findViewById(R.id.iconColor);
        this.actionButton = itemView.findViewById(R.id.action);
        this.discImage = itemView.findViewById(R.id.disc_image);
        this.container = itemView.findViewById(R.id.content);
        this.priceView = itemView.findViewById(R.id.price);
        this.weightView = itemView.findViewById(R.id.weight);
    }

    private Context appContext() {
        return this.context;
    }

    /**
     * Notify listener to add disc to cart.
     *
     * @param position Clicked position.
     * @param view     Clicked view.
     */
    private void onAddClick(int position, View view) {
        cartController.addToCart(position);
    }

    /**
     * Notify listeners to display disc info.
     *
     * @param position Clicked position.
     * @param view     Clicked view.
     */
    private void onDetailsClick(int position, View view) {
        cartController.showDiscInfo(position);
    }

    /**
     * Consume data to represent disc model, weight and color.
     *
     * @param disc     Disc model.
     * @param position Disc position.
     */
    private void bindDisc(PapiDisc disc, WeightGroup group, int position) {
        // With a color code, the swatch takes that color and the weight view becomes invisible;
        // Color.parseColor throws IllegalArgumentException on a code it cannot parse. Without a
        // code, the swatch turns white and the weight view is shown, and the swatch's visibility
        // stays as it was.
        if (disc.getColorCode() != null) {
            int color = Color.parseColor(disc.getColorCode());
            this.colorCard.setCardBackgroundColor(color);
            this.colorCard.setVisibility(View.VISIBLE);
            this.weightView.setVisibility(View.INVISIBLE);
        } else {
            this.colorCard.setCardBackgroundColor(Color.WHITE);
            this.weightView.setVisibility(View.VISIBLE);
        }
        this.titleView.setText(disc.getTitle());
        // The detail text joins the color name and the weight group's localized description with
        // one space.
        this.detailView.setText(disc.getColorName() + " " + group.description(this.context.getResources()));
        // Both branches set the same theme color; only the label differs, add when the controller
        // reports the position available, details otherwise.
        if (this.cartController.isAvailable(position)) {
            this.actionButton.setText(context.getResources().getText(R.string.cart_button_add));
            this.actionButton.setTextColor(AdapterViewUtils.getThemeColor(appContext(), android.R.attr.textColorSecondaryInverse));
        } else {
            this.actionButton.setText(context.getResources().getText(R.string.cart_button_details));
            this.actionButton.setTextColor(AdapterViewUtils.getThemeColor(appContext(), android.R.attr.textColorSecondaryInverse));
        }
        // The button is disabled for unavailable positions, so its addToCart listener fires only
        // for available ones.
        this.actionButton.setEnabled(this.cartController.isAvailable(position));
        this.actionButton.setOnClickListener((v) -> this.onAddClick(position, v));
    }


    /**
     * Removes the content layout's background drawable; no method in this class sets one again.
     */
    public void clearBackground() {
        this.container.setBackground(null);
    }

    /**
     * Bind disc with image, price and a click listener to display disc info.
     */
    public void bindAvailable(PapiDisc disc, WeightGroup group, int position) {
        this.bindDisc(disc, group, position);
        // The image request appends the view's current pixel width as the w query value, e.g. a
        // width of 300 gives "?w=300"; before layout the width is 0.
        String discUrl = disc.getImage() + "?w=" + discImage.getWidth();
        ImageLoader.loadImage(discUrl,  discImage, appContext(), R.drawable.disc_hole);
        discImage.setVisibility(View.VISIBLE);
        // This row listener is set here and cleared in bindSold, so a recycled row does not keep
        // the other mode's handler.
        itemView.setOnClickListener((v) -> this.onDetailsClick(position, v));
        this.cardView.setVisibility(View.INVISIBLE);
        this.detailView.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.INVISIBLE);
        // The price is formatted in euros with the device locale's currency style, for example
        // €12.50 under US English. With no price, the price view is hidden.
        if (disc.getPrice() != null) {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance("EUR"));
            this.priceView.setText(format.format(disc.getPrice()));
            this.priceView.setVisibility(View.VISIBLE);
        } else {
            this.priceView.setVisibility(View.GONE);
        }
    }

    public void bindSold(PapiDisc disc, WeightGroup group, int position) {
        this.bindDisc(disc, group, position);
        // A row tap opens disc info only in available mode.
        itemView.setOnClickListener(null);
        // Passing null to setOnClickListener leaves the view's clickable flag as it was, so it is
        // cleared here as well.
        itemView.setClickable(false);
        this.cardView.setVisibility(View.VISIBLE);
        this.detailView.setVisibility(View.VISIBLE);
        this.actionButton.setVisibility(View.VISIBLE);
        this.priceView.setVisibility(View.GONE);
        this.discImage.setVisibility(View.GONE);
    }

}
