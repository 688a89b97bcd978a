/*
 * Holds a list row's badge text view, looked up once by id in the constructor, and shows or
 * removes it on request.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fi.pelmeza.R;

public class BadgeViewHolder extends RecyclerBaseViewHolder {
    private TextView badgeView;

    private Context context;

    public BadgeViewHolder(@NonNull View itemView, Context context) {
        super(itemView);

        this.context = context;
        badgeView = itemView.findViewById(R.id.badgeTextView);
    }

    public void setBadgeVisible(boolean showBadge) {
        if (showBadge) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden badge takes no layout space in the row.
            badgeView.setVisibility(View.GONE);
        }
    }
}
