package app.listener;

/**
 * A main tab that may consume the back key.
 */
public interface FeedActions {

    /**
     * @return true when the tab handled back itself; false lets the host return to the first tab.
     */
    boolean handleBackPressed();
}
