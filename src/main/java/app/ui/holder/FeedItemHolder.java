/*
 * Fills a feed card for one shared game: its name, course, up to three leading players with their
 * scores, a "+N" count of the rest, a message count with a read-state icon, and whether a cover
 * image is shown. bind reads everything from the FirebaseFeedItem and its game, and sets a click
 * listener that looks for a matching locally stored game. When a local game is found, the click
 * goes through showGameOptions. That method blocks deleted games and, for unfinished ones, offers
 * a choice between score input and game data. Without a local game, the click opens the game data
 * screen directly. Each screen is started for a result from the context, which must therefore be
 * an Activity.
 */
package app.ui.holder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import fi.pelmeza.GameDataActivity;
import fi.pelmeza.ModernScoreInputActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.firebase.FirebaseFeedItem;
import fi.pelmeza.data.firebase.FirebaseGame;
import fi.pelmeza.data.firebase.PlayerItem;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.pojo.Game;
import fi.pelmeza.data.pojo.User;
import fi.pelmeza.ui.component.FramedProfilePicView;
import fi.pelmeza.ui.component.ScoreView;

import java.util.List;

import app.common.AdapterViewUtils;
import app.course.GameRepository;
import app.course.MessageRepository;
import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

/**
 * Holds views for one rendition of a card view item.
 */
public abstract class FeedItemHolder extends BaseHeaderHolder {

    private final ScoreView thirdScore;
    private final ScoreView secondScore;
    private final ScoreView firstScore;
    private final ImageView statusIcon;
    private final TextView nameText;
    private final TextView messageCount;
    protected Context context;
    /**
     * Elapsed-realtime timestamp of the last accepted card click; starting at 0 lets the first
     * click through.
     */
    private long lastClick = 0;

    /**
     * Pictures for the first three entries of the game's total scores, paired with firstScore,
     * secondScore and thirdScore in that order.
     */
    private final FramedProfilePicView firstPic;
    private final FramedProfilePicView secondPic;
    private final FramedProfilePicView thirdPic;

    private final TextView moreCount;
    private final TextView scoreSummary;

    private final ImageView coverImage;
    private final TextView courseText;
    private final ImageView stealthIcon;

    public FeedItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        firstPic = itemView.findViewById(R.id.image_1);
        secondPic = itemView.findViewById(R.id.image_2);
        thirdPic = itemView.findViewById(R.id.image_3);

        firstScore = itemView.findViewById(R.id.score_1);
        secondScore = itemView.findViewById(R.id.score_2);
        thirdScore = itemView.findViewById(R.id.score_3);

        statusIcon = itemView.findViewById(R.id.status_icon);
        moreCount = itemView.findViewById(R.id.more_count_text);
        nameText = itemView.findViewById(R.id.name_text);
        courseText = itemView.findViewById(R.id.course_name_text);

        messageCount = itemView.findViewById(R.id.messages);
        scoreSummary = itemView.findViewById(R.id.score_summary);

        coverImage = itemView.findViewById(R.id.image_view);
        stealthIcon = itemView.findViewById(R.id.stealth_icon);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Restores the visibility of the player, score, more-count and name views, which bind may set
     * to GONE.
     */
    public void showContent() {
        firstPic.setVisibility(View.VISIBLE);
        firstScore.setVisibility(View.VISIBLE);
        secondPic.setVisibility(View.VISIBLE);
        secondScore.setVisibility(View.VISIBLE);
        thirdPic.setVisibility(View.VISIBLE);
        thirdScore.setVisibility(View.VISIBLE);
        moreCount.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
    }

