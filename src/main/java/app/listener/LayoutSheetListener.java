package app.listener;

/**
 * The two options of the layout records toggle: friends' records shown or hidden.
 */
public interface LayoutSheetListener {

    void onShowFriends();

    void onHideFriends();
}
