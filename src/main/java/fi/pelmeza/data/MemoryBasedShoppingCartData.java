/*
 * Holds one in-memory shopping cart, reached through a lazily created shared instance, together
 * with per-store order responses and survey bookkeeping. Discs are filed by store, then weight
 * group, then product id, then color group, ending in a list where each entry counts as one unit.
 * addToCart and canBeAddedToCart compare the units already filed at a disc's path, counted by
 * numberOfItemsInCartWith, against the disc's stock quantity. getItems flattens the nesting into
 * one list, and counting, totals, order rows and per-store clearing all work from that list. Order
 * responses are keyed by store id and supply the order id, the payment URL and the input to the
 * survey check.
 */
package fi.pelmeza.data;

import android.util.Log;

import fi.pelmeza.data.pojo.ColorGroup;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiOrder;
import fi.pelmeza.data.pojo.PapiOrderResponse;
import fi.pelmeza.data.pojo.StoreInfo;
import fi.pelmeza.data.pojo.WeightGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryBasedShoppingCartData {

    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static MemoryBasedShoppingCartData instance;
    private final static String TAG = "Shopping cart";

    // maps
    private Map<StoreInfo, Map<WeightGroup, Map<String, Map<ColorGroup, List<PapiDisc>>>>> items;
    /**
     * Keyed by store id. A key's presence alone makes isOrderInitiated true, and the stored
     * response supplies the order id and payment URL.
     */
    private Map<String, PapiOrderResponse> orderResponses;

    // Order ids for surveys
    private List<String> cancelCheckoutSurveyShown = new ArrayList<>();
    /**
     * Starts true and is set false the first time canShowCancelCheckoutSurvey answers true, so
     * every later call on this instance returns false.
     */
    private boolean showSurvey = true;

    /**
     * Calls removeFromCart once for each disc in the flat snapshot whose store id matches.
     * removeFromCart drops the first disc of the matching color list rather than the given object,
     * so these calls empty each list of that store in turn. Empty weight-group, product and store
     * maps stay in place. A null storeId is only logged and the loop still runs, comparing each id
     * with equals(null).
     */
    public void clear(String storeId){
        if(storeId == null){
            Log.w(TAG, "storeId null");
        }

        // Looping over a snapshot from getItems lets removeFromCart change the nested lists
        // without disturbing this iteration.
        List<PapiDisc> ll = getItems();
        for (PapiDisc discc:ll) {
            if(discc.getStoreInfo().getId().equals(storeId))
                removeFromCart(discc);
        }
    }

    /**
     * Empties only the cart map; order responses, the shown-survey ids and showSurvey are kept.
     */
    public void clear(){
        items.clear();
    }

    /*

    Singleton

     */

    private MemoryBasedShoppingCartData() {
        items = new ConcurrentHashMap<>();
        orderResponses = new HashMap<>();
    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static MemoryBasedShoppingCartData getInstance() {

        if (instance == null) {
            instance = new MemoryBasedShoppingCartData();
        }

        return instance;
    }

    /**
     * Descends by the disc's StoreInfo, weight group, id and color group and returns the size of
     * the list at the end, or 0 as soon as a level is missing. For example, with two discs of the
     * same id, weight group and color already added, any disc with that path gives 2.
     */
    private int numberOfItemsInCartWith(PapiDisc item) {
        List<PapiDisc> discs = null;

        if (items.keySet().contains(item.getStoreInfo())) {
            Map<WeightGroup, Map<String, Map<ColorGroup, List<PapiDisc>>>> itemsInStore = items.get(item.getStoreInfo());
            WeightGroup weightClass = WeightGroup.getWeightGroupFor(item);

            if (itemsInStore.keySet().contains(weightClass)) {
                Map<String, Map<ColorGroup, List<PapiDisc>>> itemsInWeightClass = itemsInStore.get(weightClass);

                if (itemsInWeightClass != null && itemsInWeightClass.keySet().contains(item.getId())) {
                    Map<ColorGroup, List<PapiDisc>> inwentoryGroupedByColor = itemsInWeightClass.get(item.getId());

                    if (inwentoryGroupedByColor != null && inwentoryGroupedByColor.containsKey(item.getColorGroup())) {
                        discs = inwentoryGroupedByColor.get(item.getColorGroup());
                    }
                }
            }
        }

        return discs != null ? discs.size() : 0;
    }

    /**
     * Adds one unit, after the same stock check as canBeAddedToCart. It then finds whatever part
     * of the path already exists, creates the missing levels, appends the disc and writes every
     * level back up to the top, so newly created maps get attached to their parents.
     */
    public boolean addToCart(PapiDisc item) {

        if (item.getId() == null) {
            Log.w(TAG, "Item id null");
            return false;
        }

        int numberOfItemsInCart = numberOfItemsInCartWith(item);

        // Stock quantity must be strictly above the units already filed. With quantity 3, two
        // units in the cart allow the add and three units refuse it. A null quantity always
        // refuses.
        if (item.getQuantity() == null || item.getQuantity() <= numberOfItemsInCart) {
            Log.i(TAG, "Item count " + numberOfItemsInCart + " over quantity in stock " + item.getQuantity() + " for product " + item.getId());
            return false;
        }

        WeightGroup weightClass = null;
        Map<ColorGroup, List<PapiDisc>> inwentoryGroupedByColor = null;
        List<PapiDisc> discs = null;
        Map<WeightGroup, Map<String, Map<ColorGroup, List<PapiDisc>>>> itemsInStore = null;
        Map<String, Map<ColorGroup, List<PapiDisc>>> itemsInWeightClass = null;

        if (items.containsKey(item.getStoreInfo())) {
            itemsInStore = items.get(item.getStoreInfo());
            weightClass = WeightGroup.getWeightGroupFor(item);

            if (itemsInStore != null && itemsInStore.containsKey(weightClass)) {
                itemsInWeightClass = itemsInStore.get(weightClass);

                if (itemsInWeightClass != null && itemsInWeightClass.containsKey(item.getId())) {
                    inwentoryGroupedByColor = itemsInWeightClass.get(item.getId());

                    if (inwentoryGroupedByColor != null && inwentoryGroupedByColor.containsKey(item.getColorGroup())) {
                        discs = inwentoryGroupedByColor.get(item.getColorGroup());
                    }
                }
            }
        }

        // The puts below are what link a newly created level to its parent. For levels that
        // already exist they store the same object again.
        if (itemsInStore == null)
            itemsInStore = new HashMap<>();
        // weightClass is still null only when the store key was absent, because the lookup above
        // never ran.
        if (weightClass == null)
            weightClass = WeightGroup.getWeightGroupFor(item);
        if (itemsInWeightClass == null)
            itemsInWeightClass = new ConcurrentHashMap<>();
        if (inwentoryGroupedByColor == null)
            inwentoryGroupedByColor = new ConcurrentHashMap();
        if (discs == null)
            discs = new ArrayList<>();

        discs.add(item);
        inwentoryGroupedByColor.put(item.getColorGroup(), discs);
        itemsInWeightClass.put(item.getId(), inwentoryGroupedByColor);
        itemsInStore.put(weightClass, itemsInWeightClass);
        items.put(item.getStoreInfo(), itemsInStore);

        return true;
    }

    /**
     * Runs the same id and stock checks as addToCart without changing the cart, so callers can
     * test a disc before adding it.
     */
    public boolean canBeAddedToCart(PapiDisc item) {

        if (item.getId() == null) {
            Log.w(TAG, "Item with null id " + item + " found when checking suitability for adding to cart");
            return false;
        }

        int numberOfItemsInCart = numberOfItemsInCartWith(item);

        if (item.getQuantity() == null || item.getQuantity() <= numberOfItemsInCart) {
            Log.i(TAG, "Item count " + numberOfItemsInCart + " over quantity in stock " + item.getQuantity() + " for product " + item.getId());
            return false;
        }

        return true;
    }

    /**
     * Returns false once showSurvey is cleared or when the store has no order id. Otherwise it
     * returns true unless the current order id is among the ids recorded by
     * setCancelCheckoutSurveyShown. For example, with recorded ids ["A"], current id "B" gives
     * true and current id "A" gives false. Any true answer clears showSurvey.
     */
    public boolean canShowCancelCheckoutSurvey(String store){
        if(!showSurvey)
            return false;

        // Do we have order id
        if(getOrderId(store) == null)
            return false;

        // With nothing recorded yet, the survey is allowed for any order id.
        if(cancelCheckoutSurveyShown.size() > 0){
            boolean canShow = true;
            for (String oldOrderId: cancelCheckoutSurveyShown) {
                if(getOrderId(store).equals(oldOrderId)) {
                    canShow = false;
                    break;
                }
            }
            new StringBuilder().append("Can ").append(canShow).append(" show cancel checkout survey after comparing last shown id ").append(
                    cancelCheckoutSurveyShown).append(" to current id ").append(getOrderId(store));
            if(canShow){
                showSurvey = false;
            }
            return canShow;
        }else{
            new StringBuilder().append("Can show cancel checkout survey it has not yet been shown for order ").append(
                    getOrderId(store));
            showSurvey = false;
            return true;
        }
    }

    /**
     * For every store whose stored order id equals orderId, removes all cart units of that store.
     * The order responses stay; removeOrderResponseWithOrderId drops those.
     */
    public void clearWithOrderId(String orderId) {
        // items.size() counts stores that have a map, not units, so a store holding only empty
        // lists still lets the loop run.
        if (items.size() > 0) {
            for (String storeId: orderResponses.keySet()) {
                PapiOrderResponse OrderResponse = orderResponses.get(storeId);
                if(OrderResponse != null && OrderResponse.getOrder_id() != null && OrderResponse.getOrder_id().equals(orderId)){
                    clear(storeId);
                }

            }
        }
    }

    /**
     * One per list entry across all stores, so a disc added twice counts 2.
     */
    public int count() {
        return getItems().size();
    }

    /**
     * Each disc of the store yields a row carrying its id and the unit count at its own weight and
     * color path. The HashSet drops rows only as far as PapiOrder's equals and hashCode treat them
     * as equal. For example, two red units of one id each yield a row with quantity 2.
     */
    public ArrayList<PapiOrder> generatePapiOrderRows(String storeId){
        List<PapiDisc> items = getItems();

        Set<PapiOrder> rows = new HashSet<>();

        for (PapiDisc item : items) {

            if(item.getStoreInfo().getId().equals(storeId)) {
                PapiOrder order = new PapiOrder();
                order.setStore(item.getStoreInfo().getId());
                order.setId(item.getId());
                order.setQuantity(numberOfItemsInCartWith(item));
                rows.add(order);
            }
        }

        return new ArrayList(rows);
    }

    /**
     * Returns the live key set of orderResponses, so it lists stores with an order started, not
     * stores holding cart items, and removals through it change the map.
     */
    public Set<String> getAllStoreIds(){
        return orderResponses.keySet();
    }

    /**
     * Returns the live cart map itself, not a copy, so later cart changes show up in it.
     */
    public Map<StoreInfo, Map<WeightGroup, Map<String, Map<ColorGroup, List<PapiDisc>>>>> getCartBackup() {
        return items;
    }

    /**
     * Flattens every store, weight group, product and color list into a new list, one entry per
     * unit, in map iteration order.
     */
    public List<PapiDisc> getItems() {
        ArrayList discs = new ArrayList<PapiDisc>();

        for (Map<WeightGroup, Map<String, Map<ColorGroup, List<PapiDisc>>>> itemsInStore : items.values()) {

            for (Map<String, Map<ColorGroup, List<PapiDisc>>> itemsInWeightClass : itemsInStore.values()) {

                for (Map<ColorGroup, List<PapiDisc>> inwentoryGroupedByColor : itemsInWeightClass.values()) {

                    for (List<PapiDisc> inventoryWithColor : inwentoryGroupedByColor.values()) {

                        discs.addAll(inventoryWithColor);
                    }
                }
            }
        }

        return discs;
    }

    /**
     * Returns null when no response is stored, when the stored response is null, or when its order
     * id is null.
     */
    public String getOrderId(String store){
        if(orderResponses.containsKey(store)) {
            PapiOrderResponse order = orderResponses.get(store);
            if(order != null)
                return order.getOrder_id();
        }
        return null;
    }

    public PapiOrderResponse getPapiOrderResponse(String store){

        if(orderResponses.containsKey(store)){
            return orderResponses.get(store);
        }

        return null;
    }

    /**
     * Returns null under the same conditions as getOrderId.
     */
    public String getPaymentUrl(String store){
        if(orderResponses.containsKey(store)) {
            PapiOrderResponse papiOrder = orderResponses.get(store);
            if(papiOrder != null)
                return papiOrder.getPayment_url();
        }
        return null;
    }

    /**
     * Lists each distinct StoreInfo, by its equals, that currently holds at least one unit. Stores
     * whose lists are all empty give nothing to iterate and are left out.
     */
    public List<StoreInfo> getStoreIdItems() {
        List stores = new ArrayList<StoreInfo>();

        for (Map<WeightGroup, Map<String, Map<ColorGroup, List<PapiDisc>>>> itemsInStore : items.values()) {

            for (Map<String, Map<ColorGroup, List<PapiDisc>>> itemsInWeightClass : itemsInStore.values()) {

                for (Map<ColorGroup, List<PapiDisc>> inwentoryGroupedByColor : itemsInWeightClass.values()) {

                    for (List<PapiDisc> inventoryWithColor : inwentoryGroupedByColor.values()) {

                        for (PapiDisc item : inventoryWithColor) {

                            if (!stores.contains(item.getStoreInfo())) {
                                stores.add(item.getStoreInfo());
                            }
                        }
                    }
                }
            }
        }

        return stores;
    }

    /**
     * Adds getPrice once per unit, so a product held twice counts twice; returns 0 when the store
     * has no units.
     */
    public double getTotalPrice(String storeId) {
        double totalPrice = 0;
        List<PapiDisc> items = getItems();

        for (PapiDisc item : items) {

            if(item.getStoreInfo().getId().equals(storeId)) {
                totalPrice += item.getPrice();
            }
        }

        return totalPrice;
    }

    public boolean isEmpty() {
        return count() == 0;
    }

    /**
     * True as soon as setOrderResponse has stored a value for the store, even a null one.
     */
    public boolean isOrderInitiated(String storeId){
        return orderResponses.containsKey(storeId);
    }

    /**
     * Follows the same path as numberOfItemsInCartWith and removes the first disc of the matching
     * color list, which is not necessarily the given object. It returns false with an error log
     * when any level is missing or the list is empty.
     */
    public boolean removeFromCart(PapiDisc item) {

        if (item.getId() == null) {
            Log.w(TAG, "Item id null");
            return false;
        }

        if (items == null || items.size() <= 0) {
            Log.e(TAG, "Failed to remove item " + item + " from cart");
            return false;
        }

        Map<WeightGroup, Map<String, Map<ColorGroup, List<PapiDisc>>>> products = items.get(item.getStoreInfo());
        WeightGroup weightClass = WeightGroup.getWeightGroupFor(item);

        if (products == null || !products.keySet().contains(weightClass)) {
            Log.e(TAG, "Failed to remove item " + item + " from cart");
            return false;
        }

        Map<String, Map<ColorGroup, List<PapiDisc>>> colors = products.get(weightClass);

        if (colors == null || !colors.keySet().contains(item.getId())) {
            Log.e(TAG, "Failed to remove item " + item + " from cart");
            return false;
        }

        Map<ColorGroup, List<PapiDisc>> inventory = colors.get(item.getId());

        if (inventory == null || !inventory.containsKey(item.getColorGroup())) {
            Log.e(TAG, "Failed to remove item " + item + " from cart");
            return false;
        }

        List<PapiDisc> inventoryWithColor = inventory.get(item.getColorGroup());

        if (inventoryWithColor != null && !inventoryWithColor.isEmpty()) {

            // Remove the first disc in the wanted color group
            Iterator<PapiDisc> inventoryItemsWithColor = inventoryWithColor.iterator();
            // The list is non-empty here, so next() always has an element.
            PapiDisc itemToRemove = inventoryItemsWithColor.next();

            if (itemToRemove != null) {
                inventoryItemsWithColor.remove();

                // Dropping the empty color key makes later counts for this path take the
                // missing-key branch and return 0. The id, weight-group and store maps stay.
                if (inventoryWithColor.isEmpty()) {
                    inventory.remove(item.getColorGroup());
                }

                return true;
            }
        }

        Log.e(TAG, "Failed to remove item " + item + " from cart");
        return false;
    }

    public void removeOrderResponse(String storeId){
        orderResponses.remove(storeId);
    }

    /**
     * Removes entries through the key-set iterator, which lets the HashMap be changed during the
     * loop without a ConcurrentModificationException.
     */
    public void removeOrderResponseWithOrderId(String orderId) {
        Iterator<String> storeIds = orderResponses.keySet().iterator();
        while (storeIds.hasNext()) {
            String storeId = storeIds.next();
            PapiOrderResponse OrderResponse = orderResponses.get(storeId);
            if(OrderResponse != null && OrderResponse.getOrder_id() != null && OrderResponse.getOrder_id().equals(orderId)){
                storeIds.remove();
            }
        }

    }

    /**
     * Restores a shopping cart backup
     * @param backup A shopping cart backup
     */
    public void restoreCartBackup(Map<StoreInfo, Map<WeightGroup, Map<String, Map<ColorGroup, List<PapiDisc>>>>> backup) {
        // A null backup is ignored. Otherwise the given map replaces the cart as it is, and later
        // adds and removals go straight into it.
        if (backup != null) {
            this.items = backup;
        }
    }

    /**
     * Records the store's current order id, which is null when no order response exists.
     */
    public void setCancelCheckoutSurveyShown(String store) {
        cancelCheckoutSurveyShown.add(getOrderId(store));
    }

    public void setOrderResponse(String store, PapiOrderResponse response){
        orderResponses.put(store,response);
    }
}
