/*
 * Shows default pictures in a RecyclerView, one DefaultPicBox per row, each loaded into an
 * ImageView from its URL. The list starts empty, and setPictures swaps in a new list without
 * notifying the RecyclerView, so the view changes only after the caller triggers a refresh.
 * getPictureUrl lets callers read the URL at an adapter position.
 */
package app.adapter;

import app.common.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.DefaultPicBox;

import java.util.ArrayList;
import java.util.List;

public class PicturesAdapter extends RecyclerView.Adapter {

    private Context context;
    private List pictures;

    public PicturesAdapter(Context context) {
        this.context = context;
        this.pictures = new ArrayList();
    }

    @Override public int getItemCount() {
        // A null list, possible after setPictures(null), yields zero rows.
        if (pictures != null) {
            return pictures.size();
        }

        return 0;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder always returns a PicHolder, so this cast holds for every row.
        bindPicture((PicHolder) holder, position);
    }

    /**
     * The position must be within the list, or get throws IndexOutOfBoundsException.
     */
    public String getPictureUrl(int position) {
        return ((DefaultPicBox) pictures.get(position)).getUrl();
    }

    public void bindPicture(PicHolder viewHolder, int position) {
        viewHolder.bind((DefaultPicBox) pictures.get(position));
    }

    @Override public PicHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View row = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pic_viewholder, viewGroup, false);
        return new PicHolder(row, context);
    }

    public void setPictures(List pictures) {
        // Stores the given reference without notifying the RecyclerView.
        this.pictures = pictures;
    }

    class PicHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout container;
        private ImageView imageView;
        private Context context;

        private PicHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;
            container = itemView.findViewById(R.id.picContainer);
            imageView = itemView.findViewById(R.id.pic);
        }

        private Context getContext() {
            return context;
        }

        public void bind(DefaultPicBox box) {
            // Each bind starts a load of the box's URL into this holder's ImageView.
            ImageLoader.loadImage(box.getUrl(), imageView, getContext());
        }

    }

}
