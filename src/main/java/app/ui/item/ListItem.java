package app.ui.item;

/**
 * A row that shows a person: name, picture and frame, dimmed when muted.
 */
public interface ListItem {

    String getName();

    String getPic();

    String getFrame();

    boolean muted();
}
