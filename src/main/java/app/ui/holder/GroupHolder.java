/*
 * Binds a group card with a logo image and a name, and forwards taps on the logo to the cart
 * listener as the row's position. The logo is requested at the given pixel width, and the whole
 * logo container is hidden when a group has no logo.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ImageLoader;
import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiGroup;

import app.listener.CartListener;

/* This class produces GroupHolder view row */
public class GroupHolder extends BaseHolder {

    private Context context;
    private CartListener actions;

    private CardView cardView;
    private ConstraintLayout container;
    private ImageView imageView;

    private TextView nameView;

    public GroupHolder(View view, Context context, CartListener actions) {
        super(view);
        this.context = context;

        this.cardView = view.findViewById(R.id.cardContainer);
        this.container = view.findViewById(R.id.groupContainer);
        this.imageView = view.findViewById(R.id.groupLogoImage);
        this.nameView = view.findViewById(R.id.groupName);
        this.actions = actions;
    }

    private Context getContext() {
        return context;
    }

    public void bind(PapiGroup papiGroup, int widthPixels, Integer position) {

        // Set logo
        if (papiGroup.getLogo() != null) {
            // The width is appended as a w query parameter, so a 540-pixel width yields the logo
            // path plus ?w=540; a no-image drawable is also passed to ImageLoader.
            String logoPathSize = papiGroup.getLogo() + "?w=" + widthPixels;
            ImageLoader.loadImage(logoPathSize, imageView, getContext(), R.drawable.no_image_white);
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }

        // Set name
        nameView.setText((papiGroup.getName()));
        // The position is captured at bind time, so the callback reports the position this row had
        // when it was last bound.
        imageView.setOnClickListener(v -> onImageClick(position, v));

    }

    private void onImageClick(Integer position, View v) {
        actions.onGroupSelected(position);
    }
}
