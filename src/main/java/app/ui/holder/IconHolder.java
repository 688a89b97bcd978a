/*
 * Shows a single icon whose opacity marks it as enabled or disabled.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import fi.pelmeza.R;

public class IconHolder extends AppViewHolder {

    private ImageView iconView;
    private Context context;

    public IconHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        iconView = itemView.findViewById(R.id.icon);
    }

    public void setIconEnabled(boolean enabled) {
        if (!enabled) {
            // An alpha of 50 out of 255 draws the icon at about a fifth of full opacity.
            iconView.setImageAlpha(50);
        } else {
            iconView.setImageAlpha(255);
        }
    }
}
