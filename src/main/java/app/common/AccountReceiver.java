package app.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.dialog.ErrorDialogs;

import fi.pelmeza.CreateGameActivity;
import fi.pelmeza.EditCourseLayoutActivity;
import fi.pelmeza.FriendListActivity;
import fi.pelmeza.IAPActivity;
import fi.pelmeza.LayoutActivity;
import fi.pelmeza.LocationActivity;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

/**
 * Hears the results of creating or renaming the account. When the name was asked for on the way to
 * another screen, that screen opens once the account has its name. A failed request shows the
 * error dialog for its status code.
 */
public class AccountReceiver extends BroadcastReceiver {

    /**
     * Forward targets handed to the name dialog. The gid that goes with them is a layout gid for
     * TARGET_LAYOUT and TARGET_CREATE_GAME and a location gid for TARGET_LOCATION and
     * TARGET_EDIT_COURSE.
     */
    public static final int TARGET_LAYOUT = 1;
    public static final int TARGET_CREATE_GAME = 2;
    public static final int TARGET_LOCATION = 3;
    public static final int TARGET_EDIT_COURSE = 4;
    public static final int TARGET_NEW_COURSE = 5;
    public static final int TARGET_FRIEND_LIST = 6;
    public static final int TARGET_IAP = 7;

    private final Activity activity;

    public AccountReceiver(Activity activity) {
        this.activity = activity;
    }

    public IntentFilter buildIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AccountWorker.REQUEST_CREATE_ACCOUNT);
        filter.addAction(AccountWorker.REQUEST_UPDATE_USER_NAME);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
        if (resultCode != 200) {
            if (!activity.isFinishing()) {
                ErrorDialogs.showError(activity, resultCode);
            }
            return;
        }
        int target = intent.getIntExtra(AccountWorker.EXTRA_RESULT_FORWARD_ACTIVITY, -1);
        Long gid = intent.hasExtra(AccountWorker.EXTRA_RESULT_FORWARD_LAYOUT_GID)
                ? intent.getLongExtra(AccountWorker.EXTRA_RESULT_FORWARD_LAYOUT_GID, -1L) : null;
        Intent forward = createForwardIntent(target, gid);
        if (forward != null) {
            activity.startActivity(forward);
        }
    }

    /**
     * @return the screen the user was on the way to, or null when there is none to open.
     */
    private Intent createForwardIntent(int target, Long gid) {
        switch (target) {
            case TARGET_LAYOUT:
                return gid != null ? LayoutActivity.newIntent(activity, gid) : null;
            case TARGET_CREATE_GAME:
                return gid != null ? CreateGameActivity.createIntent(activity, gid)
                        : CreateGameActivity.createIntentFromFeed(activity);
            case TARGET_LOCATION:
                return gid != null ? LocationActivity.createIntent(activity, gid) : null;
            case TARGET_EDIT_COURSE:
                return gid != null ? EditCourseLayoutActivity.createLocationIntent(activity, gid) : null;
            case TARGET_NEW_COURSE:
                return EditCourseLayoutActivity.createNewLayoutIntent(activity);
            case TARGET_FRIEND_LIST:
                return new Intent(activity, FriendListActivity.class);
            case TARGET_IAP:
                return IAPActivity.createIntent(activity);
            default:
                return null;
        }
    }
}
