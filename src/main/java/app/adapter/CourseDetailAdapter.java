/*
 * Builds a course layout's detail screen as a RecyclerView made of ordered sections followed by a
 * variable tail of rows. The sections list sets the first rows and their view types: info,
 * optional weather, fairways, optional virtual map, record, and an optional select toggle. The
 * tail after the sections holds either friends' records or the user's season records, and the
 * friendsLoaded flag decides which. Setters store the layout's record, weather, estimate and
 * friends, while showFriends, hideFriends and showRecordsLoading flip flags and redraw the whole
 * list. Only the longer constructor creates the sections list, and every count and view-type
 * lookup reads that list.
 */
package app.adapter;

import app.ui.holder.CourseHolders;
import app.ui.holder.PlainHolder;

import app.listener.InfoHandler;
import app.listener.LayoutSheetListener;

import app.course.PlayTimeEstimateRepository;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.dash.FriendRecordModel;
import fi.pelmeza.data.dash.LayoutRecordModel;
import fi.pelmeza.data.dash.RecordGameModel;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.PlayTimeEstimateBox;
import fi.pelmeza.data.pojo.weather.CurrentWeather;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CourseDetailAdapter extends RecyclerView.Adapter {

    private PlayTimeEstimateBox estimateBox;
    private CurrentWeather weather;
    private LayoutRecordModel record;
    private List friends;
    private Context context;
    private NewCourseLayoutBox layout;
    /**
     * Passed to the record holder at bind time; setRecord turns it off, setRecordVisible sets it
     * and clears the collapsed state, and showRecordsLoading turns it off and collapses.
     */
    private boolean recordVisible = true;
    private boolean recordCollapsed = false;
    private boolean allowEdit;
    /**
     * True makes the tail rows friend records and false makes them season records. It starts true,
     * so while friends is still null the tail is empty.
     */
    private boolean friendsLoaded = true;
    /**
     * Row order for the top of the list; setWeatherAndEstimate and setVirtualMapVisible insert at
     * fixed indexes into it, so its order matters.
     */
    private List<ItemType> sections;
    private InfoHandler infoHandler;
    private LayoutSheetListener recordHandler;
    private List extraItems;
    /**
     * Handed to the fairways holder on each bind.
     */
    private Parcelable scrollState;

    public CourseDetailAdapter(Context context, boolean showVirtualMap, NewCourseLayoutBox layout,
                               InfoHandler infoHandler, LayoutSheetListener recordHandler, boolean allowEdit) {
        // Runs the short constructor first so the context is set before anything else.
        this(context);
        this.allowEdit = allowEdit;
        this.layout = layout;
        this.infoHandler = infoHandler;
        this.recordHandler = recordHandler;
        // Default order is INFO, FAIRWAYS, then VIRTUAL_MAP if requested, then RECORD; WEATHER and
        // SELECT are added later by their setters.
        this.sections = new ArrayList();
        this.sections.add(ItemType.INFO);
        this.sections.add(ItemType.FAIRWAYS);
        if(showVirtualMap) {
            sections.add(ItemType.VIRTUAL_MAP);
        }
        this.sections.add(ItemType.RECORD);
    }

    public CourseDetailAdapter(Context context) {
        this.context = context;
    }

    private static boolean isVirtualMapSection(ItemType item) {
        return item.equals(ItemType.VIRTUAL_MAP);
    }

    private static boolean isVirtualMapKind(ItemType item) {
        return item.equals(ItemType.VIRTUAL_MAP);
    }

    private static boolean isWeatherSection(ItemType item) {
        return item.equals(ItemType.WEATHER);
    }

    public void setRecord(LayoutRecordModel record) {
        this.record = record;
        // Sorts the record's season list in place by season, newest first, so tail row 0 shows the
        // latest season. No refresh is sent here.
        this.record.getSeasonRecords().sort(Comparator.comparing(RecordGameModel::getSeason).reversed());
        this.recordVisible = false;
    }

    public void setRecordVisible(boolean visible) {
        this.recordVisible = visible;
        this.recordCollapsed = false;
    }

    public void setWeatherAndEstimate(long layoutGid, CurrentWeather weather) {
        // The play time estimate is looked up again by layout id on every call, not cached.
        PlayTimeEstimateRepository repository = new PlayTimeEstimateRepository(context);
        this.estimateBox = repository.findRecent(layoutGid);
        this.weather = weather;

        boolean weatherPresent = false;
        for(ItemType section : (List<ItemType>)sections) {
            if (section.equals(ItemType.WEATHER)) {
                weatherPresent = true;
                break;
            }
        }

        // Weather goes at index 1, right after INFO, and only once. For example [INFO, FAIRWAYS,
        // RECORD] becomes [INFO, WEATHER, FAIRWAYS, RECORD]. A null weather adds nothing, and the
        // adapter isn't notified either way.
        if (weather != null && !weatherPresent) {
            this.sections.add(1, ItemType.WEATHER);
        }
    }

    public void setFriends(List friends) {
        this.friends = friends;
        // A null or empty friends list switches the tail to season records and redraws. A
        // non-empty list only appends the SELECT section and leaves friendsLoaded as it was, with
        // no refresh.
        if(friends == null || friends.size() == 0) {
            friendsLoaded = false;
            notifyDataSetChanged();
        } else {
            addSelectSection();
        }
    }

    public void setExtraItems(List items) {
        this.extraItems = items;
    }

    /**
     * Appends SELECT at the end of the sections and does nothing if it is already there, so
     * repeated calls can't add a second toggle row.
     */
    public void addSelectSection() {
        for(ItemType section : (List<ItemType>)sections) {
            if(section.equals(ItemType.SELECT)) {
                return;
            }
        }

        sections.add(ItemType.SELECT);
    }

    public void setVirtualMapVisible(boolean visible) {
        if(visible) {
            if (sections.stream().noneMatch(section -> isVirtualMapKind(section))) {
                boolean weatherPresent = sections.stream().anyMatch(section -> isWeatherSection(section));
                // The indexes count from the start of the list. With weather, [INFO, WEATHER,
                // FAIRWAYS, RECORD] gets the map at 4, after RECORD; without weather, index 3
                // lands in the same place. List.add throws if the list is shorter than the index.
                if (weatherPresent) {
                    sections.add(4, ItemType.VIRTUAL_MAP);
                    notifyItemInserted(4);
                } else {
                    sections.add(3, ItemType.VIRTUAL_MAP);
                    notifyItemInserted(3);
                }
            }
        } else {
            // The index is read before the removal so notifyItemRemoved reports the row the map
            // occupied. The notify is sent only when something was removed.
            int mapIndex = sections.indexOf(ItemType.VIRTUAL_MAP);
            if(sections.removeIf(section -> isVirtualMapSection(section))) {
                notifyItemRemoved(mapIndex);
            }
        }
    }

    public void showFriends() {
        this.friendsLoaded = true;
        notifyDataSetChanged();
    }

    public void hideFriends() {
        this.friendsLoaded = false;
        notifyDataSetChanged();
    }

    public void setScrollState(Parcelable scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public int getItemCount() {
        // Rows are the sections plus the tail. For example, 4 sections and 3 friends give 7 rows;
        // with friendsLoaded false and 5 season records they give 9.
        if(friendsLoaded) {
            if(friends != null) {
                return sections.size() + friends.size();
            } else {
                return sections.size();
            }
        } else {
            if(record != null && record.getSeasonRecords() != null) {
               return sections.size() + record.getSeasonRecords().size();
            } else {
                return sections.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below sections.size() take their section's type, and every later position is a
        // tail row.
        if(position < sections.size()) {
            ItemType item = (ItemType)sections.get(position);
            return item.getViewType();
        }

        if(friendsLoaded) {
            return ItemType.RECORD_FRIEND.getViewType();
        } else {
            // 5 is the season record row type. It is not an ItemType value, and the enum leaves 5
            // free, so it collides with no section.
            return 5;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bound holders are marked non-recyclable, so each one keeps the binding for its own
        // position.
        holder.setIsRecyclable(false);
        if(holder.getItemViewType() == ItemType.INFO.getViewType()) {
            CourseHolders.CourseInfoHolder infoHolder = (CourseHolders.CourseInfoHolder)holder;
            infoHolder.bindInfo(layout);
        } else if(holder.getItemViewType() == ItemType.WEATHER.getViewType()) {
            CourseHolders.WeatherHolder weatherHolder = (CourseHolders.WeatherHolder)holder;
            weatherHolder.bindWeather(estimateBox, weather);
        } else if(holder.getItemViewType() == ItemType.FAIRWAYS.getViewType()) {
            CourseHolders.CourseDetailHolder detailHolder = (CourseHolders.CourseDetailHolder)holder;
            detailHolder.bindCourse(layout, scrollState);
        } else if(holder.getItemViewType() == ItemType.VIRTUAL_MAP.getViewType()) {
            CourseHolders.CourseMapHolder mapHolder = (CourseHolders.CourseMapHolder)holder;
            mapHolder.bindMap(layout);
        } else if(holder.getItemViewType() == ItemType.RECORD.getViewType()) {
            CourseHolders.UserRecordHolder userRecordHolder = (CourseHolders.UserRecordHolder)holder;
            userRecordHolder.bindRecord(layout, record, recordVisible, recordCollapsed);
        } else if(holder.getItemViewType() == ItemType.SELECT.getViewType()) {
            CourseHolders.ToggleOptionsHolder toggleHolder = (CourseHolders.ToggleOptionsHolder) holder;
            toggleHolder.setHighlight(friendsLoaded);
        } else if(holder.getItemViewType() == 5) {
            CourseHolders.GameRecordHolder gameRecordHolder = (CourseHolders.GameRecordHolder)holder;
            // The tail index subtracts the section count: with 4 sections, position 6 binds season
            // record 2.
            gameRecordHolder.bindGame(position, layout,
                    (RecordGameModel)record.getSeasonRecords().get(position - sections.size()));
        } else if(holder.getItemViewType() == ItemType.RECORD_FRIEND.getViewType()) {
            CourseHolders.FriendRecordHolder friendHolder = (CourseHolders.FriendRecordHolder)holder;
            // The friend's tail index is passed to the holder as well as used to pick the friend.
            friendHolder.bindFriend(position - sections.size(), this.layout,
                    (FriendRecordModel) this.friends.get(position - sections.size()));
        } else {
            new StringBuilder().append("ViewHolder not found with ").append(holder.getItemViewType());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ItemType.INFO.getViewType()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.course_info, parent, false);
            return new CourseHolders.CourseInfoHolder(view, context);
        } else if(viewType == ItemType.WEATHER.getViewType()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.weather_info, parent, false);
            return new CourseHolders.WeatherHolder(view, context);
        } else if(viewType == ItemType.RECORD.getViewType()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_course_records, parent, false);
            return new CourseHolders.UserRecordHolder(view, context, layout.getLayoutGId());
        } else if(viewType == ItemType.FAIRWAYS.getViewType()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.course_layout_details, parent, false);
            return new CourseHolders.CourseDetailHolder(view, context, infoHandler, allowEdit);

        } else if(viewType == ItemType.VIRTUAL_MAP.getViewType()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.course_map, parent, false);
            return new CourseHolders.CourseMapHolder(view, context);

        } else if(viewType == ItemType.SELECT.getViewType()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.toggle_options, parent, false);
            return new CourseHolders.ToggleOptionsHolder(view, context, recordHandler);

        } else if(viewType == 5) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.official_game_record, parent, false);
            return new CourseHolders.GameRecordHolder(view, context, layout.getLayoutGId());

        } else if(viewType == ItemType.RECORD_FRIEND.getViewType()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.friend_game_record, parent, false);
            return new CourseHolders.FriendRecordHolder(view, context);
        }
        // Any view type not matched above gets a plain item holder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plain_item, parent, false);
        return new PlainHolder(view, context);
    }

    public void showRecordsLoading() {
        // Collapses and hides the record section, then redraws everything so the record holder
        // rebinds with these flags.
        this.recordCollapsed = true;
        this.recordVisible = false;
        notifyDataSetChanged();
    }

    private enum ItemType {
        /**
         * Each value is a RecyclerView view type. The values are given explicitly, so declaration
         * order doesn't affect them, but they must stay distinct from each other and from 5.
         */
        INFO(0), WEATHER(1), RECORD(3), RECORD_FRIEND(4), SELECT(2), FAIRWAYS(6), VIRTUAL_MAP(7);

        final int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getViewType() {
            return value;
        }
    }
}
