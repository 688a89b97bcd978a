/*
 * Shows one disc's details followed by its inventory, split into price groups for the selected
 * weight group, in a single RecyclerView list. setInventory wraps the disc list in a
 * PapiInventoryItem, builds the fixed detail rows with buildRows and picks a weight group. After
 * the fixed rows come one title per group; the group whose index is in groupPosition also shows
 * its color-option rows and a group footer; a single closing footer ends the list. getItemCount,
 * getItemViewType, mapPosition and getGroupRowRange all derive positions from the same three
 * numbers: the fixed row count, the group count and the expanded group's option count. Any
 * non-null connection state replaces the whole list with one placeholder row.
 */
package app.adapter;

import app.ui.holder.PlaceholderHolder;
import app.ui.holder.DescriptionViewHolder;
import app.ui.holder.DiscImageViewHolder;
import app.ui.holder.DiscNameViewHolder;
import app.ui.holder.FlightRatingHolder;
import app.ui.holder.StoreHolder;
import app.ui.holder.WeightGroupViewHolder;
import app.ui.holder.SwitchViewHolder;
import app.ui.holder.DiscGroupViewHolder;
import app.ui.holder.DiscViewHolder;
import app.ui.holder.ItemClickViewHolder;
import app.ui.holder.BaseDiscHolder;

