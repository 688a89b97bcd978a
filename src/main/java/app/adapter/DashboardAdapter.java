/*
 * Drives a dashboard RecyclerView made of three stacked sections: a short list of header rows
 * (weather, new game plan, offline notice, system message, first-time hint), then live game items,
 * then feed items. One footer row follows whenever either item list is non-empty. Callers reshape
 * the headers with the set and show methods and replace the item lists, and every position is
 * mapped back to its section by subtracting the sizes of the sections above it. getItemViewType
 * picks a numeric view type per position, onCreateViewHolder inflates the matching layout, and
 * bindViewHolder fills the holder from the weather, location, statistics, message and offer data
 * stored here.
 */
package app.adapter;

import app.listener.DashboardListener;
import app.listener.FeedActionListener;

import app.ui.holder.BaseHeaderHolder;
import app.ui.holder.EmptyStateViewHolder2;
import app.ui.holder.FeedGameViewHolder;
import app.ui.holder.FeedItemViewHolder;
import app.ui.holder.FriendsEntryHolder;
import app.ui.holder.GamePlanViewHolder2;
import app.ui.holder.NewCourseViewHolder;
import app.ui.holder.PlainHolder;
import app.ui.holder.ThrowFeedViewHolder;
import app.ui.holder.UpdateAppViewHolder;
import app.ui.holder.UserInfoViewHolder;
import app.ui.holder.WeatherHolder;

import billing.BillingManager;
import billing.PriceFormatter;

