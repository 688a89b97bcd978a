package app.listener;

/**
 * Game photo rows: open an image, or the tap row below them.
 */
public interface ItemListener {

    void onImageClicked(int index);

    void onItemClicked();
}
