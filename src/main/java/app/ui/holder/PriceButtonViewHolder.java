/*
 * Binds a total-price row with an action button. The price is shown in euros inside the full_price
 * string, and a button click passes the bound action code to CartCallback.onStoreClick.
 */
package app.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.listener.CartCallback;

import fi.pelmeza.R;

import java.text.NumberFormat;
import java.util.Currency;

public class PriceButtonViewHolder extends BaseRowHolder {

    private Context context;

    private CartCallback listener;
    private TextView amountText;
    private Button actionButton;

    public PriceButtonViewHolder(final View itemView, Context context, CartCallback listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;
        this.actionButton = itemView.findViewById(R.id.button);
        this.amountText = itemView.findViewById(R.id.amountText);
    }

    private Context getContext() {
        return context;
    }

    private void onActionClick(int action, View view) {
        listener.onStoreClick(action);
    }

    public void bind(int action, double price) {

        Resources res = getContext().getResources();
        // The currency instance follows the device locale for symbol placement and separators,
        // while setCurrency forces euros. For example, 12.5 appears as €12.50 in a US English
        // locale.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance("EUR"));
        amountText.setText(res.getString(R.string.full_price, format
                .format(price)));
        actionButton.setOnClickListener(a -> onActionClick(action, a));
    }
}
