/*
 * Shows a profile picture with an optional decorative frame, either alone or as a doubles pair.
 * Each setDoubleProfileImage overload pulls two pictures and a frame name out of a different model
 * and passes them to showDoubleProfile. showDoubleProfile loads both images, reveals the doubles
 * layout and sets the frame. setSingleProfileImage hides the doubles layout instead. The frame
 * comes from ImageLoader.getFrameResource, and a name with no resource hides the frame view.
 */
package fi.pelmeza.ui.component;

import app.common.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.R;
import fi.pelmeza.data.ModernPlayerScore;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.UserBox;

public class FramedProfilePicView
        extends ConstraintLayout {

    private ImageView frameView;
    private ImageView profileView;
    private ImageView user2ProfileView;
    private ConstraintLayout doubleLayout;

    /**
     * Only players with exactly two users are drawn; otherwise the call returns and the view keeps
     * what it showed before. The first user's frame wins, and the second user's frame is the
     * fallback.
     */
    public void setDoubleProfileImage(PlayerBox player) {
        if (player == null || player.getUsers() == null || player.getUsers().size() != 2) {
            return;
        }

        String frameName = null;
        if (player.getFrame() != null) { frameName = player.getFrame(); }
        else { frameName = player.getUser2Frame(); }

        this.showDoubleProfile(player.getPic(), player.getUser2Pic(), frameName);
    }

    /**
     * Same rule, but the fallback frame is read from the second entry of the users list rather
     * than from a dedicated field.
     */
    public void setDoubleProfileImage(TotalScore player) {
        if (player == null || player.getUsers() == null || player.getUsers().size() != 2) {
            return;
        }

        String frameName = null;
        if (player.getFrame() != null) { frameName = player.getFrame(); }
        else { frameName = player.getUsers().get(1).getFrame(); }

        this.showDoubleProfile(player.getPic(), player.getUser2Pic(), frameName);
    }

    /**
     * The score's player must be non-null with exactly two users; the frame is chosen as in the
     * PlayerBox overload.
     */
    public void setDoubleProfileImage(ModernPlayerScore playerScore) {
        if (playerScore == null || playerScore.getPlayer() == null || playerScore.getPlayer().getUsers() == null
                || playerScore.getPlayer().getUsers().size() != 2) {
            return;
        }

        String frameName = null;

        if (playerScore.getPlayer().getFrame() != null) {
            frameName = playerScore.getPlayer().getFrame();
        }
        else {
            frameName = playerScore.getPlayer().getUser2Frame();
        }

        this.showDoubleProfile(playerScore.getPlayer().getPic(),
                playerScore.getPlayer().getUser2Pic(),
                frameName);
    }

    public FramedProfilePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child views are looked up once after inflation and reused by every setter.
        inflate(context, R.layout.layout_framed_profile_pic, this);
        frameView = findViewById(R.id.profile_pic_frame_image_view);
        profileView = findViewById(R.id.profile_image_view);
        user2ProfileView = findViewById(R.id.second_profile_image_view);
        doubleLayout = findViewById(R.id.profile_doubles_view);
    }

    private void showDoubleProfile(String userPic, String user2Pic, String frame) {
        ImageLoader.loadDoubleProfileImages(getContext(),
                userPic,
                this.profileView,
                user2Pic,
                this.user2ProfileView);

        this.doubleLayout.setVisibility(View.VISIBLE);

        this.setProfilePicFrame(frame);
    }

    private void setProfilePicFrame(String frameName) {
        // getFrameResource returns -1 when no frame matches; INVISIBLE still reserves the frame's
        // layout space, unlike GONE.
        int frameIcon = ImageLoader.getFrameResource(frameName);

        if (frameIcon != -1) {
            this.frameView.setImageResource(frameIcon);
            this.frameView.setVisibility(View.VISIBLE);
        } else {
            this.frameView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both users must be non-null, but both pictures and the frame are read from the first one,
     * through its second-user fields.
     */
    public void setDoubleProfileImage2(UserBox user, UserBox user2) {
        if (user == null || user2 == null) { return; }

        String frameName;
        if (user.getFrame() != null) { frameName = user.getFrame(); }
        else { frameName = user.getUser2Frame(); }

        this.showDoubleProfile(user.getPic(), user.getUser2Pic(), frameName);
    }

    /**
     * player must be non-null; any doubles layout left from an earlier call is hidden.
     */
    public void setProfileImage(PlayerBox player) {
        this.setSingleProfileImage(player.getPic(), player.getFrame());
    }

    /**
     * GONE removes the second picture's space entirely, so a view that earlier showed a doubles
     * pair returns to a single picture.
     */
    public void setSingleProfileImage(String userPic, String frame) {
        this.doubleLayout.setVisibility(View.GONE);
        ImageLoader.loadProfileImage(userPic, this.profileView, this.getContext());
        setProfilePicFrame(frame);
    }
}
