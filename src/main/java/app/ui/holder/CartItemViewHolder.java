/*
 * Row holder for a cart entry. bind puts the store name into the from_store string resource and
 * shows it in the one name view, using the context passed in at construction.
 */
package app.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.StoreCartItem;

public class CartItemViewHolder extends BaseRowHolder {

    private Context context;

    private TextView storeNameText;

    public CartItemViewHolder(final View itemView, Context context) {
        super(itemView);

        this.context = context;

        this.storeNameText = itemView.findViewById(R.id.nameStoreText);
    }

    private Context getContext() {
        return context;
    }

    public void bind(StoreCartItem item) {

        Resources res = getContext().getResources();
        // The string resource places the name, so the wording and word order stay in the
        // translations.
        storeNameText.setText(res.getString(R.string.from_store, item.getStoreName()));
    }
}
