/*
 * Shows a disc's price formatted as euros in the device's default locale, and hides the price view
 * when the disc has no price.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;

import java.text.NumberFormat;
import java.util.Currency;

public class PriceHolder extends SimpleHolder2 {

    private Context context;
    private TextView priceView;

    public PriceHolder(@NonNull View view, Context context) {
        super(view);
        this.context = context;
        this.priceView = view.findViewById(R.id.discPrice);
    }

    public void bind(PapiDisc papiDisc) {

        // A fresh formatter on each bind picks up the current default locale; for example, 12.5
        // formats as €12.50 in a US English locale.
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        formatter.setCurrency(Currency.getInstance("EUR"));

        if (papiDisc.getPrice() != null) {
            priceView.setText(formatter.format(papiDisc.getPrice()));
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
        }
    }

}
