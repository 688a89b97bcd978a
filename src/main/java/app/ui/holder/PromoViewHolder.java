package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageLoader;
import fi.pelmeza.R;
import fi.pelmeza.data.pojo.IAPProduct;
import app.listener.ActionCallbacks;

import java.util.Random;

public class PromoViewHolder extends AppViewHolder {

    private Context context;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView imageView;
    private ActionCallbacks callback;

    public PromoViewHolder(View view, Context context, ActionCallbacks actionsListener) {
        super(view);
        this.context = context;
        this.callback = actionsListener;
        titleView = view.findViewById(R.id.promo_title);
        imageView = view.findViewById(R.id.promo_image);
        subtitleView = view.findViewById(R.id.promo_subtitle);
    }

    private Context getContext() {
        return this.context;
    }

    private void onButtonClick(View view) {
        callback.openIap();
    }

    /**
     * Both ends are inclusive: (0, 2) gives 0, 1 or 2.
     */
    private int randomInRange(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }
    /**
     * The title is drawn anew on each bind, so a rebound row may show a different one. The
     * subtitle is set only for "upsi_black"; other products keep whatever text the view already
     * holds.
     */
    public void bind(IAPProduct product) {
        ImageLoader.load(R.drawable.ic_product_black, this.imageView, this.getContext());
        if(product.getName().equals("upsi_black")) {
            this.subtitleView.setText(R.string.PROMO_SUBTITLE_PREMIUM);
        }
        int randNum = randomInRange(0, 2);
        if(randNum == 0) {
            this.titleView.setText(R.string.PROMO_TITLE_FURTHER);
        } else if(randNum == 1) {
            this.titleView.setText(R.string.PROMO_TITLE_PLAY_MORE);
        } else {
            this.titleView.setText(R.string.PROMO_TITLE_GAME_MODES);
        }

        this.itemView.setOnClickListener((v) -> this.onButtonClick(v));

    }
}
