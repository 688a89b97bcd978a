/*
 * Shows itemCount identical icon rows, with only the row at selectedIndex enabled. Both setters
 * refresh every row, so the selection and the count can change at any time.
 */
package app.adapter;

import app.ui.holder.IconHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;

public class SelectorAdapter extends RecyclerView.Adapter {
    /**
     * This starts at 0, so nothing is shown until setItemCount is called.
     */
    private int itemCount;
    private Context context;
    private int selectedIndex;

    public SelectorAdapter(Context context) {
        this.selectedIndex = 0;
        this.context = context;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        IconHolder iconHolder = (IconHolder)viewHolder;
        // A selectedIndex outside 0 to itemCount - 1 leaves every icon disabled.
        iconHolder.setIconEnabled(i == this.selectedIndex);
        iconHolder.setIsRecyclable(false);
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_icon, viewGroup, false);
        return new IconHolder(view, this.context);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.notifyDataSetChanged();
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        this.notifyDataSetChanged();
    }
}
