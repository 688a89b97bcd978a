/*
 * Lays out one chat message row on either the left or the right side. bind picks the side by
 * comparing the session user's id with the GId of the message's other writer box. It fills that
 * side's text and picture and hides the other side's views. A message without a GId shows a
 * progress bar and a sending label in place of its created time. Because bind only hides views,
 * showAllViews must run before a rebind to bring both sides back and hide the progress bars.
 */
package app.ui.holder;

import app.common.DateUtils;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.ui.component.FramedProfilePicView;

import app.prefs.UserSession;

public class MessageViewHolder extends BaseHolder2 {
    private Context context;
    private FrameLayout leftBubble;
    private FrameLayout rightBubble;
    private FramedProfilePicView leftPic;
    private FramedProfilePicView rightPic;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView nameText;
    private TextView leftText;
    private TextView rightText;
    private TextView timeText;
    private ProgressBar leftProgress;
    private ProgressBar rightProgress;

    public MessageViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        leftBubble = view.findViewById(R.id.leftBubble);
        rightBubble = view.findViewById(R.id.rightBubble);
        leftPic = view.findViewById(R.id.leftProfilePic);
        rightPic = view.findViewById(R.id.rightProfilePic);
        leftIcon = view.findViewById(R.id.leftIcon);
        rightIcon = view.findViewById(R.id.rightIcon);
        timeText = view.findViewById(R.id.timeText);
        nameText = view.findViewById(R.id.nameText);
        leftText = view.findViewById(R.id.leftText);
        rightText = view.findViewById(R.id.rightText);
        leftProgress = view.findViewById(R.id.leftProgress);
        rightProgress = view.findViewById(R.id.rightProgress);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Sets every side view to VISIBLE and both progress bars to GONE, which is the state bind
     * expects before it hides one side.
     */
    public void showAllViews() {
        leftText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        leftPic.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.VISIBLE);
        leftBubble.setVisibility(View.VISIBLE);
        rightPic.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        rightBubble.setVisibility(View.VISIBLE);
        leftProgress.setVisibility(View.GONE);
        rightProgress.setVisibility(View.GONE);
    }

    public void bind(MessageBox messageWrapper) {
        Resources resources = getContext().getResources();
        UserSession user = UserSession.getInstance(getContext());

        // The row cannot be drawn without an other writer box, so bind throws, putting the
        // message's local id and GId in the exception text.
        if (messageWrapper.getOtherWriterBox() == null) {
            throw new NullPointerException("Other user " + messageWrapper.getOtherWriterBox() +
                    " not found for message local: " + messageWrapper.getId() + ", global: " + messageWrapper.getGId());
        }
        // The session user id is narrowed to int and boxed as a Long before equals. A match puts
        // the text on the right; any other GId puts it on the left.
        if (Long.valueOf(user.getUserId().intValue()).equals(messageWrapper.getOtherWriterBox().getGId())) {
            rightText.setText(messageWrapper.getText());
            nameText.setText(messageWrapper.getOtherWriterBox().getName());
            // Name and time align with the side shown, and the name is the other writer box's name
            // in both branches.
            nameText.setGravity(Gravity.RIGHT);
            timeText.setGravity(Gravity.RIGHT);
            leftText.setVisibility(View.GONE);
            leftPic.setVisibility(View.GONE);
            leftIcon.setVisibility(View.GONE);
            leftBubble.setVisibility(View.GONE);
            // A null GId shows the right spinner and the sending text; otherwise the created time
            // is formatted by DateUtils.formatRelativeDate.
            if (messageWrapper.getGId() == null) {
                rightProgress.setVisibility(View.VISIBLE);
                timeText.setText(resources.getText(R.string.sending));
            } else {
                timeText.setText(DateUtils.formatRelativeDate(getContext(), messageWrapper.getCreated(), false));
            }
            rightPic.setSingleProfileImage(messageWrapper.getOtherWriterBox().getPic(), messageWrapper.getOtherWriterBox().getFrame());
        } else {
            leftText.setText(messageWrapper.getText());
            nameText.setText(messageWrapper.getOtherWriterBox().getName());
            nameText.setGravity(Gravity.LEFT);
            timeText.setGravity(Gravity.LEFT);
            rightText.setVisibility(View.GONE);
            rightPic.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
            rightBubble.setVisibility(View.GONE);
            // Applies the same null-GId check as the right side, using the left spinner instead.
            if (messageWrapper.getGId() == null) {
                leftProgress.setVisibility(View.VISIBLE);
                timeText.setText(resources.getText(R.string.sending));
            } else {
                timeText.setText(DateUtils.formatRelativeDate(getContext(), messageWrapper.getCreated(), false));
            }
            leftPic.setSingleProfileImage(messageWrapper.getOtherWriterBox().getPic(), messageWrapper.getOtherWriterBox().getFrame());
        }
    }
}
