/*
 * Renders a store promotion row. The message-of-the-day text is converted from Markdown to HTML
 * and then to styled text. One disc is picked at random from a list and shown with its name, or
 * its model and manufacturer, plus a promo line in Finnish or English by device language, an image
 * and a euro price. A row tap adds the shown disc to the cart through the listener. bindMotd and
 * bind fill separate views.
 */
package app.ui.holder;

import app.listener.CartListener;

import app.common.ImageLoader;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.commonsware.cwac.anddown.AndDown;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.StoreMotd;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class PromoHolder extends SimpleHolder {
    private Context context;

    private TextView motdTitleText;
    private TextView motdText;
    private ImageView discImage;
    private TextView nameText;
    private TextView manufacturerText;
    private TextView priceText;
    private TextView promoText;

    private ConstraintLayout container;

    private CartListener listener;

    public PromoHolder(View view, Context context, CartListener listener) {
        super(view);
        this.context = context;
        this.listener = listener;
        motdTitleText = view.findViewById(R.id.storeMotdTitleText);
        motdText = view.findViewById(R.id.storeMotdText);
        priceText = view.findViewById(R.id.shopDiscPriceText);
        promoText = view.findViewById(R.id.discPromoteText);
        container = view.findViewById(R.id.promoListContainer);
        discImage = view.findViewById(R.id.shopDiscImage);
        nameText = view.findViewById(R.id.shopDiscNameText);
        manufacturerText = view.findViewById(R.id.shopDiscManufacturerText);
    }

    private Context getContext() {
        return context;
    }

    private void onDiscClick(PapiDisc datum, View view) {
        listener.addToCart(datum);
    }

    /**
     * Returns a value in [min, max], inclusive: nextInt(max - min + 1) gives 0..max-min, then min
     * is added. Example: min 0 and max 3 call nextInt(4), which yields 0 to 3. max must be at
     * least min, or nextInt throws IllegalArgumentException. A new Random is made on each call.
     */
    public int randomIndex(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }

    public void bindMotd(StoreMotd motd) {
        motdTitleText.setText(getContext().getResources().getString(R.string.storeMotdTitle));
        // A null motd or null text hides the body, but the title is set in both cases.
        if (motd != null && motd.getText() != null) {
            AndDown andDown = new AndDown();
            String parsedHtml = andDown.markdownToHtml(motd.getText());
            motdText.setText(Html.fromHtml(parsedHtml));
            motdText.setVisibility(View.VISIBLE);
        } else {
            motdText.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list hides the whole container. Otherwise a fresh random pick happens on
     * each bind, so a rebound row can show a different disc.
     */
    public void bind(List<PapiDisc> discs) {
        if (discs != null && discs.size() > 0) {
            container.setVisibility(View.VISIBLE);
            PapiDisc disc = discs.get(randomIndex(0, discs.size() - 1));
            // A title replaces the model and manufacturer pair. Without a title, the model is the
            // name and the manufacturer line is shown.
            if (disc.getTitle() != null) {
                nameText.setText(disc.getTitle());
                manufacturerText.setVisibility(View.GONE);
            } else {
                nameText.setText(disc.getModel());
                manufacturerText.setVisibility(View.VISIBLE);
                manufacturerText.setText(disc.getManufacturer());
            }
            String lang = Locale.getDefault().getLanguage();
            // Compares language codes only. Any language other than Finnish gets the English promo
            // text.
            if (lang.equals(new Locale("fi").getLanguage())) {
                promoText.setText(disc.getPromoteFin());
            } else {
                promoText.setText(disc.getPromoteEng());
            }
            // The lambda captures the picked disc, so a tap adds the one shown on screen.
            itemView.setOnClickListener(view -> {
                onDiscClick(disc, view);
            });
            ImageLoader.loadImage(disc.getImage(), discImage, getContext(),
                    R.drawable.shop_disc_placeholder);
            // Separators and symbol placement follow the default locale, while the currency is
            // fixed to euro.
            NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
            currencyFormatter.setCurrency(Currency.getInstance("EUR"));
            priceText.setVisibility(View.VISIBLE);
            // An exact price comes first, then a "starting from" text with the lowest price; if
            // neither exists, the price line is hidden.
            if (disc.getPrice() != null) {
                priceText.setText(currencyFormatter.format(disc.getPrice()));
            } else if (disc.getLowestPrice() != null) {
                priceText.setText(getContext().getString(R.string.shopStartingFromPrice,
                        currencyFormatter.format(disc.getLowestPrice())));
            } else {
                priceText.setVisibility(View.GONE);
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
