/*
 * Binds the place row of a game plan form, showing the chosen layout's name. Tapping the name
 * calls the listener's onPlaceSearchClick, and tapping the remove icon calls onPlaceCleared.
 */
package app.ui.holder;

import app.listener.GamePlanFormListener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;

public class InviteViewHolder extends BaseHolder2 {

    private Context context;
    private GamePlanFormListener listener;

    private TextView nameView;
    private ImageView removeView;

    public InviteViewHolder(View itemView, Context context, GamePlanFormListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        nameView = itemView.findViewById(R.id.nameView);
        removeView = itemView.findViewById(R.id.removeView);
    }

    private void onNameClick(View view) {
        listener.onPlaceSearchClick();
    }

    private void onRemoveClick(View view) {
        listener.onPlaceCleared();
    }

    /**
     * layout must not be null, because its name is read without a check.
     */
    public void bind(PlannedGameInviteStrategy strategy, NewCourseLayoutBox layout) {

        nameView.setText(layout.getName());
        nameView.setOnClickListener((view) -> {
            onNameClick(view);
        });

        // The remove icon is hidden only for FREE_FOR_ALL; it is visible for every other strategy
        // value, including null.
        if(strategy == PlannedGameInviteStrategy.FREE_FOR_ALL) {
            removeView.setVisibility(View.GONE);
        } else {
            removeView.setVisibility(View.VISIBLE);
        }

        // The click listener is set even when the icon is hidden, but a GONE view receives no
        // taps.
        removeView.setOnClickListener((view) -> {
            onRemoveClick(view);
        });
    }

}
