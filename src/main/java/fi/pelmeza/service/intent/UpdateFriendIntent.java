/*
 * An Intent whose only content is the FRIENDS_UPDATE action, with no extras, so receivers can
 * filter on that action alone.
 */
package fi.pelmeza.service.intent;

import android.content.Intent;

/**
 * Intent for updating friend data.
 */
public class UpdateFriendIntent extends Intent {
    public static final String FRIENDS_UPDATE = "UpdateFriendIntent.FRIENDS_UPDATE";

    public UpdateFriendIntent() {
        super();
        setAction(FRIENDS_UPDATE);
    }

}
