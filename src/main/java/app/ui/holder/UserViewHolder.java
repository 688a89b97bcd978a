package app.ui.holder;

import app.common.AdapterViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.UserInfoActivity;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.ui.component.FramedProfilePicView;

public class UserViewHolder extends BaseViewHolder {

    private long lastClickTime;
    private Context context;

    private TextView nameView;
    private FramedProfilePicView picView;
    private FrameLayout container;

    public UserViewHolder(final View view, final Context context) {
        super(view);
        this.lastClickTime = 0L;
        this.context = context;
        nameView = view.findViewById(R.id.item_anongroup_memberitem_nick);
        picView = view.findViewById(R.id.item_anonymous_groups_pic);
        container = view.findViewById(R.id.item_anonymous_groups_textcontainer);
    }

    private Context getContext() {
        return context;
    }


    /**
     * Clicks within 1000 ms of the last accepted one are ignored. elapsedRealtime is monotonic, so
     * wall clock changes don't affect this. The context must be an Activity, or the cast throws
     * ClassCastException.
     */
    private void onProfileClick(SimpleUser entry, View view) {
        if(SystemClock.elapsedRealtime() - this.lastClickTime < 1000L)
        {
            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(UserInfoActivity.createIntentForUser(getContext(), entry, null));
        ((Activity) context).startActivityForResult(intent, 27001);
    }

    public void recycle() {

    }

    public void bind(SimpleUser entry, final int position) {
        this.getContext().getResources();
        nameView.setText(entry.getScreenname());

        String pic = entry.getPic();
        picView.setSingleProfileImage(pic, entry.getFrame());

        // Background alternates by position parity.
        if(position % 2 == 0){
            this.container.setBackgroundColor(AdapterViewUtils.getThemeColor(this.getContext(), R.attr.background_even));
        }
        else{
            this.container.setBackgroundColor(AdapterViewUtils.getThemeColor(this.getContext(), R.attr.background_odd));
        }

        // Set again on every bind, so a recycled holder opens the user it currently shows.
        this.itemView.setOnClickListener((v -> this.onProfileClick(entry, v)));
    }
}
