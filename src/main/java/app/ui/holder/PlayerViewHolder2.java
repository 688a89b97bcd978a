package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.ActionCallbacks;

import app.common.ImageLoader;

import androidx.appcompat.content.res.AppCompatResources;

import fi.pelmeza.R;

/**
 * View holder with user info, public profile and score shortcuts.
 *
 */
public class PlayerViewHolder2 extends AppViewHolder {

    private Context context;
    private ActionCallbacks listener;
    private TextView titleView;
    private TextView subtitleView;
    private TextView scoreView;
    private ImageView avatarView;
    private ImageView photoView;
    private ImageView iconView;

    /**
     * Views are looked up once here. bind() only loads the icons and sets the listeners.
     */
    public PlayerViewHolder2(View itemView, Context context, ActionCallbacks listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        this.titleView = itemView.findViewById(R.id.user_info_title);
        this.subtitleView = itemView.findViewById(R.id.subtitle);
        this.scoreView = itemView.findViewById(R.id.score);
        this.avatarView = itemView.findViewById(R.id.avatar);
        this.photoView = itemView.findViewById(R.id.photo);
        this.iconView = itemView.findViewById(R.id.icon);
    }

    /**
     * Returns the context given to the constructor unchanged.
     */
    private Context appContext() {
        return context;
    }

    /**
     * Notify listeners to open the Instagram page.
     *
     * @param view Clicked view.
     */
    private void onTitleClick(View view) {
        listener.openInstagram();
    }

    /**
     * The avatar opens Instagram, the same as the title.
     */
    private void onAvatarClick(View view) {
        listener.openInstagram();
    }

    /**
     * Notify listeners to open the TikTok page.
     *
     * @param view Clicked view.
     */
    private void onSubtitleClick(View view) {
        listener.openTikTok();
    }

    /**
     * The photo opens TikTok, the same as the subtitle.
     */
    private void onPhotoClick(View view) {
        listener.openTikTok();
    }

    /**
     * Notify listeners to open the Facebook page.
     *
     * @param view Clicked view.
     */
    private void onScoreClick(View view) {
        listener.openFacebook();
    }

    /**
     * The icon opens Facebook, the same as the score text.
     */
    private void onIconClick(View view) {
        listener.openFacebook();
    }

    /**
     * Bind icons and click listeners.
     */
    public void bind() {
        // The three icons are fixed drawables, so bind() takes no data and every bind shows the
        // same images.
        ImageLoader.loadDrawable(AppCompatResources.getDrawable(context,
                R.drawable.user_info),
                this.avatarView, appContext());
        ImageLoader.loadDrawable(AppCompatResources.getDrawable(context,
                R.drawable.intro_anywhere), this.photoView, appContext());
        ImageLoader.loadDrawable(AppCompatResources.getDrawable(context,
                R.drawable.score), this.iconView, appContext());
        // Each action has a text target and an image target: title/avatar, subtitle/photo and
        // score/icon.
        titleView.setOnClickListener(this::onTitleClick);
        avatarView.setOnClickListener(this::onAvatarClick);
        subtitleView.setOnClickListener(this::onSubtitleClick);
        photoView.setOnClickListener(this::onPhotoClick);
        scoreView.setOnClickListener(this::onScoreClick);
        iconView.setOnClickListener(this::onIconClick);
    }


}