    public void bind(final FirebaseFeedItem gameItem) {
        Resources res = getContext().getResources();
        final FirebaseGame game = gameItem.getGame();
        // Without a game or a player map there is nothing to show, and the views keep whatever an
        // earlier binding left in them.
        if (game == null || game.players == null) {
            return;
        }

        int playersWithUids = 0;

        // Counts the players linked to at least one other user; if every player is linked,
        // allPlayersUsers selects double profile images. Example: 4 players with 3 linked gives 3
        // != 4, so single images are used.
        for (String user : game.players.keySet()) {
            PlayerItem p = gameItem.getGame().players.get(user);

            if (p != null && p.getOtherUsers() != null && !p.getOtherUsers().isEmpty()) {
                playersWithUids = playersWithUids + 1;
            }
        }
        int totalPlayers = gameItem.getGame().getPlayers().size();

        boolean allPlayersUsers = playersWithUids == totalPlayers;

        List<TotalScore> totalScores = game.getTotalScores();

        // An empty name hides the view, and only showContent makes it visible again.
        if (game.getName() == null || game.getName().isEmpty()) {
            nameText.setVisibility(View.GONE);
        } else {
            nameText.setText(game.getName());
            nameText.invalidate();
        }

        Resources resources = getContext().getResources();

        // The course line is set only when both the course and its name exist; otherwise the text
        // view keeps its earlier content.
        if (game.getCourse() != null && game.getCourse().getName() != null) {
            courseText.setText(String.format(resources.getString(R.string.course_detailed_text),
                    game.getCourse().getName(), game.getCourse().getLength()));
            courseText.invalidate();
        }

        if (game.isStealthMode()) {
            this.stealthIcon.setVisibility(View.VISIBLE);
            this.stealthIcon.setImageResource(R.drawable.ic_ninja_hand);
        } else {
            this.stealthIcon.setVisibility(View.GONE);
        }
        // Provisional count, overwritten further down once thread messages are counted; it stays
        // if bind returns early at the empty-score check.
        this.messageCount.setText(String.valueOf(gameItem.getMessages()));
        scoreSummary.setText(AdapterViewUtils.buildPlayersText(totalScores, context));
        scoreSummary.invalidate();
        // The listener is attached before the empty-score check, so a card with no scores still
        // opens on tap.
        itemView.setOnClickListener(view -> onItemClicked(game, gameItem, view));

        int scoreCount = totalScores.size();

        // With no total scores, the pictures, scores, message icon and cover image keep their
        // previous state.
        if (totalScores.isEmpty()) {
            Log.e(getClass().getName(), "ERROR! No total scores for feed item with game " + game.getId());
            return;
        }

        final SettingsPrefs prefs = SettingsPrefs.getInstance(getContext());

        TotalScore firstTps = totalScores.get(0);
        // Requires the first score to have at least one user, since an empty list throws
        // IndexOutOfBoundsException. The image set here is replaced right below by the double or
        // single image.
        firstPic.setSingleProfileImage(((User) firstTps.getUsers().get(0)).getPic(),
                ((User) firstTps.getUsers().get(0)).getFrame());
        if (allPlayersUsers) {
            firstPic.setDoubleProfileImage(firstTps);
        } else {
            firstPic.setSingleProfileImage(firstTps.getPic(), firstTps.getFrame());
        }

        // Fairway-win counts are shown only when the config is MATCH_PLAY or SKINS and every score
        // has a non-null count. A single null count among the players switches the whole card to
        // formatted totals.
        if (game.getScoreConfig() != null && allHaveFairwayWins(totalScores) && (
                game.getScoreConfig().equals(ScoreConfig.MATCH_PLAY.toString()) ||
                        game.getScoreConfig().equals(ScoreConfig.SKINS.toString()))) {
            this.firstScore.setScore(res.getString(R.string.player_score_short, firstTps.getFairwayWins()));

            if (scoreCount > 1) {
                TotalScore secondTps = totalScores.get(1);
                this.secondScore.setScore(res.getString(R.string.player_score_short, secondTps.getFairwayWins()));
                if (allPlayersUsers) {
                    secondPic.setDoubleProfileImage(secondTps);
                } else {
                    secondPic.setSingleProfileImage(secondTps.getPic(), secondTps.getFrame());
                }
            }
            if (scoreCount > 2) {
                TotalScore thirdTps = totalScores.get(2);
                this.thirdScore.setScore(res.getString(R.string.player_score_short, thirdTps.getFairwayWins()));
                if (allPlayersUsers) {
                    thirdPic.setDoubleProfileImage(thirdTps);
                } else {
                    thirdPic.setSingleProfileImage(thirdTps.getPic(), thirdTps.getFrame());
                }
            }

            if (scoreCount > 3) {
                // Summarizes the players beyond the three shown; for example, 5 scores give "+2".
                int moreCountNum = scoreCount - 3;
                String moreCountStr = "+" + moreCountNum;

                this.moreCount.setText(moreCountStr);
            }
        } else {
            // Totals are formatted relative to par or as absolute values, according to the user's
            // setting.
            this.firstScore.setScore(firstTps.getFormattedTotalScoreFirebase(prefs.isScoresTotalParRelative()));

            if (scoreCount > 1) {
                TotalScore secondTps = totalScores.get(1);
                this.secondScore.setScore(totalScores.get(1).getFormattedTotalScoreFirebase(prefs.isScoresTotalParRelative()));
                if (allPlayersUsers) {
                    secondPic.setDoubleProfileImage(secondTps);
                } else {
                    secondPic.setSingleProfileImage(secondTps.getPic(), secondTps.getFrame());
                }
            }
            if (scoreCount > 2) {
                TotalScore thirdTps = totalScores.get(2);
                this.thirdScore.setScore(thirdTps.getFormattedTotalScoreFirebase(prefs.isScoresTotalParRelative()));
                if (allPlayersUsers) {
                    thirdPic.setDoubleProfileImage(thirdTps);
                } else {
                    thirdPic.setSingleProfileImage(thirdTps.getPic(), thirdTps.getFrame());
                }
            }

            if (scoreCount > 3) {
                int moreCountNum = scoreCount - 3;
                String moreCountStr = "+" + moreCountNum;

                this.moreCount.setText(moreCountStr);
            }
        }

        // Visibility is set from the count after both branches, so rows left over from a previous
        // bind with more players are hidden. Example: 2 scores show the second row and hide the
        // third.
        secondPic.setVisibility(totalScores.size() > 1 ? View.VISIBLE : View.GONE);
        secondScore.setVisibility(totalScores.size() > 1 ? View.VISIBLE : View.GONE);

        thirdPic.setVisibility(totalScores.size() > 2 ? View.VISIBLE : View.GONE);
        thirdScore.setVisibility(totalScores.size() > 2 ? View.VISIBLE : View.GONE);

        // Show more view only if more than 3 top players
        if (totalScores.size() > 3) {
            moreCount.setVisibility(View.VISIBLE);
        } else {
            moreCount.setVisibility(View.GONE);
        }

        // Set status icon for unread messages (threads)
        int newMessages = 0;
        boolean newMessagesExist = false;
        // Local counts come from the thread only when the game has one; without a thread they stay
        // at 0 and false.
        MessageRepository messageRepository = new MessageRepository(getContext());
        if (game.getThread() != null) {
            newMessages = messageRepository.countThreadMessages(game.getThread());
            // Unread messages decide the icon colour, while the thread total becomes the count
            // shown.
            newMessagesExist = messageRepository.countUnreadMessages(game.getThread()) > 0;
        }

        // If the feed item reports more messages, use its count
        if (gameItem.getMessages() > newMessages) {
            // Example: 2 local thread messages against 5 on the feed item shows 5 and the coloured
            // icon, even if all the local ones are read.
            newMessages = gameItem.getMessages();
            newMessagesExist = true;
        }

        messageCount.setText(Integer.toString(newMessages));

        if (newMessagesExist) {
            statusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_chat_icon));
        } else {
            statusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_chat_gray_icon));
        }

        // getImages may be null, and only a positive count shows the cover view. INVISIBLE rather
        // than GONE keeps its space in the card layout.
        if (game.getImages() != null && game.getImages() > 0) {
            StringBuilder imageLogMsg = new StringBuilder()
                    .append("Showing game ")
                    .append(gameItem.getId())
                    .append(" cover image out of ")
                    .append(game.getImages())
                    .append(" for feed item");
            coverImage.setVisibility(View.VISIBLE);
        } else {
            StringBuilder imageLogMsg = new StringBuilder()
                    .append("Hiding game ")
                    .append(gameItem.getId())
                    .append(" cover image view as no images are present for feed item");
            coverImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns false as soon as one score lacks a fairway-win count, so an empty list gives true.
     * bind never passes an empty list, because it has already returned on empty scores.
     */
    private static boolean allHaveFairwayWins(List<TotalScore> scores) {
        for (TotalScore score : scores) {
            if (score.getFairwayWins() == null) {
                return false;
            }
        }
        return true;
    }

    private void onItemClicked(final FirebaseGame game, final FirebaseFeedItem gItem, View view) {
        // Taps within 1000 ms of the last accepted one are ignored, so a single tap opens only one
        // screen or dialog.
        if (SystemClock.elapsedRealtime() - lastClick < 1000) {
            return;
        }
        lastClick = SystemClock.elapsedRealtime();

        // Looks for the local game by its local id first and then by the shared game id. When
        // there is no local id, only the shared id is used.
        if (game.getLocalId() != null) {
            GameBox gameBox = new GameRepository(getContext()).getGameById(game.getLocalId());
            if (gameBox == null && game.getId() != null) {
                gameBox = new GameRepository(getContext()).findGameByGid(game.getId());
            }

            if (gameBox != null) {
                // The feed item's message count is passed on only when the game has a thread;
                // otherwise 0 is passed.
                if (game.getThread() != null) {
                    showGameOptions(getContext(), game, gameBox, gItem.getMessages());
                } else {
                    showGameOptions(getContext(), game, gameBox, 0);
                }
            } else {
                // With no local copy, the game data screen is built from the shared game itself,
                // without the options dialog.
                if (game.getThread() != null) {
                    openGameData(getContext(), game, gItem.getMessages());
                } else {
                    openGameData(getContext(), game, 0);
                }
            }
        } else {
            if (game.getId() != null) {
                final GameBox gameBox = new GameRepository(getContext()).findGameByGid(game.getId());

                if (gameBox != null) {
                    if (game.getThread() != null) {
                        showGameOptions(getContext(), game, gameBox, gItem.getMessages());
                    } else {
                        showGameOptions(getContext(), game, gameBox, 0);
                    }
                } else {
                    if (game.getThread() != null) {
                        openGameData(getContext(), game, gItem.getMessages());
                    } else {
                        openGameData(getContext(), game, 0);
                    }
                }
            } else {
                if (game.getThread() != null) {
                    openGameData(getContext(), game, gItem.getMessages());
                } else {
                    openGameData(getContext(), game, 0);
                }
            }
        }
    }

    /**
     * Starts the game data screen with the message count as an extra. The context is cast to
     * Activity, so any other context throws ClassCastException, and the result comes back under
     * request code 24000.
     */
    private static void openGameData(Context context, FirebaseGame game, Integer messages) {
        Intent intent = GameDataActivity.newIntentFromFirebase(context, game);
        intent.putExtra(GameDataActivity.EXTRA_MESSAGES, messages);
        ((Activity) context).startActivityForResult(intent, 24000);
    }

    /**
     * Chooses how to open a game that has a local copy. Ended games go straight to game data.
     * Active games get a dialog whose negative button opens score input and whose positive button
     * opens game data.
     */
    private static void showGameOptions(final Context context, FirebaseGame game, GameBox gameBox, Integer messages) {
        UserSession session = UserSession.getInstance(context);

        // Don't open data if waiting to be deleted!
        if (gameBox.getGStatus().equals(Game.GameGStatus.DELETE.getRawString()) ||
                gameBox.getGStatus().equals(Game.GameGStatus.DELETING.getRawString())) {
            Toast.makeText(context, R.string.game_deleted_cannot_be_opened, Toast.LENGTH_LONG).show();
            return;
        }

        // A non-null end value marks a finished game, which needs no choice about score input.
        if (game.getEnded() != null) {
            Intent intent = GameDataActivity.newIntentFromFirebase(context, game);
            intent.putExtra(GameDataActivity.EXTRA_MESSAGES, messages);
            ((Activity) context).startActivityForResult(intent, 24000);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,
                    R.style.Theme_App_ActionDialog);
            alertDialog.setTitle(R.string.active_game_choice_title);
            alertDialog.setNegativeButton(context.getResources().getString(R.string.dialog_input_scores_content),
                    (dialog, which) -> openScoreInput(context, gameBox, dialog, which));
            alertDialog.setPositiveButton(context.getResources().getString(R.string.delete_later),
                    (dialog, which) -> openGameDataFromDialog(context, game, messages, dialog, which));
            // The dialog is shown first, and its window is then resized to wrap its content.
            final Dialog dialog = alertDialog.create();
            dialog.show();
            sizeDialogToContent(dialog);
        }
    }

    private static void openScoreInput(final Context context, GameBox gameBox, final DialogInterface dialog, int which) {
        // Re-reads the game by id when the button is pressed, so a game removed while the dialog
        // was open gives a toast instead of a score screen.
        GameBox localGame = new GameRepository(context).getGameById(gameBox.getId());

        if (localGame == null) {
            Toast.makeText(context, R.string.error_no_active_game_found_match, Toast.LENGTH_LONG).show();
        } else {
            // The score input result returns to the Activity under request code 27000.
            Intent scoreInputIntent = ModernScoreInputActivity.newIntent(context, localGame.getId(), false);
            ((Activity) context).startActivityForResult(scoreInputIntent, 27000);
        }
    }

    /**
     * Dialog button handler that opens the game data screen the same way as openGameData, under
     * request code 24000.
     */
    private static void openGameDataFromDialog(Context context, FirebaseGame game, Integer messages, DialogInterface dialog, int which) {
        Intent intent = GameDataActivity.newIntentFromFirebase(context, game);
        intent.putExtra(GameDataActivity.EXTRA_MESSAGES, messages);
        ((Activity) context).startActivityForResult(intent, 24000);
    }

    /**
     * Sizes the dialog window to wrap its content.
     * @param dialog The AlertDialog to resize
     */
    private static void sizeDialogToContent(@NonNull Dialog dialog) {
        // Copies the current window attributes so that only the width and height change when they
        // are set back.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }
}
