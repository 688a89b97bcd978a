package app.listener;

/**
 * Sort buttons of a disc list.
 */
public interface SortableListener {

    void sortBy(int sortField, boolean sortDescending);
}
