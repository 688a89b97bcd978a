/*
 * User row showing a formatted name and framed picture on the primary row colour; a tap opens the
 * user info screen for that user. Clicks are debounced for 1000 ms. The screen is started for a
 * result from the given context, which must be an Activity.
 */
package app.ui.holder;

import app.common.AdapterViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.R;
import fi.pelmeza.UserInfoActivity;
import fi.pelmeza.data.WrapperDataNotFoundException;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.ui.component.FramedProfilePicView;

public class UserItemHolder2 extends BaseViewHolder {

    private long lastClickTime = 0;
    private TextView nameView;
    private FramedProfilePicView picView;
    private FrameLayout rowLayout;
    private Context context;

    public UserItemHolder2(final View itemView, Context context) {
        super(itemView);

        this.context = context;

        this.nameView = itemView.findViewById(R.id.twUserItemName);
        this.picView = itemView.findViewById(R.id.ciUserItemImage);
        this.rowLayout = itemView.findViewById(R.id.flUserItemRow);
    }

    private Context getContext() {
        return context;
    }

    public void bind(UserBox user, int position) {

        final UserItemHolder2 self = this;
        final Resources resources = getContext().getResources();

        // The name goes through the lbl_username format rather than being shown raw.
        this.nameView.setText(resources.getString(R.string.lbl_username, user.getName()));
        this.picView.setSingleProfileImage(
            user.getPic(),
            user.getFrame()
        );

        this.rowLayout.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.primaryRowColor));

        // Replaced on every bind, so a click carries the user the row currently shows.
        this.itemView.setOnClickListener(view -> self.onItemClick(user, view));
    }

    public void reset() {
    }

    private void onItemClick(UserBox user, View view) {

        // mis-clicks prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000) {
            // Example: accepted at 10000 ms, a click at 10900 ms is dropped and one at 11000 ms
            // passes.
            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();

        try {
            // createIntentForUserBox can throw WrapperDataNotFoundException, which is caught
            // below; otherwise the screen is started under request code 27001.
            Intent intent = new Intent(UserInfoActivity.createIntentForUserBox(getContext(), user.getId(), null));
            ((Activity)this.context).startActivityForResult(intent, 27001);

        } catch (WrapperDataNotFoundException e) {
            // On that failure the exception is recorded to Crashlytics and a long toast is shown;
            // no screen opens.
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(this.context, R.string.err_userinfo_not_found, Toast.LENGTH_LONG).show();
        }
    }
}
