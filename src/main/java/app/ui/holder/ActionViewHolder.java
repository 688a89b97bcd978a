/*
 * Binds a row of three label-and-icon pairs that pass taps on to an ActionCallbacks handler. The
 * constructor looks up the six views, and bind then loads a drawable into each icon through
 * ImageLoader and attaches the click listeners. Within each pair, the label and the icon trigger
 * the same callback: the first pair calls openMessenger, the second sendEmail and the third
 * openUpsiAndFriends.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import fi.pelmeza.R;

import app.listener.ActionCallbacks;

import app.common.ImageLoader;

public class ActionViewHolder extends AppViewHolder {
    private Context context;
    private ActionCallbacks listener;
    private TextView firstLabel;
    private ImageView firstIcon;
    private TextView secondLabel;
    private ImageView secondIcon;
    private TextView thirdLabel;
    private ImageView thirdIcon;

    /**
     * The handler is stored as given and called on every tap after bind, so it must be non-null by
     * the time any label or icon is clicked.
     */
    public ActionViewHolder(View view, Context context, ActionCallbacks handler) {
        super(view);
        this.context = context;
        this.listener = handler;
        firstLabel = view.findViewById(R.id.firstLabel);
        secondLabel = view.findViewById(R.id.secondLabel);
        thirdLabel = view.findViewById(R.id.thirdLabel);
        firstIcon = view.findViewById(R.id.firstIcon);
        secondIcon = view.findViewById(R.id.secondIcon);
        thirdIcon = view.findViewById(R.id.thirdIcon);
    }

    private Context getContext() {
        return context;
    }

    /**
     * The six click methods come in pairs so that a tap on either the text or the picture of an
     * action has the same effect; the View argument is ignored.
     */
    private void onFirstLabelClick(View view) {
        listener.openMessenger();
    }

    private void onFirstIconClick(View view) {
        listener.openMessenger();
    }

    private void onSecondLabelClick(View view) {
        listener.sendEmail();
    }

    private void onSecondIconClick(View view) {
        listener.sendEmail();
    }

    private void onThirdLabelClick(View view) {
        listener.openUpsiAndFriends();
    }

    private void onThirdIconClick(View view) {
        listener.openUpsiAndFriends();
    }

    /**
     * Calling bind again reloads the three icons and replaces each listener rather than adding to
     * it, because a view holds only one click listener at a time.
     */
    public void bind() {
        ImageLoader.loadDrawable(AppCompatResources.getDrawable(context, R.drawable.friends), firstIcon, getContext());
        ImageLoader.loadDrawable(AppCompatResources.getDrawable(context, R.drawable.add_friend), secondIcon, getContext());
        ImageLoader.loadDrawable(AppCompatResources.getDrawable(context, R.drawable.profile_friend_request), thirdIcon, getContext());

        firstLabel.setOnClickListener(view -> onFirstLabelClick(view));
        firstIcon.setOnClickListener(view -> onFirstIconClick(view));
        secondLabel.setOnClickListener(view -> onSecondLabelClick(view));
        secondIcon.setOnClickListener(view -> onSecondIconClick(view));
        thirdLabel.setOnClickListener(view -> onThirdLabelClick(view));
        thirdIcon.setOnClickListener(view -> onThirdIconClick(view));
    }
}
