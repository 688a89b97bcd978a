/*
 * Shows a shopping cart as a RecyclerView list grouped by store. buildCartItems turns the flat
 * list of cart discs into one StoreCartItem per store, merging identical discs into counted rows.
 * Each store is laid out as a header row, then its disc rows, then a price-and-buy row. A single
 * recommendations row ends the list, or only an empty-basket row is shown when there are no
 * stores. viewTypeAt, itemAtPosition, discAt and storeIdAt all walk the same per-store layout, so
 * they must stay in step with getItemCount.
 */
package app.adapter;

import app.ui.holder.BaseRowHolder;
import app.ui.holder.BasketRecommendationHolder;
import app.ui.holder.CartItemViewHolder;
import app.ui.holder.DiscColorViewHolder;
import app.ui.holder.PriceButtonViewHolder;
import app.ui.holder.SimpleContextViewHolder;

import app.listener.CartCallback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.ColorGroup;
import fi.pelmeza.data.pojo.DiscGroupPrice;
import fi.pelmeza.data.pojo.DiscModelWeightColor;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.StoreCartItem;
import fi.pelmeza.data.pojo.StoreInfo;
import fi.pelmeza.data.pojo.WeightGroup;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// View types: 0 empty basket, 1 store header, 2 disc row, 3 price and buy button, 4 recommendations
public class CartAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * One entry per store, kept in the order of the store list given to buildCartItems; every
     * adapter position is derived by walking this list.
     */
    private List<StoreCartItem> items;
    /**
     * Passed to the disc-row and price-row holders so their buttons can report back; the other
     * holders do not receive it.
     */
    private CartCallback listener;

    public CartAdapter(Context context, List<PapiDisc> cartItems, List<StoreInfo> stores, CartCallback listener) {
        this.context = context;
        items = buildCartItems(stores, cartItems);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            // Each store takes two fixed rows (header and price) plus one row per disc model, and
            // the final +1 is the recommendations row. Two stores with 2 and 1 disc rows give 2*2
            // + 3 + 1 = 8. This relies on each store's getItemsCount matching the size of its
            // getMappedList, because viewTypeAt counts with the former.
            return items.size() * 2 + getAllDiscs().size() + 1;
        } else {
            // With no stores there is a single row, which getItemViewType reports as the
            // empty-basket type 0.
            return 1;
        }
    }

    /**
     * Does not notify the RecyclerView. After this call getItemCount reports 1, so only the
     * empty-basket row is shown once the list is refreshed.
     */
    public void clear() {
        items.clear();
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null && items.size() > 0) {
            return viewTypeAt(position);
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseRowHolder) holder, position);
    }

    /**
     * Each store block spans getItemsCount() + 2 positions starting at counter. With stores of 2
     * and 1 discs, positions are 0 header, 1-2 discs, 3 price, then 4 header, 5 disc, 6 price.
     * Anything past the last block, 7 here, is the recommendations row.
     */
    private int viewTypeAt(int index) {
        int counter = 0;
        for (StoreCartItem item : items) {
            if (index == counter) {
                return 1;
            }
            else if (index < counter + item.getItemsCount() + 1) {
                return 2;
            }
            else if (index == counter + item.getItemsCount() + 1) {
                return 3;
            }
            // Moves counter to the header position of the next store.
            counter += item.getItemsCount() + 2;
        }
        return 4;
    }

    /**
     * Groups the cart discs of each store by weight group, then udi, then groupby key. Under the
     * custom groupby key they are further grouped by product id. Each innermost group is handed to
     * buildDiscModels. Every store in storeInfoList gets an entry, even one with no discs in the
     * cart. Discs whose store is not in the list are dropped. Rows come out in HashMap iteration
     * order, so their order within a store is not fixed.
     */
    static private List<StoreCartItem> buildCartItems(List<StoreInfo> storeInfoList, List<PapiDisc> cartItems) {
        List<StoreCartItem> listItems = new ArrayList<>();
        List<DiscModelWeightColor> list;
        List<PapiDisc> discWeight, discTitles;
        StoreCartItem storeCartItem;
        WeightGroup key;
        for (StoreInfo store : storeInfoList) {
            list = new ArrayList<>();
            Map<WeightGroup, List<PapiDisc>> mm = new HashMap<>();

            // Group by weight group
            for (PapiDisc item : cartItems) {
                // Discs are matched to stores by id with equals, so a disc whose store id is null
                // would throw here.
                if (item.getStoreInfo().getId().equals(store.getId())) {
                    key = WeightGroup.getWeightGroupFor(item);
                    if (!mm.containsKey(key)) {
                        mm.put(key, new ArrayList<>());
                    }
                    mm.get(key).add(item);
                }
            }

            for (WeightGroup weightGroup : mm.keySet()) {
                discWeight = mm.get(weightGroup);
                Map<String, List<PapiDisc>> mmt = new HashMap<>();
                for (PapiDisc item : discWeight) {
                    if (!mmt.containsKey(item.getUdi())) {
                        mmt.put(item.getUdi(), new ArrayList<>());
                    }
                    mmt.get(item.getUdi()).add(item);
                }

                for (String discName : mmt.keySet()) {
                    discTitles = mmt.get(discName);

                    Map<String, List<PapiDisc>> groupBy = new HashMap<>();
                    for (PapiDisc item : discTitles) {
                        if (!groupBy.containsKey(item.getGroupby_key())) {
                            groupBy.put(item.getGroupby_key(), new ArrayList<>());
                        }
                        groupBy.get(item.getGroupby_key()).add(item);
                    }

                    for (String groupByKey : groupBy.keySet()) {
                        // Only the custom key is split by product id, so discs under it with
                        // different products stay on separate rows. Other keys pass a null
                        // productId.
                        if (DiscGroupPrice.CUSTOM_GROUP_KEY.equals(groupByKey)) {
                            // If the key is custom then group by also product_id
                            Map<BigInteger, List<PapiDisc>> mapByProductId = new HashMap<>();
                            for (PapiDisc disc : groupBy.get(groupByKey)) {
                                if (!mapByProductId.containsKey(disc.getProductId())) {
                                    mapByProductId.put(disc.getProductId(), new ArrayList<>());
                                }
                                mapByProductId.get(disc.getProductId()).add(disc);
                            }
                            for (BigInteger productId : mapByProductId.keySet()) {
                                List<DiscModelWeightColor> dmwc = buildDiscModels(mapByProductId.get(productId),
                                        discName, weightGroup, groupByKey, productId);
                                list.addAll(dmwc);
                            }

                        } else {
                            List<DiscModelWeightColor> dmwc = buildDiscModels(groupBy.get(groupByKey), discName,
                                    weightGroup, groupByKey, null);
                            list.addAll(dmwc);
                        }
                    }
                }
            }
            // The list holds the rows of every group for this store, and its size becomes the
            // store's number of disc rows in the layout.
            storeCartItem = new StoreCartItem(store, list);
            listItems.add(storeCartItem);
        }

        return listItems;
    }

    /**
     * Turns one group of identical discs into rows, one per distinct price and color group pair.
     * Count is the number of discs in that pair. Title, image and manufacturer come from the first
     * disc of the pair. For example, three discs at 10.0 where two share one color group and one
     * has another become two rows, with counts 2 and 1.
     */
    static private List<DiscModelWeightColor> buildDiscModels(List<PapiDisc> discs, String discTitle, WeightGroup weightGroup,
                                                      String groupByKey, BigInteger productId) {
        PapiDisc discResult;
        DiscModelWeightColor dmwc;
        Map<Double, List<PapiDisc>> priceDiscs;
        Map<ColorGroup, List<PapiDisc>> colors;
        List<DiscModelWeightColor> list = new ArrayList<>();
        // Group all then by price
        priceDiscs = new HashMap<>();
        // Prices are grouped by exact Double equality, so values that differ only by rounding form
        // separate rows.
        for (PapiDisc item : discs) {
            if (!priceDiscs.containsKey(item.getPrice())) {
                priceDiscs.put(item.getPrice(), new ArrayList<>());
            }
            priceDiscs.get(item.getPrice()).add(item);
        }

        // Group then by color
        for (Double price : priceDiscs.keySet()) {
            colors = new HashMap<>();
            for (PapiDisc item : priceDiscs.get(price)) {
                if (!colors.containsKey(item.getColorGroup())) {
                    colors.put(item.getColorGroup(), new ArrayList<>());
                }
                colors.get(item.getColorGroup()).add(item);
            }
            for (ColorGroup colorGroup : colors.keySet()) {
                discResult = colors.get(colorGroup).get(0);
                dmwc = new DiscModelWeightColor(discTitle, discResult.getTitle(), weightGroup,
                        groupByKey, productId, price, discResult.getImage(),
                        colorGroup, colors.get(colorGroup).size(), discResult.getManufacturer(), discResult.getTitle());
                list.add(dmwc);
            }
        }

        return list;
    }

    /**
     * Flattens every store's rows into one new list. getItemCount calls this on each use, so its
     * cost grows with the cart size.
     */
    public List<DiscModelWeightColor> getAllDiscs() {
        List<DiscModelWeightColor> list = new ArrayList<>();
        for (StoreCartItem item : items) {
            list.addAll(item.getMappedList());
        }

        return list;
    }

    /**
     * Returns the store whose header or disc rows include position, counting blocks the same way
     * as viewTypeAt. It returns null past the last disc row of the last store.
     */
    private StoreCartItem itemAtPosition(int position) {
        int counter = 0;
        for (StoreCartItem item : items) {
            if (position <= counter + item.getItemsCount()) {
                return item;
            }

            counter += item.getItemsCount() + 2;
        }

        return null;
    }


    /**
     * Sums price * count over every row of the store that owns this position, so the price row
     * shows the store total. For example, rows of 10.0 x 2 and 5.0 x 1 give 25.0.
     */
    private Double totalPriceAt(int position) {
        String storeId = storeIdAt(position);

        Integer index = indexOfStore(storeId);
        StoreCartItem item = items.get(index);
        Double total = 0.0;

        new StringBuilder().append("Get total price item position ").append(position).append("for storeId ")
                .append(storeId).append(" item storeId ").append(item.getStoreId());

        for (DiscModelWeightColor discWeightColor : item.getMappedList()) {
            total += (discWeightColor.getPrice() * discWeightColor.getCount());
        }

        return total;
    }

    /**
     * Lowers the row's count by one. When it drops below 1, the row is removed from its store, and
     * the whole store is dropped from items when that removal call returns true. Nothing here
     * notifies the RecyclerView, so the caller must refresh the list. An unknown storeId leaves
     * everything unchanged.
     */
    public void removeOneDisc(String storeId, DiscModelWeightColor discModelAtPosition) {
        Integer index = indexOfStore(storeId);
        if (index != null) {
            StoreCartItem item = items.get(index);
            discModelAtPosition.setCount(discModelAtPosition.getCount() - 1);
            if (discModelAtPosition.getCount() < 1) {
                if(item.removeDiscModelWeightColor(discModelAtPosition)) {
                    items.remove(item);
                }
            }
        }
    }

    /**
     * Maps a disc-row position to its row. Subtracting counter + 1 skips the store's header, so
     * position 1 in the first store is list index 0. Header positions would give index -1, so this
     * is only meant for type-2 positions.
     */
    public DiscModelWeightColor discAt(int position) {
        StoreCartItem item;
        int counter = 0;
        for (StoreCartItem storeCart : items) {
            if (position <= counter + storeCart.getItemsCount()) {
                item = storeCart;
                return item.getMappedList().get(position - counter - 1);
            }

            counter += storeCart.getItemsCount() + 2;
        }

        return  null;
    }

    /**
     * Unlike itemAtPosition, the range also includes the block's price row at counter +
     * getItemsCount() + 1, which lets totalPriceAt resolve the store from a price-row position.
     */
    public String storeIdAt(int position) {
        int counter = 0;
        for (StoreCartItem item : items) {
            if (position >= counter && position <= counter + item.getItemsCount() + 1) {
                return item.getStoreId();
            }

            counter += item.getItemsCount() + 2;
        }

        return null;
    }

    /**
     * Rebuilds all store rows from scratch, replacing any counts changed by removeOneDisc. It does
     * not notify the RecyclerView.
     */
    public void setData(List<PapiDisc> cartItems, List<StoreInfo> stores) {
        items = buildCartItems(stores, cartItems);
    }

    /**
     * Linear search by store id. It returns null rather than -1 when the id is not found.
     */
    private Integer indexOfStore(String storeId) {
        int counter = 0;
        for (StoreCartItem item : items) {
            if (item.getStoreId().equals(storeId)) {
                return counter;
            }
            counter++;
        }

        return null;
    }

    public void bindViewHolder(BaseRowHolder holder, int position) {
        // Marks every bound holder as not recyclable, so rows keep their holder instead of being
        // reused for other positions.
        holder.setIsRecyclable(false);

        if (holder.getItemViewType() == 1) {
            final CartItemViewHolder cartItemViewHolder = (CartItemViewHolder) holder;
            StoreCartItem storeCart = itemAtPosition(position);
            cartItemViewHolder.bind(storeCart);

        } else if (holder.getItemViewType() == 2) {
            DiscColorViewHolder discColorViewHolder = (DiscColorViewHolder) holder;
            final DiscModelWeightColor item = discAt(position);
            discColorViewHolder.bind(item, position);

        } else if (holder.getItemViewType() == 3) {
            PriceButtonViewHolder priceButtonViewHolder = (PriceButtonViewHolder) holder;
            priceButtonViewHolder.bind(position, totalPriceAt(position));

        } else if (holder.getItemViewType() == 0) {
            SimpleContextViewHolder emptyBasketNoticeHolder = (SimpleContextViewHolder) holder;
            emptyBasketNoticeHolder.bind();

        } else if (holder.getItemViewType() == 4) {
            // The recommendations row is only cast and receives no data from this adapter.
            final BasketRecommendationHolder basketRecommendationHolder = (BasketRecommendationHolder) holder;
            // basket recommendation holder doesn't do anything
        }
    }

    @NonNull
    @Override
    public BaseRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each view type chosen by getItemViewType maps to one layout and holder type. Only the
        // disc and price holders get the cart callback.
        if (viewType == 0) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_empty_basket_info, parent, false);
            return new SimpleContextViewHolder(view, context);
        }
        else if (viewType == 1) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_cart_store_item, parent, false);
            return new CartItemViewHolder(view, context);
        } else if (viewType == 2) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_view_holder_product_cart, parent, false);
            return new DiscColorViewHolder(view, context, listener);
        } else if (viewType == 3) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_buy_store, parent, false);
            return new PriceButtonViewHolder(view, context, listener);
        } else if (viewType == 4) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_cart_recommendations, parent, false);
            return new BasketRecommendationHolder(view, context);
        }
        else
            throw new RuntimeException("There is no type that matches the type " + viewType);
    }
}
