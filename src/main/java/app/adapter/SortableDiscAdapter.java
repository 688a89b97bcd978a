/*
 * Shows a disc list between a filter header row and a closing divider, and sorts it on request.
 * The header holder gets this adapter as its SortableListener, so a choice there calls sortBy,
 * which stores the field and direction, sorts the discs list in place and refreshes every row.
 * Rebinding the header then shows the new selection. Disc positions are offset by one for the
 * header, and rows only adds the two extra rows to the count.
 */
package app.adapter;

import app.ui.holder.RoundFilterHolder;
import app.ui.holder.DividerViewHolder;
import app.ui.holder.FlightDiscViewHolder;

import app.listener.SortableListener;
import app.listener.DiscListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiGroupCategories;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SortableDiscAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SortableListener {

   private final DiscListener listener;
   private Context context;
   private ArrayList<PapiDisc> discs;
   private List<ListRow> rows;
   private String filterType;
   /**
    * Field 10 falls through to the model comparison in compareDiscs and is what the header shows
    * until sortBy runs; the list itself stays in the given order until then.
    */
   private int sortField = 10;
   private boolean sortDescending = false;

   private enum ListRow {
      PRODUCT(1000), HEADER(1002), FOOTER(1001);

      final int code;

      ListRow(int code) {
         this.code = code;
      }
   }

   public SortableDiscAdapter(@NonNull Context context,
                              @NonNull ArrayList<PapiDisc> discs,
                              @NonNull PapiGroupCategories categories,
                              @NonNull DiscListener listener) {
      this.context = context;
      this.discs = discs;
      this.listener = listener;
      this.rows = new ArrayList<>();

      this.rows.add(ListRow.HEADER);
      this.rows.add(ListRow.FOOTER);

      String[] categoryTypes = categories.getFilter().getType();

      // The loop leaves filterType as the last category type, or null when there are none.
      for (String type : categoryTypes) {
         filterType = type;
      }
      // For the "other" category the list starts sorted by type with isDesc false, that is in
      // reverse natural order with missing types last.
      if ("other".equals(filterType)) {
         sortBy(11, false);
      }
   }

   // Sort fields: 11 type, 12 price, 13 speed, 14 turn, anything else model
   private static int compareDiscs(final int sortField, boolean isDesc, PapiDisc disc1,
                                   PapiDisc disc2) {
      // For price, type, speed and turn, isDesc true keeps natural ascending order and false
      // reverses it. For model it is the other way round. A missing value sorts after every
      // present value.
      if (sortField == 12) {
         Double priceDisc1 = disc1.getLowestPrice();
         Double priceDisc2 = disc2.getLowestPrice();
         return compareValues(priceDisc1, priceDisc2, isDesc);
      }
      if (sortField == 11) {
         return compareValues(disc1.getType(), disc2.getType(), isDesc);
      }
      if (sortField == 13) {
         // Flight values are strings; an empty or non-numeric one counts as missing.
         Float speed1 = parseFlight(disc1.getFlight_speed());
         Float speed2 = parseFlight(disc2.getFlight_speed());
         return compareValues(speed1, speed2, isDesc);
      }
      if (sortField == 14) {
         Float speed1 = parseFlight(disc1.getFlight_turn());
         Float speed2 = parseFlight(disc2.getFlight_turn());
         return compareValues(speed1, speed2, isDesc);
      }
      // The direction is flipped here, so for model, isDesc false gives natural ascending order.
      return compareValues(disc1.getModel(), disc2.getModel(), !isDesc);
   }

   /**
    * nullsLast wraps the chosen order, so missing values stay at the end in both directions.
    * Example: 3, null, 5 with ascending false sorts to 5, 3, null.
    */
   private static <T extends Comparable<T>> int compareValues(T a, T b, boolean ascending) {
      return Comparator.nullsLast(ascending ? Comparator.<T>naturalOrder() : Comparator.<T>reverseOrder()).compare(a, b);
   }

   /**
    * A null string also yields null, so compareValues treats it as missing.
    */
   private static Float parseFlight(String value) {
      if (value == null) {
         return null;
      }
      try {
         return Float.parseFloat(value);
      } catch (NumberFormatException e) {
         return null;
      }
   }

   @Override
   public void sortBy(final int sortField, final boolean sortDescending) {
      this.sortField = sortField;
      this.sortDescending = sortDescending;
      // The discs list is shared with getDiscs and with the constructor's caller, so they see the
      // new order; ArrayList.sort is stable, so equal discs keep their previous relative order.
      discs.sort((disc1, disc2) -> compareDiscs(sortField, sortDescending, disc1, disc2));
      notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return rows.size() + discs.size();
   }

   // View types: 1001 filter header, 1000 disc, 1002 bottom divider
   @Override
   public int getItemViewType(int position) {
      if (position == 0) {
         return 1001;
      }
      if (position <= discs.size()) {
         return 1000;
      }
      return 1002;
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
      // No row of this adapter is returned to the recycled pool.
      viewHolder.setIsRecyclable(false);
      if (viewHolder.getItemViewType() == 1001) {
         RoundFilterHolder holder = (RoundFilterHolder) viewHolder;
         holder.setSelection(sortField, sortDescending, filterType);
      } else if (viewHolder.getItemViewType() == 1000) {
         FlightDiscViewHolder holder = (FlightDiscViewHolder) viewHolder;
         // i - 1 skips the header row, so the row index and the list index line up.
         holder.bind(sortField, discs.get(i - 1), i - 1, listener);
      } else if (viewHolder.getItemViewType() == 1002) {
         DividerViewHolder holder = (DividerViewHolder) viewHolder;
      }
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
      if (type == 1001) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_filters, viewGroup, false);
         return new RoundFilterHolder(itemView, context, this);
      } else if (type == 1000) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_flight_item, viewGroup, false);
         return new FlightDiscViewHolder(itemView, context);
      } else if (type == 1002) {
         View itemView = LayoutInflater.from(viewGroup.getContext())
                 .inflate(R.layout.row_sub_divider, viewGroup, false);
         return new DividerViewHolder(itemView, context);
      }
      throw new RuntimeException("There is no type that matches the type " + type);
   }

   /**
    * Returns the live list in its current sort order, not a copy.
    */
   public ArrayList<PapiDisc> getDiscs() {
      return discs;
   }
}
