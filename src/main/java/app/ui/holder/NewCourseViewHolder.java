/*
 * Binds the card that starts a new game plan. It shows the session user's picture and a title,
 * which names a course box when one is given. Tapping it opens GamePlanActivity: a free-for-all
 * plan for the box, or an invitees plan with no box. The user's last location is attached when
 * known. With no box and no friends, an error dialog is shown instead. A rating-class icon appears
 * when rating is enabled and statistics provide a class.
 */
package app.ui.holder;

import app.common.ImageLoader;
import app.common.RatingUtils;
import app.course.UserRepository;
import app.dialog.ErrorDialogs;
import app.prefs.UserSession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.GamePlanActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.dash.DashPersonalOverallStatistics;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.ui.component.FramedProfilePicView;

public class NewCourseViewHolder extends BaseHeaderHolder {

    private final ConstraintLayout container;

    private final FramedProfilePicView ownerPic;

    private final TextView nameView;

    private final ImageView ratingIcon;

    private final Context context;

    private final int kindOne = 1;
    private final int kindTwo = 2;

    /**
     * Elapsed-realtime timestamp of the last accepted tap, used for a one-second debounce.
     */
    private long lastClickTime = 0;

    public NewCourseViewHolder(View itemView, Context context){
        super(itemView);
        this.context = context;
        this.container = itemView.findViewById(R.id.upsi_button);
        this.ownerPic = itemView.findViewById(R.id.box_owner_pic);
        this.nameView = itemView.findViewById(R.id.upsi_name);
        this.ratingIcon = itemView.findViewById(R.id.box_rating_icon);
    }

    private Context getContext(){
        return context;
    }

    private void onBoxClicked(NewCourseBox newCourseBox, Location location, View v){
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        UserRepository userRepo = new UserRepository(context);
        // countFriends is evaluated on every accepted tap. A box on its own is enough to proceed,
        // while with no box at least one friend is needed.
        if(userRepo.countFriends() > 0 || newCourseBox != null) {
            Intent intent;
            if(newCourseBox == null) {
                intent = GamePlanActivity.newInviteesIntent(
                        getContext());
            } else {
                // The box's gid is narrowed to int with intValue before it is passed on.
                intent = GamePlanActivity.newFreeForAllIntent(
                        getContext(), newCourseBox.getGId().intValue());
            }

            if(location != null) {
                intent.putExtra(GamePlanActivity.EXTRA_LAST_LOCATION, location);
            }

            ((Activity) getContext()).startActivityForResult(intent, 28001);
        } else {
            ErrorDialogs.showDialog(context, R.string.common_error,  R.string.game_plan_no_friend);
        }
    }

    private void setClickListener(NewCourseBox newCourseBox, Location userLocation){
        container.setOnClickListener(v -> onBoxClicked(newCourseBox, userLocation, v));
    }

    public void bind(NewCourseBox newCourseBox, Location userLocation, DashPersonalOverallStatistics statistics){
        UserSession session = UserSession.getInstance(getContext());
        // The picture is always the session user's own, whatever box is bound.
        ownerPic.setSingleProfileImage(session.getProfilePic(), session.getProfileFrame());

        if(newCourseBox != null) {
            nameView.setText(context.getResources().getString(R.string.upsi_name_2, newCourseBox.getName()));
            setClickListener(newCourseBox, userLocation);
        } else {
            // Both branches set a listener, so a recycled row never keeps the previous row's box.
            nameView.setText(R.string.upsi_name);
            setClickListener(null, userLocation);
        }

        // All four conditions must hold to look up an icon. If any of them fails, the icon is
        // hidden.
        if (RatingUtils.isRatingEnabled(context) && statistics != null && statistics.getOverall() != null &&
                statistics.getOverall().getRating_class() != null) {
            int iconResource = ImageLoader.getRatingClassIcon(statistics.getOverall().getRating_class());
            if(iconResource != -1){
                ratingIcon.setVisibility(View.VISIBLE);
                ratingIcon.setImageResource(iconResource);
            }
        } else {
            ratingIcon.setVisibility(View.GONE);
        }
    }

}
