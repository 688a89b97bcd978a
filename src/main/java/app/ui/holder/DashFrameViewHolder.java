/*
 * Shows one profile-picture frame choice: the current user's own picture drawn inside that frame,
 * how long the frame is available, and icons for the selected and purchase-required states. The
 * constructor reads the user's picture key once from the session and fixes the purchasable flag;
 * bind fills the views for each model and wires a click that reports the frame to the
 * DashListener, gated by that flag.
 */
package app.ui.holder;

import app.common.DateUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fi.pelmeza.R;
import fi.pelmeza.data.dash.DashFrameModel;
import fi.pelmeza.ui.component.FramedProfilePicView;

import app.listener.DashListener;

import app.prefs.UserSession;

public class DashFrameViewHolder extends DashBaseViewHolder {
    private FramedProfilePicView profilePic;
    private TextView availabilityText;
    private ImageView purchaseIcon;
    private ImageView selectedIcon;
    private String userKey;
    private boolean purchasable;

    private Context context;

    private DashListener listener;

    private Context getContext() {
        return context;
    }

    public DashFrameViewHolder(@NonNull View itemView, Context context, DashListener dashListener, boolean purchasable) {
        super(itemView);

        // Read once per holder, so a picture changed later shows only in holders created after the
        // change.
        this.userKey = UserSession.getInstance(context).getProfilePic();
        this.context = context;
        this.listener = dashListener;

        profilePic = itemView.findViewById(R.id.profilePic);
        purchaseIcon = itemView.findViewById(R.id.purchaseIcon);
        selectedIcon = itemView.findViewById(R.id.selectedIcon);
        availabilityText = itemView.findViewById(R.id.availabilityText);
        this.purchasable = purchasable;
    }

    /**
     * Frames that require purchase reach the listener only when this holder was built as
     * purchasable; frames without that requirement always do.
     */
    private void onFrameClicked(DashFrameModel model, View view) {
        if (model.isRequires_purchase()) {
            if (purchasable) {
                listener.onFrameSelected(model);
            }
        } else {
            listener.onFrameSelected(model);
        }
    }

    public void bind(DashFrameModel model, boolean selected) {
        // A null end date means no expiry; otherwise the end string is parsed as an offset
        // date-time and reformatted through DateUtils into the availability text.
        if (model.getAvailability_end() == null) {
            availabilityText.setText(getContext().getResources().getString(R.string.inventory_frame_availability_forever));
        } else {
            availabilityText.setText(getContext().getResources().getString(R.string.inventory_frame_availability_until, DateUtils.formatLocalized(DateUtils.parseOffsetDateTime(model.getAvailability_end()))));
        }

        profilePic.setSingleProfileImage(userKey, model.getName());

        selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        purchaseIcon.setVisibility(model.isRequires_purchase() ? View.VISIBLE : View.GONE);

        // Non-selectable frames are dimmed to 70% opacity and have their click listener cleared,
        // which matters because a recycled holder would otherwise keep the listener from an
        // earlier bind.
        if (model.isSelectable()) {
            itemView.setAlpha(1f);
            itemView.setOnClickListener(v -> onFrameClicked(model, v));
        } else {
            itemView.setAlpha(0.7f);
            itemView.setOnClickListener(null);
        }
    }
}
