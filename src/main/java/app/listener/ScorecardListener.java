package app.listener;

/**
 * Fairway list of the course editor: count presets, edits and reordering.
 */
public interface ScorecardListener {

    void onFairwayCountSelected(int count);

    void onFairwaysChanged(boolean jumpToEnd);

    void onRefresh();
}
