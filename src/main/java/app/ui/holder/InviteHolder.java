/*
 * Binds the invite row of a game plan form. Its add and remove buttons are passed on to the form
 * listener, and its title either states who may join or lists the invitees by first name. Only
 * when the strategy allows choosing invitees does tapping the title open the invitee picker with
 * the current players and invitees.
 */
package app.ui.holder;

import app.listener.GamePlanFormListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.SelectInvitedActivity;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;

import java.util.ArrayList;

public class InviteHolder extends RowHolder {

    private TextView titleText;
    private ImageView addButton;
    private ImageView removeButton;
    private Context context;
    private GamePlanFormListener listener;
    private long lastClick = 0;
    /**
     * Captured before any recolouring, so that a reused row can return from gray to the layout's
     * own text colours.
     */
    private ColorStateList defaultTitleColors;

    public InviteHolder(View view, Context context, GamePlanFormListener listener) {
        super(view);
        this.context = context;
        this.listener = listener;
        titleText = view.findViewById(R.id.invite_text);
        defaultTitleColors = titleText.getTextColors();
        addButton = view.findViewById(R.id.invite_add_button);
        removeButton = view.findViewById(R.id.invite_remove_button);
    }

    private Context getContext() {
        return context;
    }

    private void onAddClick(View view) {
        listener.onDatePickerClick();
    }

    private void onRemoveClick(View view) {
        listener.onPlaceSearchClick();
    }

    private void openInviteSelection(ArrayList<String> players, ArrayList<UserBox> invitees, View v) {
        // Taps within 1000 ms of the last accepted one are dropped, so only one picker opens. The
        // result returns to the hosting Activity under request code 26301.
        if (SystemClock.elapsedRealtime() - lastClick < 1000) {
            return;
        }
        lastClick = SystemClock.elapsedRealtime();
        Intent intent = SelectInvitedActivity.createIntent(getContext(), players, invitees);
        ((Activity) getContext()).startActivityForResult(intent, 26301);
    }

    public void bind(PlannedGameInviteStrategy inviteStrategy, boolean hideAdd, boolean hideRemove,
                     ArrayList<String> players, ArrayList<UserBox> invited, boolean inviteesOnly) {

        addButton.setOnClickListener(this::onAddClick);

        if (hideAdd) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
        removeButton.setOnClickListener(this::onRemoveClick);

        if (hideRemove) {
            removeButton.setVisibility(View.GONE);
        } else {
            removeButton.setVisibility(View.VISIBLE);
        }

        // Cleared first because holders are reused; without this, a row that switched to a fixed
        // text would keep an older picker listener.
        titleText.setOnClickListener(null);
        if (inviteStrategy == PlannedGameInviteStrategy.FREE_FOR_ALL) {
            titleText.setText(R.string.invite_anyone);
            titleText.setTextColor(Color.GRAY);
        } else if (inviteStrategy == PlannedGameInviteStrategy.INVITEES_INVITE && inviteesOnly) {
            titleText.setText(R.string.invite_yourself_only);
            titleText.setTextColor(Color.GRAY);
        } else {
            titleText.setOnClickListener(v -> openInviteSelection(players, invited, v));
            titleText.setTextColor(defaultTitleColors);

            // With no invitees, the title shows the yourself-only text but still opens the picker
            // when tapped.
            if (invited == null || invited.size() == 0) {
                titleText.setText(R.string.invite_yourself_only);
            } else {
                // Build invited text from the first names of the invitees
                Resources resources = getContext().getResources();
                StringBuilder inviteText = new StringBuilder();

                // Joins the first words of the screen names: the first name alone, middle names
                // after a comma, and the last after the invite_and string. Example: "Ann Lee",
                // "Bob Ray", "Cy Do" give "Ann, Bob and Cy", and two names give "Ann and Bob".
                for (int i = 0; i < invited.size(); i++) {
                    String name = invited.get(i).getScreenName();
                    // Splitting on single spaces keeps the text before the first space, or the
                    // whole name if it has no space.
                    String[] splittedName = name.split(" ");

                    if (i == 0) {
                        inviteText = new StringBuilder(splittedName[0]);
                    } else {
                        // If this is last element
                        if (i == invited.size() - 1) {
                            inviteText.append(" ").append(resources.getString(R.string.invite_and)).append(" ").append(splittedName[0]);
                        } else {
                            inviteText.append(", ").append(splittedName[0]);
                        }
                    }
                }
                titleText.setText(inviteText.toString());
            }
        }
    }
}
