/*
 * Renders a disc row in one of two modes chosen in bind. For event categories 13 and 14, when the
 * disc has both turn and speed values, it shows the speed and a graded turn icon; otherwise it
 * shows an out-of-stock note or the lowest price in euros. Each mode sets the visibility of every
 * price and flight view, so a recycled holder carries no visibility over. Model name, image and
 * click listener are set in both modes.
 */
package app.ui.holder;

import app.common.ImageLoader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;

import app.listener.DiscListener;

import java.text.NumberFormat;
import java.util.Currency;

public class FlightDiscViewHolder extends BaseHolder {
    private TextView modelView;
    private TextView priceLabelView;
    private TextView priceView;
    private TextView speedView;
    private ImageView discImage;
    private ImageView turnPositiveIcon;
    private ImageView turnNegativeIcon;

    private Context context;

    private Context getContext() {
        return context;
    }

    public FlightDiscViewHolder(@NonNull View itemView, Context context) {
        super(itemView);

        this.context = context;

        modelView = itemView.findViewById(R.id.model);
        speedView = itemView.findViewById(R.id.speedValue);
        priceView = itemView.findViewById(R.id.price);
        priceLabelView = itemView.findViewById(R.id.priceLabel);
        discImage = itemView.findViewById(R.id.discImage);
        turnPositiveIcon = itemView.findViewById(R.id.iconTurnPositive);
        turnNegativeIcon = itemView.findViewById(R.id.iconTurnNegative);
    }

    private static void onDiscClicked(DiscListener listener, PapiDisc disc, int eventCategory, View view) {
        listener.onDiscSelected(disc, eventCategory);
    }

    private long timestamp = 0;

    public void bind(int eventCategory, PapiDisc disc, int position, DiscListener listener) {
        // Flight numbers
        if (((disc.getFlight_turn() != null && disc.getFlight_speed() != null) && (eventCategory == 14)) || ((disc.getFlight_turn() != null && disc.getFlight_speed() != null) && (eventCategory == 13))) {
            // Flight mode: the price views hide, and speed plus both turn icons start visible
            // before the turn value narrows them down.
            priceView.setVisibility(View.GONE);
            priceLabelView.setVisibility(View.GONE);

            speedView.setVisibility(View.VISIBLE);
            turnPositiveIcon.setVisibility(View.VISIBLE);
            turnNegativeIcon.setVisibility(View.VISIBLE);

            speedView.setText(disc.getFlight_speed());

            // The turn string must parse as a number; Double.parseDouble throws
            // NumberFormatException otherwise, and the bind fails.
            double turnValue = Double.parseDouble(disc.getFlight_turn());
            // Zero shows no turn icon; a positive or negative turn shows exactly one icon whose
            // drawable grades the size in three steps.
            if (turnValue == 0) {
                turnNegativeIcon.setVisibility(View.GONE);
                turnPositiveIcon.setVisibility(View.GONE);
            } else if (turnValue > 0) {
                turnNegativeIcon.setVisibility(View.GONE);
                turnPositiveIcon.setVisibility(View.VISIBLE);
                // Positive steps: up to 0.5 uses level 1, up to 1.0 level 2, above that level 3;
                // e.g. 0.75 picks level 2 and 1.5 picks level 3.
                if (turnValue <= 0.5) {
                    turnPositiveIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_turn_positive_1));
                } else if (turnValue <= 1.0) {
                    turnPositiveIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_turn_positive_2));
                } else {
                    turnPositiveIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_turn_positive_3));
                }
            } else if (turnValue < 0) {
                turnPositiveIcon.setVisibility(View.GONE);
                turnNegativeIcon.setVisibility(View.VISIBLE);
                // Negative steps mirror the positive ones by size: -0.5 up to 0 is level 1, down
                // to -1.0 level 2, below that level 3; e.g. -2 picks level 3.
                if (turnValue >= -0.5) {
                    turnNegativeIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_turn_negative_1));
                } else if (turnValue >= -1.0) {
                    turnNegativeIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_turn_negative_2));
                } else {
                    turnNegativeIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_turn_negative_3));
                }
            }
        } else {
            // Price mode: the flight views hide. The stock check comes first, so a disc with
            // quantity 0 shows out of stock even when it has a lowest price.
            speedView.setVisibility(View.GONE);
            turnPositiveIcon.setVisibility(View.GONE);
            turnNegativeIcon.setVisibility(View.GONE);

            // The number layout follows the default locale while the currency is forced to euro.
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            formatter.setCurrency(Currency.getInstance("EUR"));

            // Disc price
            if ((disc.getVariantsQuantity() != null) && (disc.getVariantsQuantity() < 1)) {
                // Disc is out of stock
                priceView.setText(getContext().getString(R.string.product_list_out_of_stock));
                priceView.setVisibility(View.VISIBLE);
                priceLabelView.setVisibility(View.GONE);
            } else if (disc.getLowestPrice() != null) {
                // Disc has price
                priceLabelView.setText(getContext().getString(R.string.product_lowest_price_short));
                priceView.setText(formatter.format(disc.getLowestPrice()));
                priceView.setVisibility(View.VISIBLE);
                priceLabelView.setVisibility(View.VISIBLE);
            } else {
                // Disc has no price
                priceView.setVisibility(View.GONE);
                priceLabelView.setVisibility(View.GONE);
            }
        }

        modelView.setText(disc.getModel());
        ImageLoader.loadImage(disc.getImage(), discImage, getContext(), R.drawable.generic_disc_icon);
        // Set again on every bind so a recycled row reports the disc it currently shows.
        itemView.setOnClickListener((view) -> onDiscClicked(listener, disc, position, view));
    }
}
