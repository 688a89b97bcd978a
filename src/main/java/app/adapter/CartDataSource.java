/*
 * Declares list operations for cart data: removing and reading items by position, the weight
 * group, refresh, selection clearing and offer selection.
 */
package app.adapter;

import app.controller.DiscCartController;

import fi.pelmeza.data.pojo.WeightGroup;

import java.util.List;

public interface CartDataSource {
    public void removeItem(int position);
    public List getItemsAt(int position);
    public WeightGroup getWeightGroup();
    public void notifyDataSetChanged();
    public void clearSelection();
    public void onOfferSelected(DiscCartController cartItem);
}
