/*
 * Caches one store front and one inventory per udi in memory, shared through a lazily created
 * instance; the constructor is public, so separate instances can also exist. setStoreFront and
 * setInventoryItem fill the cache. storeFrontNeedUpdate and storeInitAndUpdated judge freshness
 * against a 15-minute window after the front's updated time. getFilteredPapiInventory narrows a
 * cached inventory to discs that match a given disc.
 */
package fi.pelmeza.data;

import app.common.DateUtils;

import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiInventory;
import fi.pelmeza.data.pojo.PapiStore;
import fi.pelmeza.data.pojo.WeightGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MemoryBasedStoreData {

    private static MemoryBasedStoreData instance;
    private final static String TAG = "Store data";

    private PapiStore front;
    private Map<String, PapiInventory> inventoryItems;

    public MemoryBasedStoreData() {
        inventoryItems = new HashMap<>();
    }

    public static MemoryBasedStoreData getInstance() {

        if (instance == null) {
            instance = new MemoryBasedStoreData();
        }

        return instance;
    }

    /**
     * Takes the inventory cached under the disc's udi and keeps the discs whose color group,
     * product id and weight group all equal the given disc's. For example, five cached discs of
     * which two match give a new inventory of those two. When nothing matches, or nothing is
     * cached, it returns null rather than an empty inventory.
     */
    public PapiInventory getFilteredPapiInventory(PapiDisc item) {

        WeightGroup weightClass = null;
        weightClass = WeightGroup.getWeightGroupFor(item);

        ArrayList<PapiDisc> discs = new ArrayList<>();

        if (inventoryItems.containsKey(item.getUdi()) && inventoryItems.get(item.getUdi()) != null) {
            PapiInventory inventory = inventoryItems.get(item.getUdi());

            if (inventory != null && inventory.getDiscList() != null) {
                for (PapiDisc dd : inventory.getDiscList()) {
                    if (dd.getColorGroup().equals(item.getColorGroup())
                            && dd.getProductId().equals(item.getProductId())
                            && WeightGroup.getWeightGroupFor(dd).equals(weightClass)) {
                        discs.add(dd);
                    }
                }
            }

            if (discs.size() > 0) {
                return new PapiInventory(discs);
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Returns null when the udi is absent or its disc list is null or empty, so callers never
     * receive an empty inventory.
     */
    public PapiInventory getPapiInventory(String udi) {

        if (inventoryItems.containsKey(udi) && inventoryItems.get(udi).getDiscList() != null
                && inventoryItems.get(udi).getDiscList().size() > 0) {
            return inventoryItems.get(udi);
        }

        return null;
    }

    public PapiStore getStoreFront() {
        return front;
    }

    public void setInventoryItem(String udi, PapiInventory inventory) {
        inventoryItems.put(udi, inventory);
    }

    public void setStoreFront(PapiStore front) {
        this.front = front;
    }

    /**
     * True when no front is cached or the time now is more than 15 minutes past its updated time.
     * For example, updated at 10:00 and checked at 10:16 gives true.
     */
    public boolean storeFrontNeedUpdate() {
        Date now = new Date();

        if (front == null || now.after(DateUtils.addMinutes(front.getUpdated(), 15))) {
            return true;
        }

        return false;
    }

    /**
     * True only with a front cached and the time now before updated plus 15 minutes. At that exact
     * instant this method and storeFrontNeedUpdate both return false.
     */
    public boolean storeInitAndUpdated() {
        Date now = new Date();

        if (front != null && now.before(DateUtils.addMinutes(front.getUpdated(), 15))) {
            return true;
        }

        return false;
    }
}
