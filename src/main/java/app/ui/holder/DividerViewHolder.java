package app.ui.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider row between list sections. It binds no data.
 */
public class DividerViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    public DividerViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
    }
}
