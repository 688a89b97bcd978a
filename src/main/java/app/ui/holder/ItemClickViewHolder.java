package app.ui.holder;

import android.content.Context;
import android.view.View;

import app.listener.CartListener;

/**
 * Holder for a clickable list item.
 *
 */
public class ItemClickViewHolder extends SimpleHolder2 {

    private Context context;
    private CartListener itemListener;


    /**
     * The listener is kept for the holder's lifetime and called on every row click.
     */
    public ItemClickViewHolder(View itemView, Context context, CartListener listener) {
        super(itemView);
        this.context = context;
        this.itemListener = listener;
    }


    /**
     * Call listener with selected item.
     *
     * @param item Info item.
     * @param view Clicked view.
     */
    private void notifyItemClicked(Integer item, View view) {
        itemListener.onGroupSelected(item);
    }


    /**
     * Bind click listener to the item.
     */
    public void bindItem(int position, Integer item ) {
        // The listener is set again on each bind, so a recycled row reports the item it currently
        // shows.
        itemView.setOnClickListener(v -> notifyItemClicked(item, v));
    }


}
