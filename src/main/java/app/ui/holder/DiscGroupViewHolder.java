/*
 * Binds a disc group row in one of two modes. The collapsed summary shows a variant count and a
 * price range across the group's colour groups. The expanded view shows a horizontal list of
 * colours and the group's single price. Both modes store a position in a field and report taps
 * through CartListener.onGroupSelected. The row click uses the position captured at bind time,
 * while onClick reads the field, so the latest bind must have set it before such a click arrives.
 */
package app.ui.holder;

import app.adapter.ColorGroupAdapter;

import app.listener.CartListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.ColorGroup;
import fi.pelmeza.data.pojo.DiscGroupPrice;
import fi.pelmeza.data.pojo.PapiDisc;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Map;

public class DiscGroupViewHolder extends BaseDiscHolder implements View.OnClickListener {

    private Context context;
    private CartListener listener;

    /**
     * Position reported by onClick. Each bindSummary call overwrites it with posTrue, and each
     * bindExpanded call with its position.
     */
    private int position;
    private TextView groupNameText;
    private TextView priceText;
    private ConstraintLayout rootLayout;
    private RecyclerView colorList;
    private ColorGroupAdapter colorAdapter;
    private ImageView arrowIcon;
    private TextView countText;

    private LinearLayoutManager layoutManager;

    public DiscGroupViewHolder(final View itemView, Context context, CartListener listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;

        groupNameText = itemView.findViewById(R.id.name);
        priceText = itemView.findViewById(R.id.price);
        rootLayout = itemView.findViewById(R.id.layoutMain);
        colorList = itemView.findViewById(R.id.colorList);
        arrowIcon = itemView.findViewById(R.id.arrowIcon);
        countText = itemView.findViewById(R.id.count);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Scans every disc in every colour group for the lowest and highest price. Prices are
     * formatted in euros, with separators and symbol placement from the device locale.
     */
    private String formatPriceRange(Map<ColorGroup, List<PapiDisc>> colors) {

        // Zero also means "not yet set", so the first disc sets both bounds. An empty map leaves
        // both at zero and gives a formatted zero price.
        double lower = 0d;
        double higher = 0d;
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance("EUR"));

        for (ColorGroup c : colors.keySet()) {
            if (colors.containsKey(c)) {
                for (PapiDisc d : colors.get(c)) {
                    if (lower == 0 || lower > d.getPrice()) {
                        lower = d.getPrice();
                    }
                    if (higher == 0 || higher < d.getPrice()) {
                        higher = d.getPrice();
                    }
                }
            }
        }

        // Equal bounds show a single price, for example one disc or all discs at 12.00. Otherwise
        // both bounds, such as 9.90 and 14.50, go into price_ranges.
        if (lower == higher) {
            return format.format(higher);
        } else {
            // the lower bound is shown without its currency symbol
            return context.getString(R.string.price_ranges, format.format(lower).replace(Currency.getInstance("EUR").getSymbol(), "").trim(), format.format(higher));
        }

    }

    private void onGroupClick(int position, View view) {
        listener.onGroupSelected(position);
    }

    private void onGroupColorClick(int position, View view) {
        listener.onGroupSelected(position);
    }

    /**
     * posTrue, not position, is stored and sent on click. colors supplies both the variant count
     * and the price range.
     */
    public void bindSummary(DiscGroupPrice group, boolean showHeader, int position, int posTrue, Map<ColorGroup, List<PapiDisc>> colors) {

        this.position = posTrue;

        // Header rows get a transparent background and hide the arrow and the count. Other rows
        // show the count, using the singular string when there is exactly one colour group.
        if (showHeader) {
            rootLayout.setBackgroundResource(R.drawable.list_transparent);
            arrowIcon.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            if (colors.size() == 1) {
                countText.setText(getContext().getString(R.string.group_single_length, colors.size()));
            } else {
                countText.setText(getContext().getString(R.string.group_length, colors.size()));
            }
            rootLayout.setBackgroundResource(R.drawable.list_item_round);
        }

        groupNameText.setText(group.getGroupName());

        priceText.setVisibility(View.VISIBLE);
        priceText.setText(formatPriceRange(colors));

        itemView.setOnClickListener(g -> onGroupClick(posTrue, g));
    }

    /**
     * Each non-header bind creates a new adapter and layout manager, so the nested list always
     * shows this group's colours.
     */
    public void bindExpanded(DiscGroupPrice group, boolean showHeader, int highlightedIndex, int position) {

        this.position = position;

        if (showHeader) {
            rootLayout.setBackgroundResource(R.drawable.list_transparent);
            colorList.setVisibility(View.INVISIBLE);
            arrowIcon.setVisibility(View.GONE);
        } else {
            rootLayout.setBackgroundResource(R.drawable.list_item_round);
            colorList.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.VISIBLE);
            // This holder is passed to the adapter as its listener, which lets the adapter's views
            // call onClick below.
            colorAdapter = new ColorGroupAdapter(context, group.getColors(), this);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setStackFromEnd(false);
            colorList.setVerticalScrollBarEnabled(false);
            colorList.setLayoutManager(layoutManager);
            // The list takes focus before its children and can take focus in touch mode.
            colorList.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            colorList.setFocusableInTouchMode(true);
            colorList.setAdapter(colorAdapter);
        }

        groupNameText.setText(group.getGroupName());

        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance("EUR"));

        // INVISIBLE, unlike GONE, keeps the price slot's space, so rows with and without a price
        // keep the same layout.
        if (group.getPrice() != null) {
            priceText.setText(format.format(group.getPrice()));
            priceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setVisibility(View.INVISIBLE);
        }

        itemView.setOnClickListener(g -> onGroupColorClick(position, g));
    }

    /**
     * Handles clicks from any view given this holder as its listener. It reports the stored
     * position and ignores which view was clicked.
     */
    @Override
    public void onClick(View view) {
        listener.onGroupSelected(position);
    }
}
