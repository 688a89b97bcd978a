/*
 * Binds a selectable row that shows the signed-in user's profile picture and a title, and
 * highlights its card only when the item is selected. bind takes the title from the item and the
 * picture from the user session, so every such row shows the same avatar.
 */
package app.ui.holder;

import app.ui.item.ListItem;
import app.ui.item.ToggleItem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.ui.component.FramedProfilePicView;

import app.prefs.UserSession;

public class AvatarCardHolder extends RecyclerView.ViewHolder implements RowBinder {

    private FramedProfilePicView avatar;
    private TextView titleText;
    private CardView card;

    private Context context;

    public AvatarCardHolder(@NonNull View itemView, Context context) {
        super(itemView);

        this.context = context;

        avatar = itemView.findViewById(R.id.uprf_pic);
        titleText = itemView.findViewById(R.id.uprf_title);
        card = itemView.findViewById(R.id.uprf_frame);
    }

    private Context getContext() {
        return context;
    }

    @Override
    public void bind(ListItem item) {
        // The adapter must pass only ToggleItem rows here; any other ListItem makes this cast
        // throw ClassCastException.
        ToggleItem toggleItem = (ToggleItem) item;
        final UserSession account = UserSession.getInstance(getContext());
        titleText.setText(getContext().getString(toggleItem.getTitleRes()));
        avatar.setSingleProfileImage(account.getProfilePic(), "upsi_black");

        if (toggleItem.isSelected()) {
            card.setVisibility(View.VISIBLE);
            card.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            // INVISIBLE rather than GONE keeps the card's space, so the row layout stays the same
            // whether the item is selected or not.
            card.setVisibility(View.INVISIBLE);
        }
    }
}
