/*
 * Shows one image in a media list, with an optional fairway caption and a caption icon, and
 * reports taps to ItemListener by list position. bind loads the image through ImageLoader with a
 * placeholder drawable.
 */
package app.ui.holder;

import app.listener.ItemListener;

import app.common.ImageLoader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.data.IFairway;
import fi.pelmeza.data.pojo.Image;

public class FairwayImageHolder extends MediaRowHolder {

    private ImageView imageView, captionIcon;
    private TextView fairwayView;

    private Context context;
    private final ItemListener listener;

    public FairwayImageHolder(final View itemView, Context context, ItemListener listener) {
        super(itemView);

        this.context = context;

        this.imageView = itemView.findViewById(R.id.ivImage);
        this.fairwayView = itemView.findViewById(R.id.twMedia);
        this.captionIcon = itemView.findViewById(R.id.ivCaptionIcon);
        this.listener = listener;
    }

    public void bind(Image image, IFairway fairway, int position) {
        ImageLoader.loadImage(image.getUrl(), this.imageView, this.context, R.drawable.placeholder400x267);
        if (fairway != null) {
            // The label is lbl_course_image formatted with the fairway number, e.g. number 7 fills
            // that string with 7.
            this.fairwayView.setText(
                this.context.getResources().getString(R.string.lbl_course_image,
                    fairway.getNumber()
                )
            );
            this.fairwayView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so rows with and without a
            // fairway keep the same layout.
            this.fairwayView.setVisibility(View.INVISIBLE);
        }
        // The icon only signals that the image has text; the text itself is not shown here.
        this.captionIcon.setVisibility(image.getText() != null ? View.VISIBLE : View.INVISIBLE);

        this.imageView.setClickable(true);

        // The position is captured at bind time and passed unchanged to onImageClicked.
        this.imageView.setOnClickListener(view -> onImageClick(position, view));
    }

    private void onImageClick(int position, View view) {
        this.listener.onImageClicked(position);
    }

}
