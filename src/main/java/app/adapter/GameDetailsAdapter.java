/*
 * Lays out the details of one game as a vertical list. It starts with a header row, which is a
 * score summary once the game has ended and a timer before that, then one row per player total
 * score, then a block of fixed info rows, and finally the messages. setGameData must run before
 * the list is shown, because the view types read the game and its scores; it also rebuilds the
 * info rows. Messages and records are set separately, and the records decide both the header's
 * statistics flag and each player's comparison value.
 */
package app.adapter;

import app.ui.holder.ScoreViewHolder;
import app.ui.holder.CourseViewHolder2;
import app.ui.holder.GameTimerViewHolder;
import app.ui.holder.ShareGameViewHolder;
import app.ui.holder.GalleryButtonHolder;
import app.ui.holder.GameViewHolder;
import app.ui.holder.QuoteViewHolder;
import app.ui.holder.MessageViewHolder;
import app.ui.holder.ScoreSummaryViewHolder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.GameDataWrapper;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.dash.RecordModel;
import fi.pelmeza.data.objectbox.MessageBox;

import app.listener.ScoreCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameDetailsAdapter extends RecyclerView.Adapter {
    // View types
    private static final int TYPE_TIMER = 0;
    private static final int TYPE_SCORE_SUMMARY = 1;
    private static final int TYPE_USER = 2;
    private static final int TYPE_PLACE = 3;
    private static final int TYPE_TIME = 4;
    private static final int TYPE_SHARE = 5;
    private static final int TYPE_WEBVIEW = 6;
    private static final int TYPE_NAME = 7;
    private static final int TYPE_MESSAGE = 8;
    private static final int TYPE_IMAGES = 9;

    private Context context;
    private ScoreCallbacks listener;
    private List items;
    /**
     * Handed to every player score holder.
     */
    private boolean compact;

    private GameDataWrapper gameData;
    private List totalScores;
    private List messages;
    /**
     * Per-player statistics records; when there is at least one, the header shows statistics.
     */
    private ArrayList records;


    /**
     * Maps each fixed info row to its view type; header, player and message rows are placed by
     * position and have no entry here.
     */
    private enum RowType{
        PLACE(TYPE_PLACE), TIME(TYPE_TIME), SHARE(TYPE_SHARE), WEBVIEW(TYPE_WEBVIEW), NAME(TYPE_NAME), IMAGES(TYPE_IMAGES);

        final int viewType;

        RowType(int viewType) {
            this.viewType = viewType;
        }
    }

    public GameDetailsAdapter(Context context, ScoreCallbacks listener, boolean compact) {
        this.context = context;
        this.listener = listener;
        this.compact = compact;
    }


    private Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        // Starts at one for the header row, then adds players, messages and info rows; a null list
        // counts as zero.
        int count = 1;
        if(totalScores != null) {
            count += totalScores.size();
        }
        if(messages != null) {
            count += messages.size();
        }
        if(this.items != null) {
            count += this.items.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return gameData.getEnded() != null ? TYPE_SCORE_SUMMARY : TYPE_TIMER;
        } else if(position > 0 && position <= totalScores.size()) {
            return TYPE_USER;
        } else if (position > totalScores.size() && position <= totalScores.size() + items.size()) {
            return ((RowType) items.get(position - totalScores.size() - 1)).viewType;
        }  else {
            return TYPE_MESSAGE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder is flagged as not recyclable, so RecyclerView keeps it out of the pool for
        // reuse.
        holder.setIsRecyclable(false);

        if(holder.getItemViewType() == TYPE_TIMER || holder.getItemViewType() == TYPE_SCORE_SUMMARY) {
            ScoreSummaryViewHolder scoreSummaryHolder = (ScoreSummaryViewHolder) holder;
            boolean showStatistics = records != null && records.size() > 0;
            scoreSummaryHolder.bind(gameData, showStatistics);
        } else if(holder.getItemViewType() == TYPE_USER) {
            ScoreViewHolder scoreHolder = (ScoreViewHolder) holder;

            RecordModel userRecord = null;
            if(records != null) {
                // The first record whose player id equals this row's player GId is taken; records
                // with a null player id are skipped.
                for (Object item : records) {
                    RecordModel record = (RecordModel) item;
                    if (record.getPlayer_id() != null && record.getPlayer_id().equals(((TotalScore) totalScores.get(position - 1)).getPlayerGId())) {
                        userRecord = record;
                        break;
                    }
                }
            }

            // Comparison value is 0 when the player has no record or its game id is null, 2 when
            // the record comes from this very game, and 1 when it comes from another game.
            int compareResult = 0;
            if((userRecord == null || userRecord.getGame_id() == null)) {
                compareResult = 0;
            } else if(userRecord.getGame_id().equals(gameData.getGId())) {
                compareResult = 2;
            } else {
                compareResult = 1;
            }

            // Player rows are one-based after the header, so position 1 binds the first total
            // score.
            scoreHolder.bind(gameData, (TotalScore) totalScores.get(position - 1), position, userRecord, compareResult);
        } else if(holder.getItemViewType() == TYPE_PLACE) {
            CourseViewHolder2 placeHolder = (CourseViewHolder2) holder;
            placeHolder.bindCourse(gameData);
        } else if(holder.getItemViewType() == TYPE_TIME) {
            GameTimerViewHolder gameTimerHolder = (GameTimerViewHolder) holder;
            gameTimerHolder.bind(gameData);
        } else if(holder.getItemViewType() == TYPE_SHARE) {
            ShareGameViewHolder shareGameHolder = (ShareGameViewHolder) holder;
            shareGameHolder.setGameData(gameData);
        } else if(holder.getItemViewType() == TYPE_IMAGES) {
            GalleryButtonHolder galleryButtonHolder = (GalleryButtonHolder) holder;
            galleryButtonHolder.setGameData(gameData);
        } else if(holder.getItemViewType() == TYPE_WEBVIEW) {
            GameViewHolder webGameHolder = (GameViewHolder) holder;
            webGameHolder.bind(gameData);
        } else if(holder.getItemViewType() == TYPE_NAME) {
            QuoteViewHolder gameNameHolder = (QuoteViewHolder) holder;
            gameNameHolder.setQuote(gameData.getName());
        } else if(holder.getItemViewType() == TYPE_MESSAGE) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            messageViewHolder.showAllViews();
            // The message index drops the header, players and info rows; with 3 players and 5 info
            // rows, position 9 binds the first message.
            messageViewHolder.bind((MessageBox) messages.get(position - totalScores.size() - items.size() - 1));
        } else {
            new StringBuilder().append("ViewHolder not found with ").append(holder.getItemViewType());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_TIMER || viewType == TYPE_SCORE_SUMMARY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_score_summary_item, parent, false);
            return new ScoreSummaryViewHolder(view, getContext());
        } else if(viewType == TYPE_USER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_score_user_item, parent, false);
            return new ScoreViewHolder(view, getContext(), listener, compact);
        } else if(viewType == TYPE_PLACE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_place_item, parent, false);
            return new CourseViewHolder2(view, getContext());
        } else if(viewType == TYPE_TIME) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_time_item, parent, false);
            return new GameTimerViewHolder(view, getContext());
        } else if(viewType == TYPE_SHARE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_share_item, parent, false);
            return new ShareGameViewHolder(view, getContext());
        } else if(viewType == TYPE_IMAGES) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_gallery_item, parent, false);
            return new GalleryButtonHolder(view, getContext());
        } else if(viewType == TYPE_WEBVIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_url_item, parent, false);
            return new GameViewHolder(view, getContext());
        } else if(viewType == TYPE_NAME) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_name_item, parent, false);
            return new QuoteViewHolder(view, getContext());
        } else if(viewType == TYPE_MESSAGE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_message_item, parent, false);
            return new MessageViewHolder(view, getContext());
        } else {
            // Any view type outside the defined constants fails fast here.
            throw new RuntimeException("There is no type that matches the type " + viewType);
        }
    }

    public GameDataWrapper getGameData() {
        return gameData;
    }

    public void setGameData(GameDataWrapper gameData) {
        // Once a game is held, a replacement whose non-null GId or id differs is refused with a
        // warning and nothing changes, which keeps the adapter tied to one game.
        if(this.gameData != null && ((gameData.getGId() != null && !gameData.getGId().equals(this.gameData.getGId())) || (gameData.getId() != null && !gameData.getId().equals(this.gameData.getId())))) {
            Log.w(getClass().getName(), "Can not update game " + this.gameData + " with game with different id " + gameData);
            return;
        }

        this.gameData = gameData;
        if(gameData != null) {
            // Scores are refreshed from the game; the positions of all later rows shift with their
            // count.
            totalScores =  gameData.getTotalScores();
        }
        // The info row list is reused when non-empty and created otherwise, then refilled, so
        // repeated updates never duplicate rows.
        if(this.items != null && this.items.size() > 0) {
            this.items.clear();
        } else {
            this.items = new ArrayList();
        }

        // Fixed order is share, web view, time, place; the images row is added only when the game
        // has at least one image, and the name row only when a name is set.
        items.addAll(Arrays.asList(new RowType[]{RowType.SHARE, RowType.WEBVIEW, RowType.TIME, RowType.PLACE}));
        if(gameData.getImages() != null && gameData.getImages().length > 0) {
            items.add(RowType.IMAGES);
        }
        if(gameData.getName() != null) {
            items.add(RowType.NAME);
        }
    }

    /**
     * Neither this setter nor setRecords notifies the adapter, so the caller must refresh the list
     * afterwards.
     */
    public void setMessages(List messages) {
        this.messages = messages;
    }

    public void setRecords(ArrayList records) {
        this.records = records;
    }
}
