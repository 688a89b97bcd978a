/*
 * Shows a list of ListItem objects, each as a title row or an avatar card chosen by the item's own
 * type. getItemViewType reads that type and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder hands the item to the holder through RowBinder and leaves all field binding to
 * the holder.
 */
package app.adapter;

import app.ui.holder.IconTitleHolder;
import app.ui.holder.RowBinder;
import app.ui.holder.AvatarCardHolder;

import app.ui.item.IconTitleItem;
import app.ui.item.ListItem;
import app.ui.item.ToggleItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;

import java.util.List;

/**
 * Each item, an IconTitleItem or a ToggleItem, supplies its own view type, which must be 0 (title
 * row) or 1 (avatar card). Any other type throws in onCreateViewHolder.
 */
public class MixedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   private final List<ListItem> items;
   private Context context;

   public MixedItemAdapter(@NonNull Context context, @NonNull List<ListItem> items) {
      this.context = context;
      // The list is kept as passed, so later changes to it show only after the caller notifies the
      // adapter.
      this.items = items;
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   @Override
   public int getItemViewType(int position) {
      ListItem item = items.get(position);
      // Any item that is not an IconTitleItem is cast to ToggleItem, so any other ListItem kind
      // fails here.
      return item instanceof IconTitleItem ? ((IconTitleItem) item).getType() : ((ToggleItem) item).getType();
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      ListItem item = items.get(position);
      // Both holder classes must implement RowBinder for this cast to succeed.
      RowBinder holder2 = (RowBinder) holder;
      holder2.bind(item);
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      if (viewType == 0) {
         View itemView = LayoutInflater.from(parent.getContext())
                 .inflate(R.layout.row_title, parent, false);
         return new IconTitleHolder(itemView, context);
      } else if (viewType == 1) {
         View itemView = LayoutInflater.from(parent.getContext())
                 .inflate(R.layout.row_avatar_card, parent, false);
         return new AvatarCardHolder(itemView, context);
      }
      throw new RuntimeException("Unknown item view type " + viewType);
   }
}
