/*
 * Fills one placeholder row in one of four modes. Each mode loads an icon with Glide and sets the
 * title: an empty-list message, a count view whose texts depend on whether the session user is an
 * admin, a success notice with the subtitle hidden, and a failure message. All four modes set the
 * icon and title, so the last call decides what the row shows.
 */
package app.ui.holder;

import app.prefs.UserSession;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import fi.pelmeza.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Can be used to render an RecyclerView item that informs the user about an empty list or
 * an error. There is also a method for rendering the size of the data set.
 */
public class PlaceholderHolder extends SimpleHolder {

    /**
     * Used for Glide requests and for string lookups in every mode.
     */
    private Context context;

    private ImageView icon;
    private TextView titleText;
    private TextView subtitleText;

    public PlaceholderHolder(View view, Context context) {
        super(view);
        this.context = context;
        icon = view.findViewById(R.id.message_emptyImageView);
        titleText = view.findViewById(R.id.message_emptyTitleText);
        subtitleText = view.findViewById(R.id.message_emptySubText);
    }

    private Context getContext() {
        return context;
    }

    /**
     * DiskCacheStrategy.AUTOMATIC lets Glide pick how the drawable is cached.
     */
    public void showEmpty() {
        ((RequestBuilder) Glide.with(getContext()).load(R.drawable.list_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(icon);
        titleText.setText(context.getString(R.string.placeholder_text));
        subtitleText.setText(context.getString(R.string.placeholder_alert));
        subtitleText.setVisibility(View.VISIBLE);
    }

    /**
     * count is shown only for admins, formatted into the active-user string. Non-admins see the
     * notification placeholder texts, and count is not used.
     */
    public void bindCount(int count) {
        ((RequestBuilder) Glide.with(getContext()).load(R.drawable.user_list_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(icon);
        subtitleText.setVisibility(View.VISIBLE);
        // The session singleton is read on each call, so a change in admin status shows on the
        // next bind.
        UserSession session = UserSession.getInstance(getContext());
        if (session.isAdmin()) {
            subtitleText.setText(context.getResources().getString(R.string.activeUserCountText, count));
            titleText.setText(context.getResources().getString(R.string.activeUserTipText));
        } else {
            titleText.setText(context.getString(R.string.placeholder_text_notifications));
            subtitleText.setText(context.getString(R.string.placeholder_alert_notifications));
        }
    }

    public void showNotice() {
        ((RequestBuilder) Glide.with(getContext()).load(R.drawable.shield_check)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(icon);
        titleText.setText(context.getString(R.string.placeholder_text_operationSuccessful));
        // INVISIBLE keeps the subtitle's space in the layout. The other methods here set its text
        // and make it visible again.
        subtitleText.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads the same shield icon as showNotice. Only the texts and the subtitle's visibility
     * differ.
     */
    public void showRetry() {
        ((RequestBuilder) Glide.with(getContext()).load(R.drawable.shield_check)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(icon);
        titleText.setText(context.getString(R.string.placeholder_text_failedOperation));
        subtitleText.setText(context.getString(R.string.placeholder_alert_failedOperation));
        subtitleText.setVisibility(View.VISIBLE);
    }
}
