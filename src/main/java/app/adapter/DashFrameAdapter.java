/*
 * Shows a fixed first frame followed by the frames handed to setFrames, with every row drawn by
 * the same DashFrameViewHolder and flagged as selected or not. The selected row is the one whose
 * name equals selectedName, and the fixed first row is the selected one when selectedName is null.
 * setFrames and setSelectedName each replace their state and redraw the whole list.
 */
package app.adapter;

import app.ui.holder.DashFrameViewHolder;

import app.listener.DashListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.dash.DashFrameModel;

import java.util.ArrayList;

public class DashFrameAdapter extends RecyclerView.Adapter {

    private Context context;
    private DashListener callback;
    /**
     * Fixed entry bound at position 0; it never comes from the frames list.
     */
    private final DashFrameModel headerFrame = new DashFrameModel(true, null, false);
    private ArrayList frames;
    private String selectedName;
    private boolean selectable;

    public DashFrameAdapter(Context context, DashListener listener, boolean selectable, String selectedName) {

        this.context = context;
        this.callback = listener;
        this.selectable = selectable;
        this.selectedName = selectedName;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {

        // The fixed first row is always present, so an empty or null list still yields one row.
        if(frames == null) return 1;
        return frames.size()+1;
    }

    @Override
    public int getItemViewType(int position) {

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if(viewHolder.getItemViewType() == 1) {
            DashFrameViewHolder frameViewHolder = (DashFrameViewHolder) viewHolder;

            // Frames are shifted by one, so position 3 shows frames[2]. Selection calls equals on
            // the frame's name, so every frame in the list needs a non-null name.
            if(position == 0) {
                frameViewHolder.bind(headerFrame, selectedName == null);
            } else {
                DashFrameModel frame = (DashFrameModel) frames.get(position-1);
                frameViewHolder.bind(frame, frame.getName().equals(selectedName));
            }
        } else
            throw new RuntimeException("ItemViewType mistake on position"+position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {

        if (type == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dash_frame, viewGroup, false);
            return new DashFrameViewHolder(view, getContext(), callback, selectable);
        }

        // getItemViewType only ever produces type 1, so any other value stops here with an
        // exception.
        throw new RuntimeException("There is no type that matches the type " + type);
    }

    public void setFrames(ArrayList frames) {
        this.frames = frames;
        notifyDataSetChanged();
    }

    public void setSelectedName(String name) {
        this.selectedName = name;
        notifyDataSetChanged();
    }
}
