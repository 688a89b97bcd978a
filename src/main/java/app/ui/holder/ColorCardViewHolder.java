/*
 * Sets a card's look for a list row. setColor fills the card with a parsed color string and hides
 * the label, while resetColor turns a recycled row back to a white card with the label shown.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import fi.pelmeza.R;

public class ColorCardViewHolder extends SimpleHolder2 {

    private Context context;

    private CardView cardView;

    private TextView labelView;

    public ColorCardViewHolder(View itemView, Context context){
        super(itemView);
        this.context = context;

        cardView = itemView.findViewById(R.id.feature_layout_box);

        labelView = itemView.findViewById(R.id.feature_layout_name);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the card
     * is left unchanged in that case.
     */
    public void setColor(String color){
        int cardColor = Color.parseColor(color);
        cardView.setCardBackgroundColor(cardColor);

        // INVISIBLE, unlike GONE, keeps the label's space in the layout, so the card keeps its
        // size.
        labelView.setVisibility(View.INVISIBLE);
    }

    public void resetColor(){
        cardView.setCardBackgroundColor(Color.WHITE);

        labelView.setVisibility(View.VISIBLE);
    }
}
