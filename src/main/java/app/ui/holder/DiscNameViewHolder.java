package app.ui.holder;

import app.listener.ActionListener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.prefs.UserSession;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Name row of the disc page: model, manufacturer and price.
 */
public class DiscNameViewHolder extends BaseDiscHolder {

    private Context context;
    private ActionListener listener;
    private TextView nameText;
    private TextView manufacturerText;
    private TextView priceText;

    public DiscNameViewHolder(final View itemView, Context context, ActionListener listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;

        nameText = itemView.findViewById(R.id.disc_name);
        manufacturerText = itemView.findViewById(R.id.disc_manufacturer);
        priceText = itemView.findViewById(R.id.disc_price);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returns false, so the long press is not reported as consumed.
     */
    private boolean onDiscLongClick(PapiDisc disc, View view) {
        listener.onDiscSelected(disc);
        return false;
    }

    public void bind(PapiDisc disc) {

        UserSession userSession = UserSession.getInstance(getContext());

        // As in the disc list, only admins get the long press that opens the promotion dialog.
        if (userSession.isAdmin()) {
            nameText.setOnLongClickListener(d -> onDiscLongClick(disc, d));
        }

        nameText.setText(disc.getModel());
        manufacturerText.setText(disc.getManufacturer());

        // Prices are shown in euros in the device locale's currency style. With no price the
        // price view is hidden.
        if (disc.getPrice() != null) {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance("EUR"));
            priceText.setText(format.format(disc.getPrice()));
            priceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setVisibility(View.GONE);
        }
    }
}
