package app.listener;

/**
 * Row actions of the shopping cart list. Each call carries the adapter position of the row.
 */
public interface CartCallback {

    void onStoreClick(int tag);

    void onDiscClick(int tag);

    void onDiscRemove(int tag);
}
