/*
 * Shows how many products the cart holds and opens the cart screen when its button is pressed.
 * bind sets the count text and the click listener; clicks are debounced for 1000 ms and then start
 * the cart activity for a result.
 */
package app.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.StoreCartActivity;

import app.listener.CartListener;

public class CartButtonHolder extends BaseHolder {

    private long lastClickTime = 0;
    private TextView countView;
    private Button cartButton;

    private Context context;
    private CartListener listener;

    public CartButtonHolder(final View itemView, Context context, CartListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;

        this.countView = itemView.findViewById(R.id.twCount);
        this.cartButton = itemView.findViewById(R.id.btnGoToCart);
    }

    private Context getContext() {
        return context;
    }

    public void bind(int quantityTotal) {

        final CartButtonHolder self = this;

        // Exactly 1 uses the singular string; any other count, including 0, fills the plural
        // format, e.g. 3 gives lbl_store_product formatted with 3.
        if (quantityTotal == 1) {
            this.countView.setText(R.string.lbl_store_product_one);
        } else {
            this.countView.setText(getContext().getString(R.string.lbl_store_product, quantityTotal));
        }

        this.cartButton.setOnClickListener(v -> self.onCartClick(v));
    }

    private void onCartClick(View v) {
        // A second press within 1000 ms of an accepted one does nothing, e.g. 400 ms later.
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000) {
            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();

        // The result returns to that Activity under request code 32300; the context must be an
        // Activity, since any other context makes the cast throw ClassCastException.
        Intent i = StoreCartActivity.createIntent(this.context);
        ((Activity)this.context).startActivityForResult(i, 32300);
    }
}
