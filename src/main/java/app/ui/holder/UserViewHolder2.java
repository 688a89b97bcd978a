/*
 * Row for listing users in three modes that share one layout: a single user, a ranked user with a
 * place number, or a pair of users with a combined name and double avatar. Each bind method
 * applies the alternating background first and sets the rank view's visibility itself, so
 * switching modes on a recycled holder leaves no rank text behind.
 */
package app.ui.holder;

import app.common.AdapterViewUtils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.ui.component.FramedProfilePicView;

public class UserViewHolder2 extends RecyclerView.ViewHolder {
    private FramedProfilePicView avatarView;
    private TextView nameView;
    private ConstraintLayout rowLayout;
    private TextView rankView;
    private Context context;

    private Context getContext() {
        return context;
    }

    public UserViewHolder2(@NonNull View itemView, Context context) {
        super(itemView);

        this.context = context;

        nameView = itemView.findViewById(R.id.nameText);
        avatarView = itemView.findViewById(R.id.profileImage);
        rankView = itemView.findViewById(R.id.rankText);
        rowLayout = itemView.findViewById(R.id.rowLayout);
    }

    /**
     * Striping follows the adapter position: even rows get gray100, odd rows gray200.
     */
    private void applyRowBackground(int position) {
        if (position % 2 == 0) {
            rowLayout.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.gray100));
        } else {
            rowLayout.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.gray200));
        }
    }

    /**
     * Plain mode hides the rank view, since a recycled holder may last have shown a ranked row.
     */
    public void bindPlain(UserBox user, int adapterPosition) {
        applyRowBackground(adapterPosition);

        nameView.setText(user.getScreenName());
        avatarView.setSingleProfileImage(user.getPic(), user.getFrame());

        rankView.setVisibility(View.GONE);
    }

    public void bindRanked(UserBox user, int adapterPosition, int place) {
        applyRowBackground(adapterPosition);

        rankView.setVisibility(View.VISIBLE);
        // place is formatted into a string resource and is independent of adapterPosition, so e.g.
        // row 0 can show place 1.
        rankView.setText(getContext().getString(R.string.product_association_ranking, place));

        nameView.setText(user.getScreenName());
        avatarView.setSingleProfileImage(user.getPic(), user.getFrame());
    }

    /**
     * Pair mode also hides the rank; only bindRanked shows it.
     */
    public void bindPair(UserBox user1, UserBox user2, int adapterPosition) {
        applyRowBackground(adapterPosition);

        // Both screen names fill one templated string, and the avatar view receives both user
        // objects to draw two pictures.
        nameView.setText(context.getString(R.string.charts_pair_name_templated, user1.getScreenName(), user2.getScreenName()));
        avatarView.setDoubleProfileImage2(user1, user2);

        rankView.setVisibility(View.GONE);
    }
}
