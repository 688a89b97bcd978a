/*
 * Shows which store a disc is available at, using the discAtStore string with the store name, and
 * hides the line when that name is unknown.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;

public class StoreHolder extends SimpleHolder2 {

    private Context context;
    private TextView storeView;

    public StoreHolder(@NonNull View view, Context context) {
        super(view);
        this.context = context;
        this.storeView = view.findViewById(R.id.discStore);
    }

    private Context getContext() {
        return context;
    }

    public void bind(PapiDisc papiDisc) {

        // Both the store info and its name must be non-null; otherwise the view is hidden, so a
        // recycled row shows no stale store.
        if (papiDisc.getStoreInfo() != null && papiDisc.getStoreInfo().getName() != null) {
            storeView.setText(getContext().getResources().getString(R.string.discAtStore, papiDisc.getStoreInfo().getName()));
            storeView.setVisibility(View.VISIBLE);
        } else {
            storeView.setVisibility(View.GONE);
        }
    }

}
