/*
 * Displays a user search row with avatar, name, an optional details section and alternating row
 * colours, and opens the user's info screen on tap. bind sets the row content and click handler.
 * openUserInfo drops taps that come within a second of the last accepted one, then starts the info
 * activity for a result; a WrapperDataNotFoundException is recorded to Crashlytics and shown as a
 * toast instead.
 */
package app.ui.holder;

import app.common.AdapterViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.R;
import fi.pelmeza.UserInfoActivity;
import fi.pelmeza.data.WrapperDataNotFoundException;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.ui.component.FramedProfilePicView;

public class UserClickViewHolder extends BaseViewHolder {
    private FramedProfilePicView avatarView;
    private TextView nameView;
    private ConstraintLayout rowLayout;
    private ConstraintLayout detailsLayout;
    private Context context;
    /**
     * Elapsed-realtime milliseconds of the last accepted tap; 0 means none yet, so the first tap
     * passes.
     */
    private long lastClickTime = 0;

    private Context getContext() {
        return context;
    }

    public UserClickViewHolder(@NonNull View itemView, Context context) {
        super(itemView);

        this.context = context;

        nameView = itemView.findViewById(R.id.nameTextView);
        avatarView = itemView.findViewById(R.id.userImageView);
        rowLayout = itemView.findViewById(R.id.userRowLayout);
        detailsLayout = itemView.findViewById(R.id.detailsLayout);

        TextView coachField = itemView.findViewById(R.id.coachTextView);
        // The coach line gets a fixed placeholder once at creation, and bind never changes it.
        coachField.setText(context.getResources().getString(R.string.profile_search_details_coach_placeholder));
    }

    private void openUserInfo(UserBox userBox, View v) {
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }

        // Stored before the launch attempt, so a failed launch still starts the one-second window.
        lastClickTime = SystemClock.elapsedRealtime();

        try {
            // The context must be an Activity for the cast on the next line; 27001 is the request
            // code handed back to that activity's onActivityResult.
            Intent intent = new Intent(UserInfoActivity.createIntentForUserBox(getContext(), userBox.getId(), null));
            ((Activity) context).startActivityForResult(intent, 27001);
        } catch (WrapperDataNotFoundException e) {
            // Only WrapperDataNotFoundException is caught; it is recorded as a non-fatal report
            // and the user sees a long toast.
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(context, R.string.wrapper_data_not_found_error, Toast.LENGTH_LONG).show();
        }
    }

    public void hideDetails() {
        detailsLayout.setVisibility(View.GONE);
    }

    public void bind(UserBox userBox, int position, boolean showAdditionalDetails) {
        Resources resources = getContext().getResources();

        // bind only ever makes the details visible; hiding them goes through hideDetails, so a
        // recycled holder keeps its last state unless the caller hides it.
        if (showAdditionalDetails) {
            detailsLayout.setVisibility(View.VISIBLE);
        }

        nameView.setText(userBox.getScreenName());
        avatarView.setSingleProfileImage(userBox.getPic(), userBox.getFrame());

        // Even positions get gray100 and odd ones gray200, so positions 0, 1, 2 alternate gray100,
        // gray200, gray100.
        if (position % 2 == 0) {
            rowLayout.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.gray100));
        } else {
            rowLayout.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.gray200));
        }

        // Replaced on each bind so the tap opens the user this row currently shows.
        itemView.setOnClickListener((view) -> openUserInfo(userBox, view));
    }
}
