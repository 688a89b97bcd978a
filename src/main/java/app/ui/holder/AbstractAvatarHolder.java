/*
 * Binds a list item into an avatar row: name, framed profile picture, optional badge, muted icon,
 * and a background that alternates by position. The constructor looks up the row's views once and
 * applies fixed colours. Then bind fills the views for each item and installs a click listener.
 * That listener is debounced through lastClickTime and then hands the item to the subclass's
 * onSelected.
 */
package app.ui.holder;

import app.ui.item.ListItem;

import app.common.AdapterViewUtils;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.R;
import fi.pelmeza.ui.component.FramedProfilePicView;

public abstract class AbstractAvatarHolder extends BaseViewHolder {

    /**
     * Elapsed-realtime of the last click that was let through; it starts at 0, so a first click is
     * accepted whenever the clock reads 1000 ms or more.
     */
    private long lastClickTime = 0;
    private TextView nameView;
    private FramedProfilePicView picView;
    private ConstraintLayout rowLayout;
    private ConstraintLayout badgeLayout;
    private TextView badgeView;
    private ImageView mutedIcon;

    private Context context;
    private int primaryColor;
    private int alternateColor;
    private final int textColor;

    /**
     * Reads the row colours from the theme: the alterRowColor attribute is passed as primaryColor
     * and primaryRowColor as alternateColor, so even rows get alterRowColor; the inverse primary
     * text colour is used for the name.
     */
    public AbstractAvatarHolder(final View itemView, Context context) {
        this(itemView, context,
                AdapterViewUtils.getThemeColor(context, R.attr.alterRowColor),
                AdapterViewUtils.getThemeColor(context, R.attr.primaryRowColor),
                AdapterViewUtils.getThemeColor(context, android.R.attr.textColorPrimaryInverse));
    }

    public AbstractAvatarHolder(final View itemView, Context context, int primaryColor, int alternateColor, int textColor) {
        super(itemView);
        this.context = context;
        this.primaryColor = primaryColor;
        this.alternateColor = alternateColor;
        this.textColor = textColor;

        this.nameView = itemView.findViewById(R.id.twUserIconName);
        this.picView = itemView.findViewById(R.id.ciUserIconImage);
        this.rowLayout = itemView.findViewById(R.id.clRow);
        this.badgeLayout = itemView.findViewById(R.id.clBadge);
        // The badge background is set once here from primaryColor; bind never changes it.
        this.badgeLayout.setBackgroundColor(primaryColor);
        this.badgeView = itemView.findViewById(R.id.twBadge);
        this.nameView.setTextColor(textColor);
        this.mutedIcon = itemView.findViewById(R.id.ivMuted);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Only hides; bind sets the badge visibility again from badgeTextId, so a call made before
     * bind is undone and this must follow bind.
     */
    public void hideBadge() {
        this.badgeLayout.setVisibility(View.GONE);
    }

    public abstract void onSelected(ListItem listItem);

    public void bind(ListItem user, int position, Integer badgeTextId) {

        final AbstractAvatarHolder self = this;
        final Resources resources = getContext().getResources();

        // A null id hides the badge, which a recycled row that showed a badge before relies on.
        if (badgeTextId != null) {
            this.badgeView.setText(resources.getString(badgeTextId));
            this.badgeLayout.setVisibility(View.VISIBLE);
        } else {
            this.badgeLayout.setVisibility(View.GONE);
        }

        if (user.muted()) {
            this.mutedIcon.setVisibility(View.VISIBLE);
        } else {
            this.mutedIcon.setVisibility(View.GONE);
        }

        this.nameView.setText(user.getName());
        this.picView.setSingleProfileImage(
            user.getPic(),
            user.getFrame()
        );

        // Even positions get primaryColor and odd ones alternateColor, e.g. position 4 gives
        // primaryColor and position 5 gives alternateColor.
        if (position % 2 == 0) {
            this.rowLayout.setBackgroundColor(this.primaryColor);
        } else {
            this.rowLayout.setBackgroundColor(this.alternateColor);
        }

        // The listener is replaced on each bind, so a recycled row always reports the item it
        // currently shows.
        this.itemView.setOnClickListener(view -> self.onItemClick(user, view));
    }

    private void onItemClick(ListItem user, View view) {

        // mis-clicks prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000) {
            return;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();

        onSelected(user);
    }
}
