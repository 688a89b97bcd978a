/*
 * Fills a quick-action row with a title, a subtitle and a snapping carousel of create options,
 * then scrolls the carousel by itself. populate builds the item list, attaches a fresh adapter and
 * starts a timed chain. In that chain scheduleAdvance posts to a main-looper handler,
 * advanceOnUiThread hops onto the activity's UI thread, and advanceCarousel scrolls one step and
 * schedules the next. The handler and adapter fields are shared by these steps, and
 * advanceCarousel does nothing until populate has set an adapter.
 */
package app.ui.holder;

import app.ui.item.IconTitleItem;
import app.ui.item.ListItem;
import app.ui.item.ToggleItem;

import app.adapter.MixedItemAdapter;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;
import com.yarolegovich.discretescrollview.transform.Pivot;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import fi.pelmeza.R;

import java.util.ArrayList;
import java.util.List;

public class CarouselViewHolder extends ActionRowHolder {
    private TextView titleView;
    private TextView subtitleView;
    private DiscreteScrollView carousel;

    /**
     * Read only when populate builds the list, so changing them takes effect at the next populate
     * call.
     */
    public boolean showSpecial;
    public boolean showExtra;

    private Context context;
    private MixedItemAdapter adapter;
    /**
     * One handler per holder, tied to the main looper; populate clears its queue so two chains
     * never run at once on the same carousel.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Context getContext() {
        return context;
    }

    public CarouselViewHolder(@NonNull View itemView, Context context, boolean showSpecial, boolean showExtra) {
        super(itemView);

        this.context = context;

        titleView = itemView.findViewById(R.id.actionTitle);
        subtitleView = itemView.findViewById(R.id.actionSubtitle);
        carousel = itemView.findViewById(R.id.carousel);

        this.showSpecial = showSpecial;
        this.showExtra = showExtra;
    }

    /**
     * maxIndex is the last adapter position; the chain ends simply by not scheduling another step.
     */
    private void advanceCarousel(int maxIndex) {
        int position = carousel.getCurrentItem();

        // Stops at the last item, while the carousel is off screen, or while no adapter with items
        // exists; once stopped, only another populate restarts the chain.
        if ((position == maxIndex) || (!carousel.isShown()) || (adapter == null) || (adapter.getItemCount() == 0)) {
            return;
        }

        carousel.smoothScrollToPosition(position + 1);
        // Each step queues the next, so one scheduleAdvance call drives the whole run, e.g. with
        // 11 items it walks from the current item up to position 10 and then stops.
        scheduleAdvance(maxIndex);
    }

    /**
     * The stored context is cast to Activity; when it is null the step is dropped and the chain
     * ends there.
     */
    private void advanceOnUiThread(int itemCount) {
        if (getContext() != null) {
            ((Activity) getContext()).runOnUiThread(() -> advanceCarousel(itemCount));
        }
    }

    // Moves the carousel forward one item every three seconds until the last item
    private void scheduleAdvance(int itemCount) {
        handler.postDelayed(() -> advanceOnUiThread(itemCount), 3000);
    }

    /**
     * Rebuilds everything on each call, including a new adapter, so calling it again on rebind
     * replaces the items and restarts auto-scroll.
     */
    public void populate() {
        titleView.setText(getContext().getString(R.string.create_quick_action_more_title));
        subtitleView.setText(getContext().getString(R.string.create_quick_action_more_subtitle));

        // Optional entries are added first, so whether they are present shifts the position of
        // every later item.
        List<ListItem> itemList = new ArrayList<>();

        if (showSpecial) {
            itemList.add(new IconTitleItem(R.drawable.ic_create_special, R.string.create_more_special));
        }

        if (showExtra) {
            itemList.add(new IconTitleItem(R.drawable.ic_create_run, R.string.create_more_run));
        }

        itemList.add(new IconTitleItem(R.drawable.ic_create_event, R.string.create_more_event));
        itemList.add(new IconTitleItem(R.drawable.ic_create_caddie, R.string.create_more_caddie));
        itemList.add(new IconTitleItem(R.drawable.ic_create_schedule, R.string.create_more_schedule));
        itemList.add(new IconTitleItem(R.drawable.ic_create_scoreboard, R.string.create_more_scoreboard));
        itemList.add(new IconTitleItem(R.drawable.ic_create_recommended, R.string.create_more_recommended));
        itemList.add(new IconTitleItem(R.drawable.ic_create_barcode, R.string.create_more_barcode));
        itemList.add(new IconTitleItem(R.drawable.ic_create_hall_recognized, R.string.create_more_hall_of_fame));
        itemList.add(new ToggleItem("upsi_black", R.string.create_more_profile_visibility));
        itemList.add(new ToggleItem("upsi_black", R.string.create_more_full_name_display, true));

        adapter = new MixedItemAdapter(getContext(), itemList);
        carousel.setAdapter(adapter);
        // Items scale from 0.85 toward 0.98 as they near the centre, pivoting at their bottom
        // centre.
        carousel.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(0.98f)
                .setMinScale(0.85f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.BOTTOM)
                .build());

        // Each populate cancels any pending advance and starts a new chain on the shared handler.
        handler.removeCallbacksAndMessages(null);
        // Passes the last index: with both flags set 11 items give 10, with neither flag 9 items
        // give 8.
        scheduleAdvance(itemList.size() - 1);
    }
}
