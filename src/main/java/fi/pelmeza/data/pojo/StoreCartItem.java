/*
 * Pairs a store with the disc entries chosen from it and tracks how many remain.
 */
package fi.pelmeza.data.pojo;

import java.util.List;

public class StoreCartItem {

    private List<DiscModelWeightColor> mappedList;
    private StoreInfo storeInfo;

    public StoreCartItem(final StoreInfo storeInfo, final List<DiscModelWeightColor> mappedList){
        this.storeInfo = storeInfo;
        this.mappedList = mappedList;
    }

    public int getItemsCount() {
        return mappedList.size();
    }

    public List<DiscModelWeightColor> getMappedList() {
        return mappedList;
    }

    public String getStoreId() {
        return this.storeInfo.getId();
    }

    public String getStoreName() {
        return this.storeInfo.getName();
    }

    /**
     * List.remove drops the first element equal to color; the return is true once the list is
     * empty, telling the caller this store has no items left.
     */
    public boolean removeDiscModelWeightColor(final DiscModelWeightColor color) {

        this.mappedList.remove(color);
        if ( mappedList == null || mappedList.size() == 0 ) {
            return true;
        } else {
            return false;
        }
    }
}
