package app.listener;

/**
 * Taps on the profile menu rows (MenuAdapter and its row holders), handled by the profile tab.
 */
public interface ActionCallbacks {

    void showBottomSheet();

    void openFriends();

    void showRatingDialog();

    void openUpsiAndFriends();

    void openInstagram();

    void openTikTok();

    void openFacebook();

    void openSettings();

    void openRateApp();

    void openUserInfo();

    void openSubscriptionEditing();

    void openMeasureList();

    /**
     * @param isRestore true for the account-restore variant of the sheet.
     */
    void showPremiumDialog(boolean isRestore);

    void openIap();

    void openMessenger();

    void showInfoDialog();

    void sendEmail();
}
