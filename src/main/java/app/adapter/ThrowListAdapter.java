/*
 * Shows a user's throws in one of three layouts. When a filtered list is set, every row is a plain
 * throw item taken straight from that list. Otherwise, if the ThrowList has a record throw, the
 * rows are: the record at 0, a message at 1, season records sorted newest season first, a title,
 * the played throws, and one trailing empty row. Without a record throw, every row is a loading
 * placeholder whose progress view follows the loading flag. Each setter notifies the whole list,
 * no holder is recycled, and each clickable holder ignores taps less than a second apart before
 * calling ThrowListener.onThrowSelected.
 */
package app.adapter;

import app.common.AdapterViewUtils;
import app.common.DateUtils;
import app.common.GeoUtils;
import app.listener.ThrowListener;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.dash.ThrowModel;
import fi.pelmeza.data.pojo.ThrowList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import app.common.DistanceFormatter;

public class ThrowListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ThrowList throwList;
    /**
     * Starts true, so the placeholder shows its progress view until setLoading(false) is called.
     */
    private boolean loading = true;
    private ThrowListener listener;

    /**
     * When non-null, this list decides the count, types and binding, and throwList is ignored.
     */
    private ArrayList filteredThrows;

    public ThrowListAdapter(Context c, ThrowListener listener) {
        this.context = c;
        // The listener is handed to every clickable holder and receives the selected throw.
        this.listener = listener;
    }

    private Context getContext() {
        return context;
    }

    @Override public int getItemCount() {
        // The filtered list wins even when it is empty, and then no rows are shown.
        if (filteredThrows != null) {
            return filteredThrows.size();
        }

        // If any part is missing or empty, the list collapses to one row. That row is the record
        // when a record throw exists, and the loading placeholder otherwise.
        if (throwList == null || throwList.getThrows_list() == null || throwList.getThrows_list().size() == 0 || throwList.getSeason_records() == null || throwList.getSeason_records().size() == 0) {
            return 1;
        }

        // record, message, list title and trailing empty row besides the throws and season records
        return (throwList.getThrows_list().size() + throwList.getSeason_records().size() + 4);
    }

    /**
     * View type ids only need to be distinct; the row order is decided in getItemViewType, not by
     * these numbers.
     */
    private static final int THROW_ITEM = 0;
    private static final int MESSAGE_VIEW = 1;
    private static final int THROW_LIST_TITLE_VIEW = 3;
    private static final int THROW_ITEM_VIEW = 4;
    private static final int PLACEHOLDER_VIEW = 5;
    private static final int PLACEHOLDER_VIEW_EMPTY = 6;
    private static final int SEASON_RECORD = 2;

    @Override
    public int getItemViewType(int position) {

        if (filteredThrows != null) {
            return THROW_ITEM_VIEW;
        }

        // Example with 2 season records and 5 throws (11 rows): 0 is the record, 1 the message, 2
        // and 3 the season records, 4 the title, 5 to 9 the throws, and 10 the empty row.
        if (throwList != null && throwList.getRecord_throw() != null) {

            if (position == 0) {
                return THROW_ITEM;
            } else if (position == 1) {
                return MESSAGE_VIEW;
            } else if (position < throwList.getSeason_records().size() + 2) {
                return SEASON_RECORD;
            } else if (position == (throwList.getSeason_records().size() + 2)) {
                return THROW_LIST_TITLE_VIEW;
            } else {
                if (position == (throwList.getSeason_records().size() + 3 + throwList.getThrows_list().size())) {
                    return PLACEHOLDER_VIEW_EMPTY;
                }
            }

            // Positions between the title and the trailing empty row are played throws.
            return THROW_ITEM_VIEW;
        } else {
            return PLACEHOLDER_VIEW;
        }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == THROW_ITEM) {
            ThrowHolder viewHolder = (ThrowHolder) holder;
            viewHolder.setIsRecyclable(false);
            viewHolder.bind(position, throwList.getRecord_throw());
        } else if (holder.getItemViewType() == SEASON_RECORD) {
            SeasonHolder viewHolder = (SeasonHolder) holder;
            viewHolder.setIsRecyclable(false);
            // Subtracts 2 for the record and message rows, so position 2 binds the first season
            // record.
            viewHolder.bind(position, throwList.getSeason_records().get(position - 2));
        } else if (holder.getItemViewType() == MESSAGE_VIEW) {
            TextHolder viewHolder = (TextHolder) holder;
            viewHolder.setIsRecyclable(false);
            viewHolder.showMessage(R.string.throw_list_with_map_user_has_not_made_any_round_records);
        } else if (holder.getItemViewType() == THROW_LIST_TITLE_VIEW) {
            TextHolder viewHolder = (TextHolder) holder;
            viewHolder.setIsRecyclable(false);
            viewHolder.showMessage(R.string.throw_list_with_map_list_of_played_rounds);
        } else if (holder.getItemViewType() == PLACEHOLDER_VIEW) {
            LoadingHolder viewHolder = (LoadingHolder) holder;
            viewHolder.setIsRecyclable(false);
            // The progress view follows the flag at bind time; setLoading notifies the list, so
            // the placeholder is rebound.
            viewHolder.setProgressVisible(loading);
        } else if (holder.getItemViewType() == PLACEHOLDER_VIEW_EMPTY) {
            PlaceholderHolder viewHolder = (PlaceholderHolder) holder;
            viewHolder.setIsRecyclable(false);
            viewHolder.bindEmpty();
        } else if (holder.getItemViewType() == THROW_ITEM_VIEW) {
            ThrowItemHolder viewHolder = (ThrowItemHolder) holder;
            viewHolder.setIsRecyclable(false);

            if (filteredThrows != null) {
                // In filtered mode the list index is the adapter position, so row striping starts
                // at position 0.
                viewHolder.bind(position, (ThrowModel) filteredThrows.get(position));
            } else {

                // Subtracts 3 for the record, message and title rows.
                int adjusted = position - 3;

                // Example with 2 season records: position 5 gives 5 - 3 - 2 = 0, the first throw,
                // and that index also sets the row's stripe colour.
                viewHolder.bind(adjusted - throwList.getSeason_records().size(), throwList.getThrows_list().get(adjusted - throwList.getSeason_records().size()));
            }
        } else {
            new StringBuilder().append("ViewHolder not found with ").append(holder.getItemViewType());
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == THROW_ITEM) {
            View row = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.throw_list_image_viewholder, viewGroup, false);
            return new ThrowHolder(row, getContext(), listener);
        } else if (type == MESSAGE_VIEW || type == THROW_LIST_TITLE_VIEW) {
            View row = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_text_holder, viewGroup, false);
            return new TextHolder(row, getContext());
        } else if (type == SEASON_RECORD) {
            View row = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.throw_list_image_viewholder2, viewGroup, false);
            return new SeasonHolder(row, getContext(), listener);
        } else if (type == THROW_ITEM_VIEW) {
            View row = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.throw_list_image_viewholder3, viewGroup, false);
            return new ThrowItemHolder(row, getContext(), listener);
        } else if (type == PLACEHOLDER_VIEW) {
            View row = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listview_loader, viewGroup, false);
            return new LoadingHolder(row, getContext());
        } else if (type == PLACEHOLDER_VIEW_EMPTY) {
            View row = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.throw_list_image_viewholder_empty, viewGroup, false);
            return new PlaceholderHolder(row, getContext());
        }

        // Any type that getItemViewType cannot produce throws.
        throw new RuntimeException("There is no type that matches the type " + type);
    }

    public void setThrowList(ThrowList throwList) {
        this.throwList = throwList;
        if (throwList != null && throwList.getSeason_records() != null) {
            // Sorts the given object's season list in place by season, largest first, so callers
            // holding the ThrowList see the new order.
            throwList.getSeason_records().sort(Comparator.comparing(ThrowModel::getSeason).reversed());
        }
        notifyDataSetChanged();
    }

    public void setFilteredThrows(ArrayList filteredThrows) {
        // Passing null returns the list to the ThrowList layout.
        this.filteredThrows = filteredThrows;
        notifyDataSetChanged();
    }

    public void clearThrowList() {
        // The filtered list is left as it is, so while one is set it still decides the rows.
        this.throwList = null;
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        // Notifies the whole list, although only the placeholder row reads the flag.
        this.loading = loading;
        notifyDataSetChanged();
    }

    static private class TextHolder extends RecyclerView.ViewHolder {

        private TextView messageText;
        private Context context;

        private TextHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;

            messageText = itemView.findViewById(R.id.list_text);
        }

        private Context getContext() {
            return context;
        }

        /**
         * Looks up the string for the given resource id and shows it.
         */
        public void showMessage(int resId) {
            Resources resources = getContext().getResources();

            messageText.setText(resources.getString(resId));
        }

    }

    static private class LoadingHolder extends RecyclerView.ViewHolder {
        private TextView progressView;
        private Context context;

        private LoadingHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;

            progressView = itemView.findViewById(R.id.load_more_progress);
        }

        /**
         * GONE rather than INVISIBLE, so a hidden progress view takes no space.
         */
        public void setProgressVisible(boolean visible) {

            if (visible) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }

    }


    static private class PlaceholderHolder extends RecyclerView.ViewHolder {
        private Context context;

        private PlaceholderHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;
        }

        public void bindEmpty() {

        }

    }

    /**
     * Binds the record throw; it always uses the highlight colour and ignores the row position.
     */
    static private class ThrowHolder extends RecyclerView.ViewHolder {

        private TextView dateText;
        private TextView distanceText;
        private ConstraintLayout container;
        private Context context;
        private ThrowListener listener;
        /**
         * Time of the last accepted tap for this holder; since holders are not recycled, each row
         * keeps its own value.
         */
        private long lastClickTime = 0;

        private ThrowHolder(View itemView, Context context, ThrowListener listener) {
            super(itemView);

            this.context = context;
            this.listener = listener;

            // The date goes into the view with id listeningCount and the distance into the view
            // with id date; the ids, not the field names, decide where each value appears.
            dateText = itemView.findViewById(R.id.listeningCount);
            distanceText = itemView.findViewById(R.id.date);
            container = itemView.findViewById(R.id.throwItemContainer);
        }

        private Context getContext() {
            return context;
        }

        private void onItemClick(ThrowModel item, View v) {

            // elapsedRealtime is monotonic, so changing the wall clock cannot break the one-second
            // check.
            long timeNow = SystemClock.elapsedRealtime();

            // ignore repeated taps within a second
            if (timeNow - lastClickTime < 1000) {
                return;
            }
            lastClickTime = timeNow;

            listener.onThrowSelected(item);
        }

        public void bind(int position, ThrowModel tmpThrow) {
            Resources resources = getContext().getResources();

            container.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.throw_list_highlight_color));

            // Distance between the throw's start and end coordinates, passed to DistanceFormatter
            // with the kilometre unit.
            double tmpDistance = GeoUtils.distanceBetween(tmpThrow.getStart_lat(), tmpThrow.getStart_lng(), tmpThrow.getEnd_lat(), tmpThrow.getEnd_lng());

            distanceText.setText(DistanceFormatter.format(context, tmpDistance, DistanceFormatter.DistanceUnit.KILOMETRE));

            // The click listener captures this throw, so binding again replaces the target.
            itemView.setOnClickListener(v -> onItemClick(tmpThrow, v));

            // A throw with no date hides the date text instead of parsing it.
            if (tmpThrow.getDate() != null) {
                Date date = DateUtils.parseOffsetDateTime(tmpThrow.getDate());
                dateText.setText(DateUtils.formatRelativeDate(context, date, true));
            } else {
                dateText.setVisibility(View.GONE);
            }

        }

    }

    static private class SeasonHolder extends RecyclerView.ViewHolder {

        private TextView seasonText;
        private TextView distanceText;
        private Context context;
        private ThrowListener listener;
        private long lastClickTime = 0;

        private SeasonHolder(View itemView, Context context, ThrowListener listener) {
            super(itemView);

            this.context = context;
            this.listener = listener;

            distanceText = itemView.findViewById(R.id.date);
            seasonText = itemView.findViewById(R.id.season_title);
        }

        private Context getContext() {
            return context;
        }

        /**
         * Same one-second tap filter as the record row, with its own timestamp.
         */
        private void onItemClick(ThrowModel item, View v) {

            long timeNow = SystemClock.elapsedRealtime();

            // ignore repeated taps within a second
            if (timeNow - lastClickTime < 1000) {
                return;
            }
            lastClickTime = timeNow;

            listener.onThrowSelected(item);
        }

        /**
         * The position here is the adapter position, so the first season row (position 2) gets the
         * highlight colour and the rows then alternate.
         */
        public void bind(int position, ThrowModel tmpThrow) {
            Resources resources = getContext().getResources();

            if ((position % 2) != 0) {
                itemView.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.throw_list_background_color));
            } else {
                itemView.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.throw_list_highlight_color));
            }

            // Concatenating with an empty string yields a String, so setText never treats the
            // season as a resource id.
            seasonText.setText("" + tmpThrow.getSeason());

            double tmpDistance = GeoUtils.distanceBetween(tmpThrow.getStart_lat(), tmpThrow.getStart_lng(), tmpThrow.getEnd_lat(), tmpThrow.getEnd_lng());

            distanceText.setText(DistanceFormatter.format(context, tmpDistance, DistanceFormatter.DistanceUnit.KILOMETRE));

            itemView.setOnClickListener(v -> onItemClick(tmpThrow, v));
        }

    }

    static private class ThrowItemHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView distanceText;
        private TextView descriptionText;
        private Context context;
        private ThrowListener listener;
        private long lastClickTime = 0;

        private ThrowItemHolder(View itemView, Context context, ThrowListener listener) {
            super(itemView);

            this.context = context;
            this.listener = listener;

            titleText = itemView.findViewById(R.id.viewPagerTab);
            distanceText = itemView.findViewById(R.id.date);
            descriptionText = itemView.findViewById(R.id.throwItemDescription);
        }

        private Context getContext() {
            return context;
        }

        /**
         * Same one-second tap filter as the other holders, with its own timestamp.
         */
        private void onItemClick(ThrowModel item, View v) {

            long timeNow = SystemClock.elapsedRealtime();

            // ignore repeated taps within a second
            if (timeNow - lastClickTime < 1000) {
                return;
            }
            lastClickTime = timeNow;

            listener.onThrowSelected(item);
        }

        /**
         * The position is the index in the filtered list or in the throw list, not the adapter
         * position.
         */
        public void bind(int position, ThrowModel tmpThrow) {
            Resources resources = getContext().getResources();

            // The title is the throw's date, parsed as an offset date-time and formatted for the
            // local zone.
            titleText.setText(DateUtils.formatLocal(DateUtils.parseOffsetDateTime(tmpThrow.getDate())));

            double tmpDistance = GeoUtils.distanceBetween(tmpThrow.getStart_lat(), tmpThrow.getStart_lng(), tmpThrow.getEnd_lat(), tmpThrow.getEnd_lng());

            distanceText.setText(DistanceFormatter.format(context, tmpDistance, DistanceFormatter.DistanceUnit.KILOMETRE));

            // A null or empty description hides the description view.
            if (tmpThrow.getDescription() != null && tmpThrow.getDescription().length() > 0) {
                descriptionText.setText(tmpThrow.getDescription());
                descriptionText.setVisibility(View.VISIBLE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }

            // Example: index 0 gets the highlight colour, 1 the background colour, 2 the highlight
            // again.
            if ((position % 2) != 0) {
                itemView.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.throw_list_background_color));
            } else {
                itemView.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.throw_list_highlight_color));
            }

            // Each bind sets a fresh click listener bound to this throw.
            itemView.setOnClickListener(v -> onItemClick(tmpThrow, v));
        }

    }

}
