package app.listener;

/**
 * Player rows of the game editor: candidates picked or dropped, players removed or marked DNF.
 */
public interface UserSelectListener {

    void onCandidateSelected(long id);

    void onCandidateDeselected(long id);

    void onPlayerRemoveClicked(long playerId);

    void onPlayerDnfToggled(long playerId);
}
