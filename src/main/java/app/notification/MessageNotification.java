/*
 * Builds a notification item for one stored chat message, either in a game plan's thread or in a
 * private thread tied to game data. The constructor resolves the message and its writer from the
 * local repository and fails if the message is missing. Later getters read only those stored
 * objects and whichever of gamePlan or threadId/gameData was given. Whether gamePlan is set
 * decides the title, the tap target, the group key and, for the organizer, the wording of the
 * text.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import app.common.ImageLoader;
import app.course.MessageRepository;
import app.prefs.UserSession;
import fi.pelmeza.GameDataActivity;
import fi.pelmeza.MessageThreadActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.GameDataWrapper;
import fi.pelmeza.data.dash.DashGamePlanModel;
import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.data.objectbox.OtherUserBox;

/**
 * Show message notification
 */

public class MessageNotification implements NotificationItem {

    private MessageBox messageBox;
    private OtherUserBox otherUserBox;
    private GameDataWrapper gameData;
    private Context context;
    private DashGamePlanModel gamePlan;
    private String threadId;

    public MessageNotification(Context context, Integer messageId, DashGamePlanModel gamePlan, String threadId, GameDataWrapper gameData) {
        MessageRepository messageRepository = new MessageRepository(context);

        MessageBox messageBox = null;
        // With a game plan, the plan's thread is used and the repository marks its messages read
        // up to the plan before the lookup; without one, threadId and gameData are kept for
        // grouping and the tap intent.
        if (gamePlan != null) {
            this.gamePlan = gamePlan;
            messageRepository.markReadUpTo(gamePlan);
            messageBox = messageRepository.findByThreadAndGId(gamePlan.getThread(), messageId);
        } else {
            this.threadId = threadId;
            this.gameData = gameData;
            messageBox = messageRepository.findByThreadAndGId(threadId, messageId);
        }

        if (messageBox != null) {
            this.messageBox = messageBox;
        }
        // A missing message fails construction; getGroupKey() already works here because gamePlan
        // or threadId was assigned above.
        if (this.messageBox == null) {
            throw new NullPointerException("Message with id " + messageId + " not found for thread " + getGroupKey());
        }
        // The writer shown in the text and icon comes from the message itself, not from the
        // thread.
        this.otherUserBox = this.messageBox.getOtherWriterBox();
        this.context = context;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.MESSAGES;
    }


    @Override
    public int getId() {
        // The message's GId is the notification id, so posting the same message again replaces the
        // earlier notification instead of adding a second one.
        return messageBox.getGId();
    }

    @Override
    public Intent getIntent(Context context) {
        // Game-plan messages open their message thread; private messages open the game data screen
        // by the GId of the stored gameData.
        if (gamePlan != null) {
            return MessageThreadActivity.createIntent(context, gamePlan);
        } else {
            return GameDataActivity.newIntentByGid(context, gameData.getGId());
        }
    }

    @Override
    public Bitmap getIcon() {
        // If prepareBitmap runs out of memory, the error is logged and the unprepared bitmap is
        // still returned; a missing picture or a failed load gives null.
        if (this.otherUserBox.getPic() != null) {
            Bitmap bitmap = ImageLoader.loadBitmap(this.otherUserBox.getPic());
            if (bitmap != null) {
                try {
                    bitmap = ImageLoader.prepareBitmap(bitmap);
                } catch (OutOfMemoryError e) {
                    Log.e(getClass().getName(), "Failed to show image on notification", e);
                }
                return bitmap;
            }
        }
        return null;
    }

    @Override
    public String getText(Resources resources) {
        UserSession settings = UserSession.getInstance(context);
        if (gamePlan != null) {
            // The organizer is found by comparing the plan organizer's id with the signed-in user
            // id held in the session.
            if (gamePlan.getOrganizer().getId() == settings.getUserId()) {
                // message text shown to the organizer of the game plan
                return resources.getString(R.string.GAME_PLAN_MESSAGE_ORGANIZER, this.otherUserBox.getName(), this.messageBox.getText());
            } else {
                return resources.getString(fi.pelmeza.R.string.new_message_message, this.otherUserBox.getName(), this.messageBox.getText());
            }
        } else {
            return resources.getString(fi.pelmeza.R.string.new_message_message, this.otherUserBox.getName(), this.messageBox.getText());
        }
    }

    @Override
    public String getGroupKey() {
        if (this.gamePlan != null) {
            return this.gamePlan.getThread();
        } else {
            return this.threadId;
        }
    }

    @Override
    public long getTimestamp() {
        // The message's creation time, so the notification shows when the message was written
        // rather than when it was posted.
        return this.messageBox.getCreated().getTime();
    }

    @Override
    public String getTitle(Resources resources) {
        // Uses the plan name first and falls back to the plan's place name when there is none;
        // private messages get a fixed title.
        if (gamePlan != null) {
            if (gamePlan.getName() != null) {
                return gamePlan.getName();
            } else {
                return gamePlan.getPlace().getName();
            }
        } else {
            return resources.getString(fi.pelmeza.R.string.notification_private_message_title);
        }
    }


}
