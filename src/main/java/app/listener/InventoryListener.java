package app.listener;

import app.adapter.CartDataSource;

import fi.pelmeza.data.pojo.WeightGroup;

/**
 * A cart data source that shows discs in collapsible groups per weight group.
 */
public interface InventoryListener extends CartDataSource {

    void toggleGroup(Integer position);

    /**
     * @return first and last adapter row of the group.
     */
    int[] getGroupRowRange(Integer group);

    void setWeightGroup(WeightGroup weightGroup);
}
