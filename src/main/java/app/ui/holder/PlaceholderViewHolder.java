/*
 * Action-row holder that binds no data; the Context argument is accepted but not stored.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * View holder without bound data.
 *
 */
public class PlaceholderViewHolder extends BaseActionHolder {

    public PlaceholderViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
    }


}
