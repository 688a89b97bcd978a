/*
 * Binds one shop disc row: manufacturer and model text, the lowest price formatted in euros when
 * present, the disc image, and a click that hands the disc and the given event value to the
 * DiscListener passed into bind.
 */
package app.ui.holder;

import app.common.ImageLoader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;

import app.listener.CartListener;
import app.listener.DiscListener;

import java.text.NumberFormat;
import java.util.Currency;

public class ShopDiscViewHolder extends BaseHolder {
    private TextView modelView;
    private TextView manufacturerView;
    private TextView priceLabelView;
    private TextView priceView;
    private ImageView discImage;
    private Context context;
    private CartListener listener;

    private Context getContext() {
        return context;
    }

    public ShopDiscViewHolder(@NonNull View itemView, Context context, CartListener cartListener) {
        super(itemView);

        this.context = context;
        this.listener = cartListener;

        modelView = itemView.findViewById(R.id.model);
        manufacturerView = itemView.findViewById(R.id.manufacturer);
        discImage = itemView.findViewById(R.id.discImage);
        priceView = itemView.findViewById(R.id.price);
        priceLabelView = itemView.findViewById(R.id.priceLabel);
    }

    private static void onDiscClicked(DiscListener listener, PapiDisc disc, int event, View view) {
        listener.onDiscSelected(disc, event);
    }

    /**
     * Every per-row value comes from the arguments, and each price view's visibility is set on
     * every call, so a recycled holder shows no stale price.
     */
    public void bind(PapiDisc papiDisc, int event, DiscListener discListener) {
        manufacturerView.setText(papiDisc.getManufacturer());
        modelView.setText(papiDisc.getModel());
        // A new formatter on each bind, with the default locale's number layout and the currency
        // forced to euro; e.g. 12.5 prints as €12.50 under a US locale.
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        formatter.setCurrency(Currency.getInstance("EUR"));
        // A null lowest price hides both the label and the value rather than showing zero.
        if (papiDisc.getLowestPrice() != null) {
            priceLabelView.setText(getContext().getString(R.string.product_lowest_price_short));
            priceView.setText(formatter.format(papiDisc.getLowestPrice()));
            priceView.setVisibility(View.VISIBLE);
            priceLabelView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
            priceLabelView.setVisibility(View.GONE);
        }
        ImageLoader.loadImage(papiDisc.getImage(), discImage, getContext(), R.drawable.generic_disc_icon);
        // The lambda captures this bind's disc and event and replaces any listener left from an
        // earlier bind.
        itemView.setOnClickListener((view) -> onDiscClicked(discListener, papiDisc, event, view));
    }
}
