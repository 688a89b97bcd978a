/*
 * ItemTouchHelper callback that turns drag and swipe gestures into ReorderListener calls. Each
 * move is forwarded as it happens and recorded in moved. When the gesture returns to idle after
 * any move, refresh is called once and the flag is cleared. Which gestures a row allows depends on
 * its view type.
 */
package app.ui.holder;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ReorderListener;

public class ReorderTouchCallback extends ItemTouchHelper.Callback {

    private final ReorderListener reorderListener;
    private boolean moved;

    public ReorderTouchCallback(ReorderListener reorderListener) {
        this.reorderListener = reorderListener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Refresh runs only after a drag that actually moved something, and only once per gesture
        // rather than once per step.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && this.moved) {
            this.reorderListener.refresh();
            this.moved = false;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swipes arrive here only for view type 10, the one type that gets swipe flags.
        this.reorderListener.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // View type 10 drags up and down and swipes sideways; types 11 and 12 cannot move; any
        // other type drags in all four directions and cannot be swiped.
        if (viewHolder.getItemViewType() == 10) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        } else if (viewHolder.getItemViewType() == 11 || viewHolder.getItemViewType() == 12) {
            return makeMovementFlags(0, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.UP
                | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // One drag can call this several times as the row passes others, so moveItem may receive
        // many calls before the single refresh.
        this.reorderListener.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        this.moved = true;
        return true;
    }
}
