// Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView (discrete-scrollview, not
// served): a RecyclerView with a horizontal layout that rests with one item in the centre. It keeps
// the current item (moved by scrollToPosition, smoothScrollToPosition or a settled swipe), tells the
// item-changed listeners, and lets an item transformer shape each item by its distance from the centre.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final AdapterDataObserver itemsObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            keepCurrentInRange();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            keepCurrentInRange();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            keepCurrentInRange();
        }
    };
    private DiscreteScrollItemTransformer itemTransformer;
    private int currentItem = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformation();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    View centred = snapHelper.findSnapView(getLayoutManager());
                    if (centred != null) {
                        setCurrent(getChildAdapterPosition(centred));
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter previous = getAdapter();
        if (previous != null) {
            previous.unregisterAdapterDataObserver(itemsObserver);
        }
        super.setAdapter(adapter);
        currentItem = NO_POSITION;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(itemsObserver);
            keepCurrentInRange();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        setCurrent(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        setCurrent(position);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.itemTransformer = transformer;
        applyItemTransformation();
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransformation();
    }

    /** Items came or went: an empty scroller has no current item, otherwise it stays in range. */
    private void keepCurrentInRange() {
        int count = getAdapter() != null ? getAdapter().getItemCount() : 0;
        if (count == 0) {
            currentItem = NO_POSITION;
        } else if (currentItem == NO_POSITION || currentItem >= count) {
            setCurrent(currentItem == NO_POSITION ? 0 : count - 1);
        }
    }

    private void setCurrent(int position) {
        if (position == NO_POSITION || position == currentItem) {
            return;
        }
        currentItem = position;
        post(() -> {
            if (currentItem == position) {
                ViewHolder holder = findViewHolderForAdapterPosition(position);
                for (OnItemChangedListener<ViewHolder> listener : new ArrayList<>(itemChangedListeners)) {
                    listener.onCurrentItemChanged(holder, position);
                }
            }
        });
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = (child.getLeft() + child.getRight()) / 2f;
            float width = Math.max(1, child.getWidth());
            itemTransformer.transformItem(child, (childCentre - centre) / width);
        }
    }
}
