package app.listener;

/**
 * Receives the email address confirmed in the email dialog.
 */
public interface EmailCallback {

    void onEmailSet(String email, boolean isChecked);
}
