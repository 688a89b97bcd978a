/*
 * Contract for holders that fill their views from a generic ListItem.
 */
package app.ui.holder;

import app.ui.item.ListItem;

public interface RowBinder {
    public void bind(ListItem item);
}
