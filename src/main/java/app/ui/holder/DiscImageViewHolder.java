/*
 * Loads a disc's image into a row. It applies the given height limits and requests the image at a
 * width passed as a query parameter, with a placeholder drawable shown while it loads.
 */
package app.ui.holder;

import app.common.ImageLoader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;

public class DiscImageViewHolder extends SimpleHolder2 {

    private ImageView imageView;

    private Context context;

    public DiscImageViewHolder(View itemView, Context context){
        super(itemView);
        this.context = context;
        imageView = itemView.findViewById(R.id.disc_image);
    }

    private Context getContext(){
        return context;
    }

    public void bindImage(PapiDisc disc, int minHeight, int maxHeight, int maxWidth){
        // A disc with no image leaves the view's size limits and its current content as they are.
        if(disc.getImage() != null){
            imageView.setMinimumHeight(minHeight);
            imageView.setMaxHeight(maxHeight);

            // The width is appended as a query string, e.g. image "disc.jpg" with maxWidth 400
            // gives "disc.jpg?w=400".
            String url = disc.getImage() + "?w=" + maxWidth;
            ImageLoader.loadImage(url, imageView, getContext(), R.drawable.feed_placeholder);
        }
    }

}
