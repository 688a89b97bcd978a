/*
 * Shows one disc inventory as a RecyclerView list. While a ViewState is set, the list is a single
 * placeholder row. Once loadInventory runs, it becomes detail rows for the first disc, then one
 * row per color group, then a footer. loadInventory clears the state, groups the discs by color
 * into groupedDiscs and calls buildRows, which fills items with RowType markers and notifies the
 * list. getItemViewType maps positions onto those three blocks, and onBindViewHolder feeds
 * currentDisc, a group's first disc or errorCode to the holder. onOfferSelected has to run before
 * group rows are created, since each of their holders receives the controller stored at that
 * moment.
 */
package app.adapter;

import app.controller.DiscCartController;
import app.listener.ActionListener;
import app.ui.holder.DescriptionViewHolder;
import app.ui.holder.DiscImageViewHolder;
import app.ui.holder.DiscViewHolder;
import app.ui.holder.DiscViewHolder2;
import app.ui.holder.FlightRatingHolder;
import app.ui.holder.PlaceholderHolder;
import app.ui.holder.PriceHolder;
import app.ui.holder.SimpleHolder2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.ColorGroup;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiInventory;
import fi.pelmeza.data.pojo.WeightGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiscListAdapter extends RecyclerView.Adapter implements
        CartDataSource {

    /**
     * Any non-null value collapses the list to one placeholder row; null means the inventory
     * content is shown.
     */
    private enum ViewState {CLOSED, ERROR, NO_CONNECTION, LOADING};

    /**
     * Raw list of RowType markers for the detail rows in display order; its size is the position
     * where group rows begin.
     */
    private List items;
    private PapiDisc currentDisc;
    private Integer selectedIndex = 0;
    private WeightGroup weightGroup;
    /**
     * Holds the value last passed to removeItem, which the ERROR placeholder shows through
     * bindCount.
     */
    private int errorCode;
    private Context context;
    private int rowWidth;
    private int rowHeight;
    private int rowPadding;
    private ActionListener actionListener;
    /**
     * Handed to each DiscViewHolder when it is created, so holders built earlier keep whatever
     * controller was set then.
     */
    private DiscCartController listener;
    private ViewState state = null;
    /**
     * Its key iteration order decides the order of group rows, and getItemsAt relies on that order
     * being the same on every call.
     */
    private Map<ColorGroup, List<PapiDisc>> groupedDiscs;

    public DiscListAdapter(Context context, ActionListener actionListener, int rowWidth, int rowHeight, int rowPadding){
        this.context = context;
        this.actionListener = actionListener;
        this.rowWidth = rowWidth;
        this.rowHeight = rowHeight;
        this.rowPadding = rowPadding;
        items = new ArrayList<>();
        // Starting in LOADING makes the list show a single notice row until loadInventory runs.
        state = ViewState.LOADING;
    }

    /**
     * HEADER and NAME are always added; IMAGE, STATS, DESC and PRICE only when the disc has
     * matching data. For a disc with an image and a price but no flight values or text, items
     * becomes HEADER, IMAGE, NAME, PRICE, so group rows start at position 4.
     */
    private void buildRows(PapiDisc papiDisc){
        items = new ArrayList();
        currentDisc = papiDisc;
        items.add(RowType.HEADER);
        if(papiDisc.getImage() != null)
            items.add(RowType.IMAGE);
        items.add(RowType.NAME);
        // One present flight value out of the four is enough to add the STATS row.
        if(papiDisc.getFlight_glide() != null
                || papiDisc.getFlight_speed() != null
                || papiDisc.getFlight_fade() != null
                || papiDisc.getFlight_turn() != null)
            items.add(RowType.STATS);
        if(papiDisc.getSpecialDescription() != null || papiDisc.getText() != null)
            items.add(RowType.DESC);
        if(papiDisc.getPrice() != null)
            items.add(RowType.PRICE);
        notifyDataSetChanged();
    }

    @Override
    public WeightGroup getWeightGroup() {
        return weightGroup;
    }

    @Override
    public int getItemCount() {
        // With a state set the count is exactly one, so groupedDiscs is not read before
        // loadInventory has built it.
        if (state != null)
            return 1;
        // Detail rows plus one row per color group plus the footer; 4 detail rows and 3 colors
        // give 8 rows, with the footer at position 7.
        return items.size() + groupedDiscs.keySet().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(state != null  && state.equals(ViewState.CLOSED))
            return RowType.CLOSED.getViewType();
        if(state != null  && state.equals(ViewState.ERROR))
            return RowType.ERROR.getViewType();
        if(state != null && state.equals(ViewState.NO_CONNECTION))
            return RowType.NO_CONNECTION.getViewType();
        if(state != null && state.equals(ViewState.LOADING))
            return RowType.LOADING.getViewType();
        // Positions split into three ranges: detail rows from 0 up to items.size(), then one
        // position per group, then the footer at the last position.
        if(position < items.size())
            return ((RowType)items.get(position)).getViewType();
        if(position >= items.size() && position < items.size() + groupedDiscs.keySet().size())
            return RowType.GROUP_ITEM.getViewType();
        return RowType.FOOTER.getViewType();
    }

    @Override
    public void clearSelection() {
        state = ViewState.NO_CONNECTION;
    }

    @Override
    public void removeItem(int position) {
        errorCode = position;
        state = ViewState.ERROR;
    }

    @Override
    public void onOfferSelected(DiscCartController listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is first marked non-recyclable; only the image holder is switched back to
        // recyclable below.
        holder.setIsRecyclable(false);
        if(holder.getItemViewType() == RowType.IMAGE.getViewType()) {
            ((DiscImageViewHolder) holder).bindImage(currentDisc, rowWidth, rowHeight, rowPadding);
            holder.setIsRecyclable(true);
        }
        else if(holder.getItemViewType() == RowType.NAME.getViewType())
            ((DiscViewHolder2) holder).bind(currentDisc);
        else if(holder.getItemViewType() == RowType.STATS.getViewType())
            ((FlightRatingHolder) holder).bind(currentDisc);
        else if(holder.getItemViewType() == RowType.DESC.getViewType())
            ((DescriptionViewHolder) holder).bindDescription(currentDisc, true);
        else if(holder.getItemViewType() == RowType.PRICE.getViewType())
            ((PriceHolder) holder).bind(currentDisc);
        else if(holder.getItemViewType() == RowType.GROUP_ITEM.getViewType()){
            // With 4 detail rows, position 5 becomes group index 1, so the row shows the second
            // group in map key order.
            int groupPosition = toGroupIndex(position);
            // Only the first disc of each group is bound, together with the shared weightGroup and
            // the group index.
            PapiDisc groupDisc = (PapiDisc) getItemsAt(groupPosition).get(0);
            ((DiscViewHolder) holder).bindSold(groupDisc, weightGroup, groupPosition);
            ((DiscViewHolder) holder).clearBackground();
        }
        else if(holder.getItemViewType() == RowType.CLOSED.getViewType())
            ((PlaceholderHolder) holder).showEmpty();
        else if(holder.getItemViewType() == RowType.ERROR.getViewType())
            ((PlaceholderHolder) holder).bindCount(errorCode);
        else if(holder.getItemViewType() == RowType.NO_CONNECTION.getViewType())
            ((PlaceholderHolder) holder).showRetry();
        else if(holder.getItemViewType() == RowType.LOADING.getViewType())
            ((PlaceholderHolder) holder).showNotice();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(viewType == RowType.IMAGE.getViewType()) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_disc_image, viewGroup, false);
            return new DiscImageViewHolder(v, context);
        }
        else if(viewType == RowType.NAME.getViewType()) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_disc, viewGroup, false);
            return new DiscViewHolder2(v, context, actionListener);
        }
        else if(viewType == RowType.STATS.getViewType()) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_disc_stats, viewGroup, false);
            return new FlightRatingHolder(v, context);
        }
        else if(viewType == RowType.DESC.getViewType()) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_disc_description, viewGroup, false);
            return new DescriptionViewHolder(v, context);
        }
        else if(viewType == RowType.PRICE.getViewType()) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_barcode_offers_close, viewGroup, false);
            return new PriceHolder(v, context);
        }
        else if(viewType == RowType.GROUP_ITEM.getViewType()) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_barcode_grouped_disc, viewGroup, false);
            return new DiscViewHolder(v, context, listener);
        }
        else if(viewType == RowType.CLOSED.getViewType()
                || viewType == RowType.ERROR.getViewType()
                || viewType == RowType.NO_CONNECTION.getViewType()
                || viewType == RowType.LOADING.getViewType()){
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_barcode_offers_place, viewGroup, false);
            return new PlaceholderHolder(v, context);
        }
        else if(viewType == RowType.HEADER.getViewType()) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_barcode_space, viewGroup, false);
            return new SimpleHolder2(v);
        }
        else if(viewType == RowType.FOOTER.getViewType()) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_barcode_footer, viewGroup, false);
            return new SimpleHolder2(v);
        }
        else if(viewType == 1339) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_barcode_description_place, viewGroup, false);
            return new SimpleHolder2(v);
        }
        // A view type not handled above fails here when the view is created.
        throw new RuntimeException("There is no type that matches the type " + viewType);
    }

    /**
     * Each constant carries the integer used as the RecyclerView view type. The values must stay
     * distinct, or onCreateViewHolder and onBindViewHolder would treat two row kinds as one.
     */
    private enum RowType {
        HEADER(1337), FOOTER(1338), IMAGE(0), NAME(1), STATS(2), DESC(3), PRICE(12), GROUP_ITEM(16),
        CLOSED(9000), ERROR(9001), NO_CONNECTION(9002), LOADING(9003);

        final int viewType;
        RowType(int value){
            viewType = value;
        }

        public int getViewType() {
            return viewType;
        }
    }

    @Override
    public List getItemsAt(int position) {
        // Copies the keys into an array in HashMap iteration order and indexes it, so position is
        // a group index from toGroupIndex, not an adapter position; an index at or past the group
        // count throws.
        ColorGroup[] groups = new ColorGroup[groupedDiscs.keySet().size()];
        groupedDiscs.keySet().toArray(groups);
        return groupedDiscs.get(groups[position]);
    }

    public int toGroupIndex(int position) {
        // Subtracts the detail-row count, so the result is a group index only for positions at or
        // after items.size().
        return position - items.size();
    }

    public void loadInventory(PapiInventory inventory) {
        // Clearing the state first makes getItemCount and getItemViewType use the real rows when
        // buildRows notifies the list.
        state = null;
        // The first disc supplies the weight group and all detail rows; an empty disc list throws
        // here.
        PapiDisc singleDisc = inventory.getDiscList().get(0);

        weightGroup = WeightGroup.getWeightGroupFor(singleDisc);

        // Distinct colors are gathered through HashSet, so two discs share a group when their
        // ColorGroup values are equal by equals and hashCode.
        Set<ColorGroup> colors = new HashSet<>();
        for (PapiDisc disc : inventory.getDiscList())
            colors.add(disc.getColorGroup());

        groupedDiscs = new HashMap<>();
        for (ColorGroup color : colors) {
            List<PapiDisc> group = new ArrayList<>();
            // Each color pass scans the whole list, so discs keep their inventory order inside a
            // group.
            for (PapiDisc disc : inventory.getDiscList()) {
                if (disc.getColorGroup().equals(color))
                    group.add(disc);
            }
            groupedDiscs.put(color, group);
        }

        // The notifyDataSetChanged inside buildRows also refreshes the group rows and the footer.
        buildRows(singleDisc);
    }
}
