package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.common.ImageLoader;

import app.listener.CartCallback;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.DiscModelWeightColor;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * View holder for disc color list row.
 *
 */
public class DiscColorViewHolder extends BaseRowHolder {

    private Context context;
    private CartCallback listener;
    private CardView cardView;
    private TextView titleView;
    private TextView priceView;
    private TextView weightView;
    private TextView countView;
    private TextView countLabel;
    private ImageView iconView;
    private ImageView imageView;


    public DiscColorViewHolder(View itemView, Context context, CartCallback listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        this.imageView = itemView.findViewById(R.id.image);
        this.cardView = itemView.findViewById(R.id.color_card);
        this.titleView = itemView.findViewById(R.id.title);
        this.priceView = itemView.findViewById(R.id.price);
        this.weightView = itemView.findViewById(R.id.color_weight);
        this.iconView = itemView.findViewById(R.id.disc_icon);
        this.countView = itemView.findViewById(R.id.count);
        this.countLabel = itemView.findViewById(R.id.count_label);
    }

    /**
     * Text color contrasting with the given background color.
     *
     * @param color Base color.
     * @return Black for bright colors, otherwise white.
     */
    private int contrastColor(int color) {
        // Weighted brightness uses 299, 587 and 114 per mille with integer division. Yellow
        // (255,255,0) gives 225, so black text. Blue (0,0,255) gives 29, so white text.
        int brightness = (Color.red(color) * 299
                + Color.green(color) * 587
                + Color.blue(color) * 114) / 1000;
        // A brightness of exactly 128 already counts as bright.
        if (brightness >= 128.0) {
            return Color.BLACK;
        }
        return Color.WHITE;
    }

    private Context appContext() {
        return this.context;
    }

    /**
     * Call listener with clicked position.
     *
     * @param position Clicked position.
     * @param view     Clicked view.
     */
    private void onInfoClick(int position, View view) {
        listener.onDiscClick(position);
    }

    /**
     * Call listener with clicked position.
     *
     * @param position Clicked position.
     * @param view     Clicked view.
     */
    private void onCardClick(int position, View view) {
        listener.onDiscRemove(position);
    }

    /**
     * Bind view data based on disc color data.
     *
     * @param color      Disc color data.
     * @param position   Disc position.
     */
    public void bind(DiscModelWeightColor color, int position) {
        // Saturation 0 turns the icon grayscale. The filter is on the view, so it also applies to
        // the image once loading finishes.
        ImageLoader.loadImage(color.getImage(), iconView, appContext(), R.drawable.disc_hole);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        this.iconView.setColorFilter(filter);
        this.countView.setText(appContext().getResources().getString(R.string.plain_number, color.getCount()));
        // Only a count of exactly 1 uses the singular label. Zero and larger counts use the
        // plural.
        if (color.getCount() == 1) {
            this.countLabel.setText(appContext().getResources().getString(R.string.disc));
        } else {
            this.countLabel.setText(appContext().getResources().getString(R.string.discs));
        }

        if (color.getColorGroup().getColorCode() != null) {
            // parseColor throws IllegalArgumentException for codes it cannot parse.
            int intColor = Color.parseColor(color.getColorGroup().getColorCode());
            this.cardView.setCardBackgroundColor(intColor);
            int contrastColor = contrastColor(intColor);
            this.countView.setTextColor(contrastColor);
            this.countLabel.setTextColor(contrastColor);
        } else {
            // Without a color code, the card is white and the count texts are black so they stay
            // readable.
            this.cardView.setCardBackgroundColor(Color.WHITE);
            this.countView.setTextColor(Color.BLACK);
            this.countLabel.setTextColor(Color.BLACK);
        }
        this.titleView.setText(color.getTitle());
        // Prices are always shown in euros, in the device locale's currency style.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance("EUR"));
        this.priceView.setText(format.format(color.getPrice()));
        this.weightView.setText(color.getWeightGroup().description(appContext().getResources()));
        // Tapping the image opens color info. Taps elsewhere on the row remove one disc of this
        // color from the cart.
        this.imageView.setOnClickListener(v -> onInfoClick(position, v));
        itemView.setOnClickListener(v -> onCardClick(position, v));
    }
}