import app.listener.CartListener;
import app.listener.ActionListener;
import app.listener.InventoryListener;
import app.listener.SliderListener;
import app.controller.DiscCartController;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.ColorGroup;
import fi.pelmeza.data.pojo.DiscGroupPrice;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiInventory;
import fi.pelmeza.data.pojo.PapiInventoryItem;
import fi.pelmeza.data.pojo.WeightGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiscInventoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements InventoryListener {

   private final CartListener clickListener;
   private final SliderListener sliderListener;
   private final ActionListener priceListener;
   /**
    * Used only when binding the image row, where they go to bindImage together with layoutMode.
    */
   private final int maxValue, minValue;
   private Context context;
   /**
    * Shown by the placeholder row through bindCount while the state is ERROR; it is set only by
    * removeItem.
    */
   private int errorCode;
   /**
    * Index of the one expanded group among the groups of the current weight group, or null when
    * none is expanded; toggleGroup and setWeightGroup change it.
    */
   private Integer groupPosition;
   /**
    * Starts at WEIGHT_OVER_170; setInventory replaces it with the inventory's last weight group,
    * or with null when the inventory has none.
    */
   private WeightGroup weightGroup = WeightGroup.WEIGHT_OVER_170;
   private PapiInventoryItem inventoryItem;
   private PapiDisc disc;
   /**
    * Passed on to the image, weight, group title and group footer holders.
    */
   private final int layoutMode;
   /**
    * Bound into the wish-list switch row.
    */
   private boolean showStats;
   /**
    * Handed to each DiscViewHolder in onCreateViewHolder, so a holder keeps whatever controller
    * was current when it was made.
    */
   private DiscCartController listener;
   // Rows and the state of the adapter
   private List<RowType> rows;
   /**
    * While non-null, getItemCount returns 1 and getItemViewType returns this state's placeholder
    * type for any position; setInventory sets it back to null.
    */
   private ConnectionState state = null;

   public DiscInventoryAdapter(@NonNull Context context,
                               @NonNull CartListener clickListener,
                               SliderListener sliderListener, @NonNull ActionListener priceListener, boolean showStats,
                               int minValue, int maxValue,
                               int layoutMode) {
      this.context = context;
      this.clickListener = clickListener;
      this.sliderListener = sliderListener;
      this.priceListener = priceListener;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.layoutMode = layoutMode;
      this.showStats = showStats;
      rows = new ArrayList<>();
   }

   /**
    * Rebuilds the fixed rows from scratch in display order. HEADER, NAME, WISH_LIST and WEIGHT are
    * always present; the other rows appear only when the disc has data for them. It also stores
    * the disc that the fixed-row holders bind.
    */
   private void buildRows(PapiDisc disc) {
      rows = new ArrayList<>();
      this.disc = disc;

      this.rows.add(RowType.HEADER);
      if (disc.getImage() != null) {
         this.rows.add(RowType.IMAGE);
      }
      this.rows.add(RowType.NAME);
      // One flight value being set is enough for the stats row.
      if (disc.getFlight_glide() != null || disc.getFlight_speed() != null
              || disc.getFlight_fade() != null || disc.getFlight_turn() != null) {
         this.rows.add(RowType.STATS);
      }
      if (disc.getSpecialDescription() != null || disc.getText() != null) {
         this.rows.add(RowType.DESC);
      }
      if (disc.getStoreInfo() != null && disc.getStoreInfo().getName() != null) {
         this.rows.add(RowType.STORE);
      }
      this.rows.add(RowType.WISH_LIST);
      this.rows.add(RowType.WEIGHT);
   }

   /**
    * Turns a list position past the fixed rows into a group index. Every row of the expanded group
    * (its title, its options and its footer, count + 2 rows) maps to groupPosition, and later rows
    * shift back by count + 1. Example with 5 fixed rows, groupPosition 1 and 3 options: position 5
    * gives group 0, positions 6 to 10 give group 1, and position 11 gives 6 - 4 = group 2. The
    * result only means something for positions at or past the fixed rows.
    */
   private int mapPosition(int position) {
      int adapterPosition = position - rows.size();
      if (groupPosition != null && groupPosition <= adapterPosition) {
         int count = inventoryItem.getGroupOptionCount(weightGroup, groupPosition);
         if (adapterPosition - groupPosition < count + 2) {
            adapterPosition = groupPosition;
         } else {
            adapterPosition -= (count + 1);
         }
      }
      return adapterPosition;
   }

   @Override
   public WeightGroup getWeightGroup() {
      return weightGroup;
   }

   /**
    * Example: with 5 fixed rows and 4 groups, expanding group 1 with 3 options gives 4 + 3 + 5 + 2
    * = 14 rows, the 2 being the group footer and the closing footer; with nothing expanded it is 4
    * + 5 + 1 = 10.
    */
   @Override
   public int getItemCount() {
      if (state != null) {
         return 1;
      }
      // Before setInventory runs, only the fixed rows count, so getItemViewType never reaches the
      // inventoryItem lookups.
      if (inventoryItem == null) {
         return rows.size();
      }
      if (groupPosition != null) {
         // One for group title, other for the ending
         return inventoryItem.getGroupsSize(weightGroup) +
                 inventoryItem.getGroupOptionCount(weightGroup, groupPosition) + rows.size() + 2;
      }
      // One for group title
      return inventoryItem.getGroupsSize(weightGroup) + rows.size() + 1;
   }

   @Override
   public int getItemViewType(int position) {
      if (state != null && state.equals(ConnectionState.CLOSED)) {
         return RowType.CLOSED.getCode();
      }
      if (state != null && state.equals(ConnectionState.ERROR)) {
         return RowType.ERROR.getCode();
      }
      if (state != null && state.equals(ConnectionState.NO_CONNECTION)) {
         return RowType.NO_CONNECTION.getCode();
      }
      if (position < rows.size()) {
         return rows.get(position).getCode();
      }
      // With the mapPosition example, position 8 maps to group 1 with iPosition 8 - 5 - 1 = 2, an
      // option row, while position 10 gives iPosition 4 = count + 1, the group footer.
      int grPosition = mapPosition(position);
      // If we have group item then manage the item
      if (groupPosition != null && grPosition == groupPosition) {
         int iPosition = position - rows.size() - grPosition;
         int count = inventoryItem.getGroupOptionCount(weightGroup, groupPosition);
         // Return the group title since we are in the position
         if (iPosition == 0) {
            return RowType.GROUP_TITLE.getCode();
         } else if (iPosition - 1 < count) {
            return RowType.GROUP_ITEM.getCode();
         }
         return RowType.GROUP_FOOTER.getCode();
      }
      // A mapped index past the last group can only be the closing footer.
      if (grPosition < inventoryItem.getGroups(weightGroup).size()) {
         return RowType.GROUP_TITLE.getCode();
      }
      return RowType.FOOTER.getCode();
   }

   @Override
   public void clearSelection() {
      state = ConnectionState.NO_CONNECTION;
   }

   @Override
   public int[] getGroupRowRange(Integer group) {
      int start = rows.size() + group;
      if (groupPosition != null && group > groupPosition) {
         start += inventoryItem.getGroupOptionCount(weightGroup, groupPosition) + 1;
      }
      return new int[]{start, groupPosition != null && group == groupPosition ?
              // The active group also spans its option rows,
              // so the range must be wider.
              start + 1 + inventoryItem.getGroupOptionCount(weightGroup, groupPosition) : start + 1};
   }

   @Override
   public void removeItem(int code) {
      errorCode = code;
      state = ConnectionState.ERROR;
   }

   @Override
   public void toggleGroup(Integer position) {
      if (groupPosition != null && groupPosition.equals(position)) {
         groupPosition = null;
      } else {
         groupPosition = position;
      }
   }

   @Override
   public void onOfferSelected(DiscCartController listener) {
      this.listener = listener;
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
      // Every holder except the image row is marked non-recyclable before binding, so those
      // holders are not returned to the recycled pool; the image row turns recycling back on.
      viewHolder.setIsRecyclable(false);
      if (viewHolder.getItemViewType() == RowType.IMAGE.getCode()) {
         DiscImageViewHolder holder = (DiscImageViewHolder) viewHolder;
         holder.bindImage(disc, minValue, maxValue, layoutMode);
         viewHolder.setIsRecyclable(true);
      } else if (viewHolder.getItemViewType() == RowType.NAME.getCode()) {
         DiscNameViewHolder holder = (DiscNameViewHolder) viewHolder;
         holder.bind(disc);
      } else if (viewHolder.getItemViewType() == RowType.STATS.getCode()) {
         FlightRatingHolder holder = (FlightRatingHolder) viewHolder;
         holder.bind(disc);
      } else if (viewHolder.getItemViewType() == RowType.DESC.getCode()) {
         DescriptionViewHolder holder = (DescriptionViewHolder) viewHolder;
         holder.bindDescription(disc, false);
      } else if (viewHolder.getItemViewType() == RowType.STORE.getCode()) {
         StoreHolder holder = (StoreHolder) viewHolder;
         holder.bind(disc);
      } else if (viewHolder.getItemViewType() == RowType.WEIGHT.getCode()) {
         WeightGroupViewHolder holder = (WeightGroupViewHolder) viewHolder;
         holder.bind(inventoryItem, weightGroup, layoutMode);
      } else if (viewHolder.getItemViewType() == RowType.WISH_LIST.getCode()) {
         SwitchViewHolder holder = (SwitchViewHolder) viewHolder;
         holder.bind(showStats);
      } else {
         // Group rows need the group index; placeholder rows ignore it, and header, footer and
         // divider rows fall through here and bind nothing.
         int position = mapPosition(i);
         if (viewHolder.getItemViewType() == RowType.GROUP_TITLE.getCode()) {
            DiscGroupPrice group = inventoryItem.getGroups(weightGroup).get(position);
            DiscGroupViewHolder holder = (DiscGroupViewHolder) viewHolder;
            boolean isActive = groupPosition != null && groupPosition.equals(position);
            // Custom groups get a summary built from their color options; other groups bind
            // without those options.
            if (group.isCustom()) {
               Map<ColorGroup, List<PapiDisc>> groupedDiscs =
                       inventoryItem.getDiscColorOptionsFromGroup(weightGroup, group);
               holder.bindSummary(group, isActive, layoutMode, position, groupedDiscs);
            } else {
               holder.bindExpanded(group, isActive, layoutMode, position);
            }
         } else if (viewHolder.getItemViewType() == RowType.GROUP_ITEM.getCode()) {
            DiscGroupPrice group = inventoryItem.getGroups(weightGroup).get(position);
            if (group == null) {
               Log.w(getClass().getName(), "Could not find group price for active weight group " +
                       weightGroup + " and group position " + position);
               return;
            }
            // Option index inside the expanded group, skipping the fixed rows, the groups before
            // it and its title. Example: with 5 fixed rows, group 1 and position 7 this is 7 - 5 -
            // 1 - 1 = 0, the first color.
            int index = i - rows.size() - position - 1;
            Map<ColorGroup, List<PapiDisc>> groups =
                    inventoryItem.getDiscColorOptionsFromGroup(weightGroup, group);
            // Options are indexed in the map's key-set order. getItemsAt uses the same order,
            // so an index from a row picks the same color.
            ColorGroup[] groupArray = new ColorGroup[groups.keySet().size()];
            groups.keySet().toArray(groupArray);
            // Each option row shows the first disc of its color; getItemsAt returns the whole list
            // for that color.
            PapiDisc discGroup = groups.get(groupArray[index]).get(0);
            DiscViewHolder holder = (DiscViewHolder) viewHolder;
            // Custom groups bind their discs as available and other groups as sold, both with the
            // option index.
            if (group.isCustom()) {
               holder.bindAvailable(discGroup, weightGroup, index);
            } else {
               holder.bindSold(discGroup, weightGroup, index);
            }
         } else if (viewHolder.getItemViewType() == RowType.GROUP_FOOTER.getCode()) {
            ItemClickViewHolder holder = (ItemClickViewHolder) viewHolder;
            holder.bindItem(layoutMode, position);
         } else if (viewHolder.getItemViewType() == RowType.CLOSED.getCode()) {
            PlaceholderHolder holder = (PlaceholderHolder) viewHolder;
            holder.showEmpty();
         } else if (viewHolder.getItemViewType() == RowType.ERROR.getCode()) {
            PlaceholderHolder holder = (PlaceholderHolder) viewHolder;
            holder.bindCount(errorCode);
         } else if (viewHolder.getItemViewType() == RowType.NO_CONNECTION.getCode()) {
            PlaceholderHolder holder = (PlaceholderHolder) viewHolder;
            holder.showRetry();
         }
      }
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
      if (type == RowType.IMAGE.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_disc_image, viewGroup, false);
         return new DiscImageViewHolder(itemView, context);
      }
      if (type == RowType.NAME.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_disc_name, viewGroup, false);
         return new DiscNameViewHolder(itemView, context, priceListener);
      }
      if (type == RowType.STATS.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_flight_numbers, viewGroup, false);
         return new FlightRatingHolder(itemView, context);
      }
      if (type == RowType.DESC.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_disc_desc, viewGroup, false);
         return new DescriptionViewHolder(itemView, context);
      }
      if (type == RowType.STORE.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_show_store, viewGroup, false);
         return new StoreHolder(itemView, context);
      }
      if (type == RowType.WEIGHT.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_weight_group, viewGroup, false);
         return new WeightGroupViewHolder(itemView, context, clickListener);
      }
      if (type == RowType.WISH_LIST.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_switch, viewGroup, false);
         return new SwitchViewHolder(itemView, context, sliderListener);
      }
      if (type == RowType.GROUP_TITLE.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_inventory_group, viewGroup, false);
         return new DiscGroupViewHolder(itemView, context, clickListener);
      }
      if (type == RowType.GROUP_ITEM.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_inventory_disc, viewGroup, false);
         return new DiscViewHolder(itemView, context, listener);
      }
      if (type == RowType.GROUP_FOOTER.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_inventory_ending, viewGroup, false);
         return new ItemClickViewHolder(itemView, context, clickListener);
      }
      // The three placeholder states share one layout and holder; onBindViewHolder picks
      // showEmpty, bindCount or showRetry.
      if (type == RowType.CLOSED.getCode() || type == RowType.ERROR.getCode()
              || type == RowType.NO_CONNECTION.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_generic_support, viewGroup, false);
         return new PlaceholderHolder(itemView, context);
      }
      if (type == RowType.HEADER.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_adapter_padding, viewGroup, false);
         return new BaseDiscHolder(itemView);
      } else if (type == RowType.FOOTER.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_adapter_footer, viewGroup, false);
         return new BaseDiscHolder(itemView);
      } else if (type == RowType.DIVIDER.getCode()) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_empty_space, viewGroup, false);
         return new BaseDiscHolder(itemView);
      }
      throw new RuntimeException("No type that matches the requested " + type);
   }

   @Override
   public void setWeightGroup(WeightGroup weightGroup) {
      this.weightGroup = weightGroup;
      groupPosition = null;
   }

   @Override
   public List<PapiDisc> getItemsAt(int pos) {
      DiscGroupPrice group = inventoryItem.getGroups(weightGroup).get(groupPosition);
      Map<ColorGroup, List<PapiDisc>> groups =
              inventoryItem.getDiscColorOptionsFromGroup(weightGroup, group);
      ColorGroup[] groupArray = new ColorGroup[groups.keySet().size()];
      groups.keySet().toArray(groupArray);
      return groups.get(groupArray[pos]);
   }

   public void setInventory(PapiInventory inventory) {
      // Clearing the state lets the inventory rows replace any placeholder.
      state = null;
      this.inventoryItem = new PapiInventoryItem(inventory.getDiscList());
      // With no product to show, the fixed rows keep their previous content, which is empty on
      // first use; groupPosition is not reset here either.
      if (this.inventoryItem.getShowProduct() != null) {
         buildRows(this.inventoryItem.getShowProduct());
      }

      // Select the weight group
      List<WeightGroup> group = this.inventoryItem.getWeightGroups();
      if (group != null && !group.isEmpty()) {
         // Pick the last group
         WeightGroup activeGroup = group.get(group.size() - 1);
         this.weightGroup = activeGroup;
      } else {
         this.weightGroup = null;
      }
      // The only notify in this class; the other setters leave refreshing to the caller.
      notifyDataSetChanged();
   }

   /**
    * These codes double as RecyclerView view types, so they must stay distinct; onCreateViewHolder
    * and onBindViewHolder both compare against them.
    */
   private enum RowType {
      HEADER(1337),
      FOOTER(1338),
      DIVIDER(1339),
      IMAGE(0),
      NAME(1),
      STATS(2),
      DESC(3),
      WEIGHT(11),
      STORE(12),
      WISH_LIST(13),
      GROUP_TITLE(15),
      GROUP_ITEM(16),
      GROUP_FOOTER(17),
      // Error and closed
      CLOSED(9000),
      ERROR(9001),
      NO_CONNECTION(9002);

      final int code;

      RowType(int code) {
         this.code = code;
      }

      public int getCode() {
         return code;
      }
   }

   /**
    * Mirrors the three placeholder row types; setInventory clears the state.
    */
   private enum ConnectionState {
      CLOSED, ERROR, NO_CONNECTION
   }
}
