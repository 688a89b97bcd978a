/*
 * Binds one game list row from a GameModel: name, course details, start date, stealth marker, and
 * the top three leaderboard entries with pictures and scores. It also shows a "+N" count for
 * further players and a message count with a read or unread icon. A tap opens the game screen for
 * a result, and the lastClickTime field limits this to one tap per second. A long press saves a
 * snapshot of the row as a JPEG in the app's external pictures folder and offers it through a
 * share chooser via a FileProvider URI. Match play and skins show fairway wins; other configs show
 * a formatted total.
 */
package app.ui.holder;

import app.common.AdapterViewUtils;
import app.common.DateUtils;
import app.common.ImageLoader;
import app.common.Leaderboard;
import app.course.MessageRepository;
import app.prefs.SettingsPrefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import fi.pelmeza.GameDataActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.ui.component.FramedProfilePicView;
import fi.pelmeza.ui.component.ScoreView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class GameItemHolder extends AbstractHolder {

    /**
     * openGame casts this to Activity, so the holder must be built with an Activity context.
     */
    private Context context;

    private FramedProfilePicView firstPic;
    private FramedProfilePicView secondPic;
    private FramedProfilePicView thirdPic;

    private TextView moreCountText;

    private ScoreView firstScore;
    private ScoreView secondScore;
    private ScoreView thirdScore;

    private TextView nameText;
    private TextView detailsText;
    private TextView dateText;
    private TextView summaryText;
    private TextView messageCountText;

    private ImageView stealthIcon;
    private ImageView messageIcon;

    /**
     * Elapsed realtime of the last accepted tap. The value 0 lets the first tap through, since
     * elapsedRealtime counts from boot and is normally well past 1000 ms.
     */
    private long lastClickTime = 0;

    public GameItemHolder(View view, Context context) {
        super(view);
        this.context = context;
        firstPic = view.findViewById(R.id.photo_1);
        secondPic = view.findViewById(R.id.photo_2);
        thirdPic = view.findViewById(R.id.photo_3);
        messageIcon = view.findViewById(R.id.message_icon);
        firstScore = view.findViewById(R.id.score_1);
        secondScore = view.findViewById(R.id.score_2);
        thirdScore = view.findViewById(R.id.score_3);
        moreCountText = view.findViewById(R.id.more_players_text);
        nameText = view.findViewById(R.id.gamenameText);
        detailsText = view.findViewById(R.id.gameMoreDetailsText);
        messageCountText = view.findViewById(R.id.gameMessageCount);
        summaryText = view.findViewById(R.id.gameSummaryText);
        dateText = view.findViewById(R.id.dateText);
        stealthIcon = view.findViewById(R.id.gameStealthImage);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Starts the game screen with startActivityForResult and request code 24000, so the result
     * goes back to the hosting activity.
     */
    private void openGame(GameModel model, View view) {
        // Ignore repeated taps within a second.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        // Uses elapsedRealtime, so wall-clock changes do not affect the debounce. Example: an
        // accepted tap at 5000 ms stores 5000. A tap at 5600 ms gives 600 < 1000 and is dropped,
        // while one at 6000 ms gives 1000 and is accepted.
        lastClickTime = SystemClock.elapsedRealtime();
        new StringBuilder().append("Selected game ").append(model.getId());
        Intent i = GameDataActivity.newIntentFromModel(getContext(), model);
        ((Activity)getContext()).startActivityForResult(i, 24000);
    }

    /**
     * Leaderboard.buildLeaderboard orders the entries shown in the three slots. If it is empty,
     * bind returns before it sets any view or listener.
     */
    public void bind(GameModel model) {
        Resources res = getContext().getResources();
        final List<TotalScore> scores = Leaderboard.buildLeaderboard(model);
        if (scores.isEmpty()) {
            // Nothing to bind without scores.
            Log.e(this.getClass().getName(), "ERROR! No total scores game " + model.getId());
            return;
        }
        // Game name
        if (model.getName() != null) {
            nameText.setText(model.getName());
            nameText.setVisibility(View.VISIBLE);
        } else {
            nameText.setVisibility(View.GONE);
        }

        // Game details
        Resources resources = getContext().getResources();
        // The format string takes the course name first and the course length second.
        detailsText.setText(String.format(resources.getString(R.string.game_location_length),
                model.getCourse().getName(), model.getCourse().getLength()));

        // Message count.
        messageCountText.setText(model.getMessage_count().toString());

        // Player list
        summaryText.setText(AdapterViewUtils.buildPlayersText(scores, context));
        if (model.getStarted() != null) {
            dateText.setText(DateUtils.formatRelativeDate(context, model.getStarted(), false));
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }
        if (model.isStealth_mode()) {
            stealthIcon.setVisibility(View.VISIBLE);
            stealthIcon.setImageResource(R.drawable.eye_off_green);
        } else {
            stealthIcon.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(view -> {
            openGame(model, view);
        });
        // Assigned on every bind, so the listener always works on the current row's views.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The background is cleared and the stealth icon swapped before the capture so the
                // snapshot shows them that way. Both are restored once the capture is taken.
                View layout = itemView.findViewById(R.id.game_item_layout);
                // The original background is kept so it can be put back right after the capture.
                Drawable background = layout.getBackground();
                layout.setBackground(null);
                layout.setBackgroundColor(Color.TRANSPARENT);
                stealthIcon.setImageResource(R.drawable.marker);
                // captureView may return null, and then nothing is written or shared.
                Bitmap capture = ImageLoader.captureView(itemView);
                layout.setBackground(background);
                stealthIcon.setImageResource(R.drawable.eye_off_green);
                if (capture != null) {
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // JPEG at quality 70. The whole image is buffered in memory before the
                        // file is written.
                        capture.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        byte[] byteArray = out.toByteArray();
                        // The current epoch milliseconds in the name give each capture its own
                        // file in the external pictures folder.
                        File file = new File(context
                                .getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                "tmp_" + new Date().getTime() + ".jpg");

                        // try-with-resources closes the stream even when write throws. The false
                        // flag truncates any file of the same name.
                        try (FileOutputStream stream = new FileOutputStream(file, false)) {
                            stream.write(byteArray);
                        }

                        // The authority is the package name plus ".provider". getUriForFile throws
                        // IllegalArgumentException unless a FileProvider with that authority
                        // covers this folder.
                        Uri photoURI = FileProvider.getUriForFile(getContext(),
                                getContext().getApplicationContext().getPackageName()
                                        + ".provider", file);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // Grants the app chosen in the chooser read access to the content URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setType("image/jpeg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        getContext().startActivity(Intent.createChooser(shareIntent,
                                res.getString(R.string.share_photo)));
                    } catch (IOException e) {
                        Log.e(this.getClass().getName(), "Share picture error", e);
                    }
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // Set player pictures
        SettingsPrefs prefs = SettingsPrefs.getInstance(getContext());
        // The second and third slots index scores by playerCount, so the leaderboard must have at
        // least as many entries as the model has players, up to three.
        int playerCount = model.getPlayers().size();

        // Index 0 exists because of the empty check above. A non-null second-user picture marks a
        // paired entry, which gets the double image.
        TotalScore score1 = scores.get(0);
        if (score1.getUser2Pic() != null) {
            firstPic.setDoubleProfileImage(score1);
        } else {
            firstPic.setSingleProfileImage(score1.getPic(), score1.getFrame());
        }

        // Set scores
        if (model.getScore_config() != null
                && (model.getScore_config().equals(ScoreConfig.MATCH_PLAY.toString())
                    || model.getScore_config().equals(ScoreConfig.SKINS.toString()))) {
            firstScore.setScore(res.getString(R.string.total_fairway_wins, score1.getFairwayWins()));
            if (playerCount > 1) {
                TotalScore score2 = scores.get(1);
                secondScore.setScore(res.getString(R.string.total_fairway_wins,
                        score2.getFairwayWins()));
                if (score2.getUser2Pic() != null) {
                    secondPic.setDoubleProfileImage(score2);
                } else {
                    secondPic.setSingleProfileImage(score2.getPic(), score2.getFrame());
                }
            }
            if (playerCount > 2) {
                TotalScore score3 = scores.get(2);
                thirdScore.setScore(res.getString(R.string.total_fairway_wins,
                        score3.getFairwayWins()));
                if (score3.getUser2Pic() != null) {
                    thirdPic.setDoubleProfileImage(score3);
                } else {
                    thirdPic.setSingleProfileImage(score3.getPic(), score3.getFrame());
                }
            }
            // more scores text
            if (playerCount > 3) {
                // Example: 5 players gives "+2" for the two beyond the three shown slots.
                String add = "+" + (playerCount - 3);
                moreCountText.setText(add);
            }
        } else {
            // The user's settings decide whether totals are shown relative to par.
            firstScore.setScore(score1.getFormattedTotalScore(prefs.isScoresTotalParRelative()));
            if (playerCount > 1) {
                TotalScore score2 = scores.get(1);
                secondScore.setScore(score2.getFormattedTotalScore(prefs.isScoresTotalParRelative()));
                if (score2.getUser2Pic() != null) {
                    secondPic.setDoubleProfileImage(score2);
                } else {
                    secondPic.setSingleProfileImage(score2.getPic(), score2.getFrame());
                }
            }
            if (playerCount > 2) {
                TotalScore score3 = scores.get(2);
                thirdScore.setScore(score3.getFormattedTotalScore(prefs.isScoresTotalParRelative()));
                if (score3.getUser2Pic() != null) {
                    thirdPic.setDoubleProfileImage(score3);
                } else {
                    thirdPic.setSingleProfileImage(score3.getPic(), score3.getFrame());
                }
            }
            // more scores text
            if (playerCount > 3) {
                String add = "+" + (playerCount - 3);
                moreCountText.setText(add);
            }
        }

        // Set view visibilities
        secondPic.setVisibility(scores.size() > 1 ? View.VISIBLE : View.GONE);
        secondScore.setVisibility(scores.size() > 1 ? View.VISIBLE : View.GONE);
        thirdPic.setVisibility(scores.size() > 2 ? View.VISIBLE : View.GONE);
        thirdScore.setVisibility(scores.size() > 2 ? View.VISIBLE : View.GONE);
        moreCountText.setVisibility(scores.size() > 3 ? View.VISIBLE : View.GONE);

        // Set message icon
        MessageRepository repo = new MessageRepository(getContext());
        List<?> messages = repo.getThreadMessages(model.getThread());
        String messageCount;
        // Shows the larger of the stored message count and the model's count; a null list falls
        // back to the model. Example: 3 stored with a count of 5 shows 5, and 7 stored shows 7.
        if (messages == null || messages.size() <= model.getMessage_count()) {
            messageCount = Integer.toString(model.getMessage_count());
        } else {
            messageCount = Integer.toString(messages.size());
        }
        messageCountText.setText(messageCount);
        // The icon choice depends only on the stored messages passed here, with null as the second
        // argument.
        if (AdapterViewUtils.hasUnreadMessages((List) messages, null)) {
            messageIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.message_unread));
        } else {
            messageIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.message));
        }
    }
}