import android.content.Context;
import android.location.Location;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.dash.DashPersonalOverallStatistics;
import fi.pelmeza.data.firebase.FirebaseFeedItem;
import fi.pelmeza.data.firebase.FirebaseGame;
import fi.pelmeza.data.firebase.FirebaseGamePlan;
import fi.pelmeza.data.firebase.FirebasePurchaseItem;
import fi.pelmeza.data.firebase.FirebaseThrowItem;
import fi.pelmeza.data.pojo.IAPCustomOffer;
import fi.pelmeza.data.pojo.SystemMessage;
import fi.pelmeza.data.pojo.weather.CurrentWeather;
import fi.pelmeza.data.pojo.weather.WeatherForecasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter implements DashboardListener {

    /**
     * Header rows in display order; positions 0 to size-1 map directly to these entries.
     * NEW_GAMEPLAN is added in the constructor and no method here removes it, so insertions keyed
     * on its index always find it.
     */
    private List rowTypes;
    private Context context;
    private FeedActionListener listener;
    /**
     * Feed items shown after the game items; setFeedItems assigns the caller's list itself rather
     * than copying it.
     */
    private ArrayList feedItems;

    /**
     * Game items shown between the headers and the feed; setGameItems rebuilds this list
     * wholesale, and a non-empty feed empties it.
     */
    private List gameFeedItems;
    private CurrentWeather currentWeather;
    private WeatherForecasts weatherForecasts;
    private DashPersonalOverallStatistics personalStatistics;
    /**
     * Forecast scroll state reported through onForecastScrolled and handed back to WeatherHolder
     * on each bind.
     */
    private Parcelable savedState;
    private Location location;
    private SystemMessage systemMessage;
    /**
     * Offer data keyed by user id, as returned by PriceFormatter.findEligibleOffers; created
     * lazily in loadOffer.
     */
    private HashMap statisticsByUser;
    /**
     * Set through onForecastToggled and passed to the weather row on its next bind.
     */
    private boolean hasPremium;

    public DashboardAdapter(Context context, FeedActionListener listener) {
        this.context = context;
        this.listener = listener;

        rowTypes = new ArrayList();
        // The new-game-plan row is the one header present from the start; the offline, system
        // message and first-time rows are all inserted relative to it.
        rowTypes.add(ItemType.NEW_GAMEPLAN);
        feedItems = new ArrayList();
        gameFeedItems = new ArrayList();
    }

    /**
     * Always recomputes the user's offers first through loadOffer, which puts an entry for userId,
     * so the lookup below reads the entry just stored.
     */
    private HashMap getStatisticsForUser(int userId) {
        loadOffer(userId);

        if (statisticsByUser != null && statisticsByUser.containsKey(userId)) {
            return (HashMap) statisticsByUser.get(userId);
        }

        return null;
    }

    /**
     * Removes at most one FIRST_TIME entry; the break right after remove stops the loop before the
     * changed list is iterated again, which would otherwise throw ConcurrentModificationException.
     */
    private void removeFirstTimeRow() {
        for (ItemType itemType : (List<ItemType>)rowTypes) {
            if (itemType.equals(ItemType.FIRST_TIME)) {
                rowTypes.remove(ItemType.FIRST_TIME);
                break;
            }
        }
    }

    /**
     * Stores the weather data and makes sure a WEATHER row sits at index 0; when the row already
     * exists only the data is replaced and the row order stays as it is.
     */
    public void setWeather(CurrentWeather weather, WeatherForecasts weatherForecasts) {
        currentWeather = weather;
        this.weatherForecasts = weatherForecasts;

        for (ItemType itemType : (List<ItemType>)rowTypes) {
            if (itemType.equals(ItemType.WEATHER)) {

                return;
            }
        }

        rowTypes.add(0, ItemType.WEATHER);
    }

    /**
     * A non-empty feed drops the live game items and the first-time hint; an empty list leaves
     * both in place. notifyDataSetChanged runs in both cases because counts and offsets may have
     * changed.
     */
    public void setFeedItems(ArrayList items) {
        feedItems = items;

        if (feedItems.size() > 0) {
            clearGameItems();
            removeFirstTimeRow();
        }

        notifyDataSetChanged();
    }

    /**
     * Inserts the first-time hint directly after NEW_GAMEPLAN unless one is already present, then
     * drops any system message row. Example: [WEATHER, NEW_GAMEPLAN, SYSTEM_MSG] becomes [WEATHER,
     * NEW_GAMEPLAN, FIRST_TIME].
     */
    public void showFirstTimeHint() {
        // Check that first time item is not yet added
        boolean isFirstTimeAdded = false;
        for (ItemType itemType : (List<ItemType>)rowTypes) {
            if (itemType.equals(ItemType.FIRST_TIME)) {
                isFirstTimeAdded = true;
                break;
            }
        }

        if (!isFirstTimeAdded) {
            rowTypes.add(rowTypes.indexOf(ItemType.NEW_GAMEPLAN) + 1, ItemType.FIRST_TIME);
        }

        // If there is a system message, remove it
        for (ItemType itemType : (List<ItemType>)rowTypes) {
            if (itemType.equals(ItemType.SYSTEM_MSG)) {
                rowTypes.remove(ItemType.SYSTEM_MSG);
                break;
            }
        }

        notifyDataSetChanged();
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Keeps at most one OFFLINE row. If the row exists, it is removed when back online and left
     * alone otherwise. If it is missing and the device is offline, it is inserted right after
     * NEW_GAMEPLAN and any system message row is removed, matching setSystemMessage, which refuses
     * to add its row while OFFLINE is present.
     */
    public void setOffline(boolean isOffline) {
        for (ItemType itemType : (List<ItemType>)rowTypes) {
            if (itemType.equals(ItemType.OFFLINE)) {
                if (!isOffline) {
                    rowTypes.remove(ItemType.OFFLINE);
                }
                notifyDataSetChanged();
                return;
            }
        }

        if (isOffline) {
            rowTypes.add(rowTypes.indexOf(ItemType.NEW_GAMEPLAN) + 1, ItemType.OFFLINE);

            // If there is a system message, remove it
            for (ItemType itemType : (List<ItemType>)rowTypes) {
                if (itemType.equals(ItemType.SYSTEM_MSG)) {
                    rowTypes.remove(ItemType.SYSTEM_MSG);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Read by the new-game-plan row on its next bind; no refresh is triggered here.
     */
    public void setPersonalStatistics(DashPersonalOverallStatistics personalStatistics) {
        this.personalStatistics = personalStatistics;
    }

    /**
     * The row is added only when neither SYSTEM_MSG nor OFFLINE is present, and it is removed when
     * it exists and a null message arrives. The message is stored in every case.
     * onCreateViewHolder and bindViewHolder both read its type, so a SYSTEM_MSG row needs a
     * non-null message by the time it is laid out.
     */
    public void setSystemMessage(SystemMessage systemMessage) {
        boolean isSystemMessage = false;

        // Check that system message is not yet added
        for (ItemType itemType : (List<ItemType>)rowTypes) {
            if (itemType.equals(ItemType.SYSTEM_MSG)) {
                isSystemMessage = true;
                break;
            }
        }

        // Check if offline row exist before adding system message row
        boolean isOffline = false;
        for (ItemType itemType : (List<ItemType>)rowTypes) {
            if (itemType.equals(ItemType.OFFLINE)) {
                isOffline = true;
                break;
            }
        }

        if (!isSystemMessage && !isOffline) {
            // Example: [WEATHER, NEW_GAMEPLAN] becomes [WEATHER, NEW_GAMEPLAN, SYSTEM_MSG].
            rowTypes.add(rowTypes.indexOf(ItemType.NEW_GAMEPLAN) + 1, ItemType.SYSTEM_MSG);
        }

        if (isSystemMessage && systemMessage == null) {
            rowTypes.remove(ItemType.SYSTEM_MSG);
        }

        this.systemMessage = systemMessage;
    }

    /**
     * Computes the offers a user can get from the app's billing repository: that user's custom
     * offer and the purchases already queried go through PriceFormatter, and the result replaces
     * any earlier entry for the id. getStatisticsForUser calls this on every purchase-row bind.
     */
    public void loadOffer(int userId) {

        if (statisticsByUser == null) {
            statisticsByUser = new HashMap();
        }

        // The application context must be an UpsiApplication, otherwise this cast throws
        // ClassCastException.
        BillingManager dataRepository = ((UpsiApplication) context.getApplicationContext()).getDataRepository();
        IAPCustomOffer customOffers = dataRepository.getCustomOffer(userId);
        List purchases = dataRepository.getQueriedPurchases();
        PriceFormatter priceFormatter = new PriceFormatter();

        HashMap statistics = priceFormatter.findEligibleOffers(context, purchases, customOffers);
        statisticsByUser.put(userId, statistics);
    }

    /**
     * Applies a partial update to the feed item with the given id and refreshes only its row. The
     * type string selects which setter receives event, and event must be of the matching class
     * (FirebasePurchaseItem, FirebaseGame, FirebaseThrowItem, Integer or FirebaseGamePlan) or the
     * cast throws. An unknown type leaves the item unchanged and unrefreshed. Only feedItems is
     * searched, never the game items.
     */
    public void updateFeedItem(String type, String feedId, Object event) {
        int i = 0;

        for (FirebaseFeedItem feedItem : (ArrayList<FirebaseFeedItem>)feedItems) {

            // Scanning stops at the first feed item without an id, or at once when feedId is null,
            // so a matching item further on is not updated.
            if (feedItem.getId() == null || feedId == null) {
                break;

            } else {
                if (feedItem.getId().equals(feedId)) {

                    switch (type) {
                        case "purchase-upsiblack":
                            feedItem.setPurchaseItem((FirebasePurchaseItem) event);
                            // The position is the feed index shifted past the header and game
                            // sections: with 2 header rows, 3 game items and a match at i = 1, row
                            // 6 is refreshed.
                            notifyItemChanged(rowTypes.size() + gameFeedItems.size() + i);
                            break;

                        case "game":
                            feedItem.setGame((FirebaseGame) event);
                            notifyItemChanged(rowTypes.size() + gameFeedItems.size() + i);
                            break;

                        case "measured_throws":
                            feedItem.setMeasured_throws((FirebaseThrowItem) event);
                            notifyItemChanged(rowTypes.size() + gameFeedItems.size() + i);
                            break;

                        case "messages":
                            feedItem.setMessages((Integer) event);
                            notifyItemChanged(rowTypes.size() + gameFeedItems.size() + i);
                            break;

                        case "gamePlan":
                            feedItem.setGamePlan((FirebaseGamePlan) event);
                            notifyItemChanged(rowTypes.size() + gameFeedItems.size() + i);
                            break;
                    }
                    break;
                }
                i++;
            }
        }
    }

    @Override
    public void onForecastScrolled(Parcelable saveState) {
        savedState = saveState;
    }

    @Override
    public void onForecastToggled(boolean hasPremium) {
        this.hasPremium = hasPremium;
    }

    @Override
    public int getItemCount() {
        // Extra info row at the end of the feed
        if (feedItems.size() > 0 || gameFeedItems.size() > 0) {
            return rowTypes.size() + gameFeedItems.size() + feedItems.size() + 1;
        }

        return rowTypes.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (position < rowTypes.size()) {
            return ((ItemType)rowTypes.get(position)).getViewType();

        } else if (position >= rowTypes.size() && position < rowTypes.size() + gameFeedItems.size()) {

            // Game items without throws or a purchase are expected to carry a game, because
            // getGame() is dereferenced here without a null check.
            FirebaseFeedItem feedItem = (FirebaseFeedItem)gameFeedItems.get(position - rowTypes.size());

            // The order of checks settles overlaps: an item carrying throws becomes a throw row
            // even if it also has a purchase or a game.
            if (feedItem.getMeasured_throws() != null) {
                return 7;

            } else if (feedItem.getPurchaseItem() != null) {
                return 8;

            } else if (feedItem.getGame().getEnded() == null) {
                return 6;

            } else {
                return 5;
            }

        } else if (position >= rowTypes.size() + gameFeedItems.size() && position < rowTypes.size() + gameFeedItems.size() + feedItems.size()) {
            // Index into feedItems after subtracting both sections above: with 2 header rows and 3
            // game items, position 7 reads feedItems[2].
            FirebaseFeedItem feedItem = (FirebaseFeedItem)feedItems.get(position - rowTypes.size() - gameFeedItems.size());

            if (feedItem.getMeasured_throws() != null) {
                return 7;

            } else if (feedItem.getPurchaseItem() != null) {
                return 8;

            } else if (feedItem.getGame() == null) {
                return 3;

            } else if (feedItem.getGame().getEnded() == null) {
                return 4;

            } else {
                return 2;
            }

        } else {
            return 12;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder returned by onCreateViewHolder is a BaseHeaderHolder, so this cast holds
        // for all view types.
        bindViewHolder((BaseHeaderHolder)holder, position);
    }

    /**
     * Dispatches on the view type that getItemViewType assigned to this position and recomputes
     * the section index from the same offsets. Types 2 and 4 read feedItems, 5 and 6 read
     * gameFeedItems. The boolean passed to bindGame is true for games with no end (4, 6) and false
     * for ended ones (2, 5). The footer is told whether the feed holds more than 15 items.
     */
    public void bindViewHolder(BaseHeaderHolder viewHolder, int position) {

        // Weather row
        if (viewHolder.getItemViewType() == ItemType.WEATHER.getViewType()) {
            ((WeatherHolder)viewHolder).bind(currentWeather, weatherForecasts, hasPremium, savedState, location);

            // New game plan row
        } else if (viewHolder.getItemViewType() == ItemType.NEW_GAMEPLAN.getViewType()) {
            ((NewCourseViewHolder)viewHolder).bind(null, location, personalStatistics);

            // If feed item was game item
        } else if (viewHolder.getItemViewType() == 2 || viewHolder.getItemViewType() == 5) {
            final FeedGameViewHolder holder = (FeedGameViewHolder)viewHolder;
            // showContent is called only for ended games; unfinished-game rows (4, 6) go straight
            // to bindGame.
            holder.showContent();

            if (viewHolder.getItemViewType() == 2) {
                if (feedItems != null && ((FirebaseFeedItem) feedItems.get(position - rowTypes.size() - gameFeedItems.size())).getGame() != null) {
                    holder.bindGame((FirebaseFeedItem) feedItems.get(position - rowTypes.size() - gameFeedItems.size()), false);
                }

            } else {
                if (gameFeedItems != null && ((FirebaseFeedItem) gameFeedItems.get(position - rowTypes.size())).getGame() != null) {
                    holder.bindGame((FirebaseFeedItem) gameFeedItems.get(position - rowTypes.size()), false);
                }
            }

            // If feed item was game plan item
        } else if (viewHolder.getItemViewType() == 3) {
            GamePlanViewHolder2 holder = (GamePlanViewHolder2)viewHolder;

            if (feedItems != null && ((FirebaseFeedItem) feedItems.get(position - rowTypes.size() - gameFeedItems.size())).getGamePlan() != null) {
                holder.bind((FirebaseFeedItem) feedItems.get(position - rowTypes.size() - gameFeedItems.size()));
            }

            // If feed item was game item
        } else if (viewHolder.getItemViewType() == 4 || viewHolder.getItemViewType() == 6) {
            final FeedGameViewHolder holder = (FeedGameViewHolder)viewHolder;

            if (viewHolder.getItemViewType() == 4) {
                if (feedItems != null && ((FirebaseFeedItem) feedItems.get(position - rowTypes.size() - gameFeedItems.size())).getGame() != null) {
                    holder.bindGame((FirebaseFeedItem) feedItems.get(position - rowTypes.size() - gameFeedItems.size()), true);
                }

            } else {
                if (gameFeedItems != null && ((FirebaseFeedItem) gameFeedItems.get(position - rowTypes.size())).getGame() != null) {
                    holder.bindGame((FirebaseFeedItem) gameFeedItems.get(position - rowTypes.size()), true);
                }
            }

        } else if (viewHolder.getItemViewType() == 7) {
            ((ThrowFeedViewHolder)viewHolder).bind((FirebaseFeedItem) feedItems.get(position - rowTypes.size() - gameFeedItems.size()));

        } else if (viewHolder.getItemViewType() == 8) {
            FirebaseFeedItem item = (FirebaseFeedItem)feedItems.get(position - rowTypes.size() - gameFeedItems.size());
            // Purchase rows must carry a user. Its id is cast to int to key the offer map, and the
            // offers are recomputed on every bind through getStatisticsForUser.
            int userId = (int) ((FirebaseFeedItem) feedItems.get(position - rowTypes.size() - gameFeedItems.size())).getPurchaseItem().getUser().getUserId();

            ((FeedItemViewHolder)viewHolder).bind(item, getStatisticsForUser(userId));

        } else if (viewHolder.getItemViewType() == ItemType.FIRST_TIME.getViewType()) {
            ((FriendsEntryHolder) viewHolder).bind();

        } else if (viewHolder.getItemViewType() == ItemType.OFFLINE.getViewType()) {
            ((EmptyStateViewHolder2) viewHolder).bind();

        } else if (viewHolder.getItemViewType() == ItemType.SYSTEM_MSG.getViewType()) {
            // Only UPDATE_AVAILABLE messages are bound; other types received a PlainHolder in
            // onCreateViewHolder and stay as inflated.
            if (systemMessage.getType().equals("UPDATE_AVAILABLE")) {
                ((UpdateAppViewHolder) viewHolder).bind(systemMessage);
            }

        } else if (viewHolder.getItemViewType() == 12) {
            ((UserInfoViewHolder) viewHolder).bind(feedItems.size() > 15);

        } else {
            // Catch all
            new StringBuilder().append("ViewHolder not found with ").append(viewHolder.getItemViewType());
        }
    }

    @Override
    public BaseHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 2 and 5, and 4 and 6, share the feed game layout and holder class. The system message
        // row picks its holder from systemMessage's type at creation time. Any unlisted view type,
        // and system messages of other types, get the plain layout.
        if (viewType == ItemType.WEATHER.getViewType()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_weather, parent, false);
            return new WeatherHolder(view, context, this);

        } else if (viewType == ItemType.NEW_GAMEPLAN.getViewType()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_new_course, parent, false);
            return new NewCourseViewHolder(view, context);

        } else if (viewType == 2 || viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_feed_game, parent, false);
            return new FeedGameViewHolder(view, context);

        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_game_plan, parent, false);
            return new GamePlanViewHolder2(view, context);

        } else if (viewType == 4 || viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_feed_game, parent, false);
            return new FeedGameViewHolder(view, context);

        } else if (viewType == ItemType.FIRST_TIME.getViewType()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_friends_entry, parent, false);
            return new FriendsEntryHolder(view, context);

        } else if (viewType == ItemType.OFFLINE.getViewType()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_empty_state, parent, false);
            return new EmptyStateViewHolder2(view, context);

        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_throw, parent, false);
            return new ThrowFeedViewHolder(view, context);

        } else if (viewType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_feed_item, parent, false);
            // Only the purchase holder receives the feed action listener.
            return new FeedItemViewHolder(view, context, listener);

        } else if (viewType == ItemType.SYSTEM_MSG.getViewType()) {
            switch (systemMessage.getType()) {
                case "UPDATE_AVAILABLE":
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_update_app, parent, false);
                    return new UpdateAppViewHolder(view, context);

                default:
                    View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_plain, parent, false);
                    return new PlainHolder(view2, context);
            }

        } else if (viewType == 12) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_user_info, parent, false);
            return new UserInfoViewHolder(view, context);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dash_plain, parent, false);
            return new PlainHolder(view, context);
        }
    }

    /**
     * Header row kinds, each carrying the view type it is laid out with; 9, 10 and 11 sit among
     * the plain view types 2 to 8 and 12 used in getItemViewType.
     */
    private enum ItemType {
        WEATHER(0),
        NEW_GAMEPLAN(1),
        OFFLINE(10),
        SYSTEM_MSG(11),
        FIRST_TIME(9);

        final int viewType;

		ItemType(int viewType) {
            this.viewType = viewType;
        }
        public int getViewType() {
            return viewType;
        }
    }

    /**
     * Empties the game section in place without notifying; setFeedItems calls notifyDataSetChanged
     * afterwards.
     */
    public void clearGameItems() {
        gameFeedItems.clear();
    }

    /**
     * Rebuilds the game section from items. A new item whose id is already in feedItems is not
     * listed again; instead that feed item takes the new game when its summed throwAmount is
     * higher. Other items are prepended, so they appear in reverse order: [A, B, C] becomes [C, B,
     * A]. The previous game list is replaced, not merged.
     */
    public void setGameItems(List items) {

        List newItems = new ArrayList();

        // Find out which item of the game item values is greater
        for (FirebaseFeedItem newItem : (List<FirebaseFeedItem>)items) {

            // Items already in the feed only get their game updated when the new one has more throws
            int existingScore = 0;
            int newScores = 0;
            boolean isExisting = false;

            for (FirebaseFeedItem existing : (ArrayList<FirebaseFeedItem>) feedItems) {
                // Ids of new items must be non-null, and matched items on both sides must carry a
                // game with total scores.
                if (newItem.getId().equals(existing.getId())) {

                    for (TotalScore total : existing.getGame().getTotalScores()) {
                        if (total.getThrowAmount() != null) {
                            existingScore += total.getThrowAmount();
                        }
                    }

                    for (TotalScore total : newItem.getGame().getTotalScores()) {
                        if (total.getThrowAmount() != null) {
                            newScores += total.getThrowAmount();
                        }
                    }

                    // Example: existing throw amounts 3 and 4 sum to 7 and new ones 5 and 4 sum to
                    // 9, so the feed item takes the new game; an equal sum keeps the old one. Null
                    // amounts count as 0.
                    if (newScores > existingScore) {
                        existing.setGame(newItem.getGame());
                    }

                    isExisting = true;
                    break;
                }
            }

            if (!isExisting) {
                newItems.add(0, newItem);
            }
        }

        gameFeedItems = newItems;

        notifyDataSetChanged();
    }
}
