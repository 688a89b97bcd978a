/*
 * Lists a game's images in a RecyclerView, followed by one trailing info row, and opens a
 * full-screen viewer or a dialog when holders report taps. The constructor sorts the images by
 * fairway number and then by creation time, and keeps a copy. Positions below the image count get
 * type 0 and bind a FairwayImageHolder with the image and its resolved fairway; every later
 * position gets type 1 and a TapListenerHolder with nothing to bind. Holders receive the adapter
 * itself as their ItemListener. onImageClicked therefore launches a StfalconImageViewer with an
 * info overlay, and onItemClicked shows an AlertDialog. findFairway is the linear id lookup used
 * by sorting, binding and the overlay.
 */
package app.adapter;

import app.common.DateUtils;
import app.common.ImageLoader;
import app.listener.ItemListener;
import app.ui.holder.FairwayImageHolder;
import app.ui.holder.MediaRowHolder;
import app.ui.holder.TapListenerHolder;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.IFairway;
import fi.pelmeza.data.pojo.GameImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameImageAdapter extends RecyclerView.Adapter implements ItemListener {

    private final Context context;
    /**
     * Sorted copy of the images; the index of an image in this list equals its adapter position.
     */
    private ArrayList images;

    /**
     * Fairways matched by id in findFairway; every element is cast to IFairway there.
     */
    private final List fairways;
    /**
     * The dialog from the latest onItemClicked call, kept so its buttons can be recoloured after
     * it is shown.
     */
    private AlertDialog confirmDialog = null;

    /**
     * Rows shown after the images. It holds one INFO entry, so the item count is the image count
     * plus one.
     */
    private List rows = new ArrayList();

    public GameImageAdapter(Context context, ArrayList gameImages, List fairways) {
        this.context = context;
        this.fairways = fairways;

        // Sorts the caller's list in place. Images that resolve to a fairway come first, ordered by
        // fairway number; the rest follow, ordered by creation time. The adapter then keeps its own copy.
        Collections.sort(gameImages, new Comparator<GameImage>() {
            @Override
            public int compare(GameImage g1, GameImage g2) {
                // Each comparison runs two linear lookups, and an id with no match logs a warning
                // every time it is compared.
                IFairway fw1 = findFairway(g1.getFairwayId(), fairways);
                IFairway fw2 = findFairway(g2.getFairwayId(), fairways);

                if (fw1 != null && fw2 != null) {
                    return fw1.getNumber().compareTo(fw2.getNumber());
                }

                if (fw1 != null || fw2 != null) {
                    // Example: if only the first image resolves, compare returns -1, so the
                    // resolved image sorts ahead.
                    return fw1 != null ? -1 : 1;
                }

                return g1.getCreated().compareTo(g2.getCreated());
            }
        });

        // Copied after sorting, so the adapter keeps the sorted order even if the caller later
        // changes its own list.
        this.images = new ArrayList<>(gameImages);

        rows.add(RowKind.INFO);
    }

    public void bindViewHolder(MediaRowHolder viewHolder, int i) {
        // Type 0 rows bind the image at the same index, while type 1 rows bind nothing.
        if (viewHolder.getItemViewType() == 0) {
            FairwayImageHolder holder = (FairwayImageHolder) viewHolder;
            GameImage gameImage = (GameImage) images.get(i);
            holder.bind(gameImage, findFairway(gameImage.getFairwayId(), fairways), i);
        } else if (viewHolder.getItemViewType() != 1) {
            new StringBuilder().append("ViewHolder not found with ").append(viewHolder.getItemViewType());
        }
    }

    @Override
    public MediaRowHolder onCreateViewHolder(ViewGroup viewGroup, int layoutId) {
        if (layoutId == 0) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tapelement_image_map, viewGroup, false);
            return new FairwayImageHolder(inflate, context, this);
        } else if(layoutId == 1) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tapelement_image_map_2, viewGroup, false);
            return new TapListenerHolder(inflate, context, this);
        } else {
            // getItemViewType only yields 0 and 1, so any other type throws here.
            throw new RuntimeException("There is no type that matches the type " + layoutId);
        }
    }

    @Override
    public int getItemCount() {
        return images.size() + rows.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Example: with 3 images, positions 0 to 2 are image rows and position 3 is the info row.
        if (position < images.size()) {
            return 0;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MediaRowHolder) holder, position);
    }

    private enum RowKind {
        INFO(1);

        final int priority;

        RowKind(int priority) {
            this.priority = priority;
        }
    }

    @Override
    public void onItemClicked() {

        // A new dialog is built on each tap, and the field is overwritten with the new dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);


        builder.setTitle(R.string.diagram_info);
        builder.setMessage(R.string.throw_map_user_allowed_usage);


        // Add the buttons
        builder.setPositiveButton(R.string.diagram_allow, (dialog, id) -> onPositiveClick(dialog, id));

 		builder.setNeutralButton(R.string.diagram_allow_once, (dialog, id) -> onNeutralClick(dialog, id));

        builder.setNegativeButton(R.string.cancel, (dialog, id) -> onNegativeClick(dialog, id));

        // Create the AlertDialog
        confirmDialog = builder.create();
        // getButton is called only after show(), because AlertDialog creates its buttons when it
        // is shown; before that the calls would return null.
        confirmDialog.show();
        confirmDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(context.getResources().getColor(R.color.span_secondary_color));
        confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.span_secondary_color));
        confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.span_secondary_color));
    }

    private static void onPositiveClick(DialogInterface dialog, int which) {
    }

    private static void onNeutralClick(DialogInterface dialog, int which) {
    }

    private static void onNegativeClick(DialogInterface dialog, int which) {}

    @Override
    public void onImageClicked(int index) {
        // Overlay holder, first bound to the image the viewer opens on.
        ImageInfoHolder infoHolder = new ImageInfoHolder(context, (GameImage) images.get(index));
        // the same overlay view is rebound whenever the shown image changes
        new com.stfalcon.imageviewer.StfalconImageViewer.Builder<Object>(context, images, new GameImageLoader(context)).withStartPosition(index).withOverlayView(infoHolder.getView()).withImageChangeListener(pos -> bindImage(infoHolder, pos)).show(true);
    }

    /**
     * Returns null without logging when the id is null. It logs a warning and returns null when no
     * fairway matches. When ids repeat, the first match wins.
     */
    public static IFairway findFairway(Integer fairwayId, List fairways) {

        if (fairwayId == null) {
            return null;
        }

        // Unchecked cast, so an element that is not an IFairway fails with ClassCastException
        // during iteration.
        for (IFairway fairway : (List<IFairway>) fairways) {
            if (fairway.getId().equals(fairwayId)) {
                return fairway;
            }
        }

        Log.w(GameImageAdapter.class.getName(), "Fairway resolving failed, requested id " + fairwayId + " not found from list");
        return null;
    }

    /**
     * Connects the viewer's loader interface to the app's ImageLoader, loading each image's URL
     * with the card background drawable as the extra argument.
     */
    public static class GameImageLoader implements com.stfalcon.imageviewer.loader.ImageLoader<Object> {

        private final Context context;

        public GameImageLoader(Context context) {
            this.context = context;
        }

        @Override
        public void loadImage(ImageView imageView, Object url) {
            // The viewer passes back elements of the list it was given, which are GameImage
            // objects.
            load(imageView, (GameImage) url);
        }

        public void load(ImageView imageView, GameImage image) {
            ImageLoader.loadImage(image.getUrl(), imageView, this.context, R.drawable.background_card);
        }

    }

    /**
     * Called by the viewer's change listener with the new position, which indexes the same images
     * list.
     */
    private void bindImage(ImageInfoHolder holder, int index) {
        holder.bind((GameImage) images.get(index));
    }

    /**
     * Inner class rather than static, so it can read the adapter's context and fairways when
     * rebinding.
     */
    private class ImageInfoHolder {

        private View view;

        public ImageInfoHolder(Context context, GameImage image) {
            // Inflated with no parent and not attached; the view is handed to the viewer as its
            // overlay.
            view = LayoutInflater.from(context).inflate(R.layout.fairway_image_info_2, null, false);
            bind(image);
        }

        public View getView() {
            return view;
        }

        public void bind(GameImage image) {
            ((TextView) view.findViewById(R.id.name)).setText(image.getAdder().getScreenname());

            // Loads the adder's picture into the overlay's profile image on every bind.
            ImageLoader.loadImage(image.getAdder().getPic(), (ImageView) view.findViewById(R.id.profileImage), GameImageAdapter.this.context);

            // The hole number is shown only if the fairway resolves, and is otherwise hidden, so
            // switching to an image without a fairway clears the old number.
            IFairway iFairway = findFairway(image.getFairwayId(), GameImageAdapter.this.fairways);

            if (iFairway != null) {
                TextView fairwayText = view.findViewById(R.id.holeNumberText);
                fairwayText.setText(GameImageAdapter.this.context.getResources().getString(R.string.game_stats_holeNumber, iFairway.getNumber()));
                fairwayText.setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.holeNumberText).setVisibility(View.GONE);
            }

            // A description that is null or only whitespace hides the description view.
            if (image.getText() != null && !image.getText().trim().isEmpty()) {
                TextView textText = view.findViewById(R.id.description);
                textText.setText(image.getText());
                textText.setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.description).setVisibility(View.GONE);
            }

            ((TextView) view.findViewById(R.id.image_created_date)).setText(DateUtils.formatRelativeDate(GameImageAdapter.this.context, image.getCreated(), false));
        }

    }

}
