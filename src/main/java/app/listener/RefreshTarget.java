package app.listener;

/**
 * Redraws the list it owns.
 */
public interface RefreshTarget {

    void notifyDataSetChanged();
}
