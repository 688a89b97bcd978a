/*
 * Shows a putt type as an icon with an optional label. C1, C2 and TI get the narrow disc logo plus
 * text, CX gets the X stamp icon, and any other type only hides the label.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import fi.pelmeza.R;
import fi.pelmeza.data.PuttType;

public class PuttTypeViewHolder extends RecyclerBaseViewHolder {
    private TextView labelView;
    private ImageView iconView;

    private Context context;

    public PuttTypeViewHolder(@NonNull View itemView, Context context) {
        super(itemView);

        this.context = context;

        iconView = itemView.findViewById(R.id.puttTypeIconImageView);
        labelView = itemView.findViewById(R.id.puttTypeTextView);
    }

    private Context getContext() {
        return context;
    }

    public void bind(PuttType type) {
        if ((type == PuttType.C1) || (type == PuttType.C2) || (type == PuttType.TI)) {
            iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_disc_logo_narrow));
            labelView.setVisibility(View.VISIBLE);

            if (type == PuttType.C1) {
                // C1 takes its label from a string resource, while C2 and TI show the enum
                // constant's name as is.
                labelView.setText(R.string.stamp_background);
            } else {
                labelView.setText(type.name());
            }
        } else {
            labelView.setVisibility(View.GONE);

            // Types other than CX leave the icon's drawable untouched, so a recycled holder keeps
            // the icon from its previous bind.
            if (type == PuttType.CX) {
                iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_x_stamp));
            }
        }
    }
}
