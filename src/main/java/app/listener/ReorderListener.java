package app.listener;

/**
 * A list that can be reordered by drag and shortened by swipe.
 */
public interface ReorderListener {

    boolean moveItem(int fromPosition, int toPosition);

    void removeItem(int position);

    /**
     * Called once a drag has ended.
     */
    void refresh();
}
