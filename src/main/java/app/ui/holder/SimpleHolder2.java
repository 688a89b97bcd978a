/*
 * Concrete plain ViewHolder used as the base of PriceHolder, StoreHolder and FlightRatingHolder;
 * it adds nothing.
 */
package app.ui.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleHolder2 extends RecyclerView.ViewHolder {

    public SimpleHolder2(@NonNull View itemView) {
        super(itemView);
    }
}
