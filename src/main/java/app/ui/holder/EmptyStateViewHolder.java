/*
 * Fills an empty-state row whose title and subtitle are chosen by the noFriends flag.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fi.pelmeza.R;

public class EmptyStateViewHolder extends BaseHolder {
    private Context context;
    private TextView title;
    private TextView subtitle;

    public EmptyStateViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
    }

    /**
     * True shows only the title. False shows a different title plus a visible subtitle. Both
     * branches set the subtitle's visibility, so a reused holder never keeps the earlier state.
     */
    public void setEmptyState(boolean noFriends) {
        if (noFriends) {
            title.setText(R.string.noFriendsText);
            subtitle.setVisibility(View.GONE);
        } else {
            title.setText(R.string.friendsListMissing);
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(R.string.youNeedFriendsForPlansText);
        }
    }
}
