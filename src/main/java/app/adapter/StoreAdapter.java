/*
 * Drives a shop RecyclerView in four exclusive modes, checked in this order: one loading row, one
 * closed, error or no-connection placeholder, search results, and the store list. The store list
 * starts with the header rows in headerItems, then two rows per group (title and footer), with the
 * selected group's categories between its title and footer. getItemCount, getItemViewType,
 * groupIndexAt, getGroupPositions and bindItem each recompute this layout from headerItems.size(),
 * selectedPosition and selectedGroupItemCount, so those three must change together. updateStore,
 * showError and showNoConnection switch modes without notifying; setCartCount refreshes through
 * host.
 */
package app.adapter;

import app.ui.holder.PlaceholderHolder;
import app.ui.holder.PromoHolder;
import app.ui.holder.SimpleHolder;
import app.ui.holder.EmptyViewHolder3;
import app.ui.holder.GroupButtonViewHolder;
import app.ui.holder.CategoryHolder;
import app.ui.holder.GroupHolder;
import app.ui.holder.EmptyHolder;
import app.ui.holder.ShopDiscViewHolder;
import app.ui.holder.CartButtonHolder;

import app.listener.RefreshTarget;
import app.listener.CartListener;
import app.listener.DiscListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.PapiGroup;
import fi.pelmeza.data.pojo.PapiGroupCategories;
import fi.pelmeza.data.pojo.PapiStore;
import fi.pelmeza.data.pojo.StoreMotd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<SimpleHolder>
{
	/**
	 * Values are explicit and differ from declaration order. Only these ints reach RecyclerView,
	 * so each must stay unique.
	 */
	private enum ViewType
	{
		SEARCH_TITTLE(0),
		SEARCH_RESULT(1),
		SEARCH_NO_RESULTS(2),
		GROUP_TITLE(5),
		GROUP_ITEM(6),
		GROUP_FOOTER(7),
		STORE_TITTLE(3),
		SHOPPING_CART(4),
		CLOSED(8),
		ERROR(11),
		NO_CONNECTION(12),
		FOOTER(9),
		LOADING(10);

		final int value;

		private ViewType(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	/**
	 * Non-null only while a placeholder is shown; null means the search or store list.
	 */
	private enum StoreState
	{
		CLOSED, ERROR, NO_CONNECTION
	}

	/**
	 * Header row kinds in insertion order. Only STORE_TITTLE and SHOPPING_CART are ever added,
	 * each at most once, and their order follows call order: a non-zero cart count set before the
	 * first successful updateStore puts the cart button ahead of the store title.
	 */
	private List headerItems;
	private Context context;
	private RefreshTarget host;
	private List groups;
	private List discs;
	private List promotions;
	private List searchResults;
	private final DiscListener discListener;
	private StoreMotd motd;
	private final CartListener cartListener;
	private PapiGroup selectedGroup;
	/**
	 * Category count of the selected group, 0 when none is selected; that many rows sit between
	 * the selected group's title and footer.
	 */
	private int selectedGroupItemCount;
	/**
	 * Index into groups of the expanded group, or null.
	 */
	private Integer selectedPosition;
	private int cartCount = 0;
	/**
	 * Starts true, so a new adapter shows one loading row until updateStore, showError or
	 * showNoConnection clears it.
	 */
	private boolean loading = true;
	private StoreState state = null;
	private final int columns;
	private int errorCode;

	public StoreAdapter(Context context, int columns, RefreshTarget host, CartListener cartListener,
	                    DiscListener discListener)
	{
		this.context = context;
		this.host = host;
		this.cartListener = cartListener;
		this.discListener = discListener;
		this.headerItems = new ArrayList<>();
		this.columns = columns;

		updateShoppingCartItem();
	}

	/**
	 * Keeps exactly one SHOPPING_CART header while cartCount is non-zero, a negative count
	 * included, and none when it is zero.
	 */
	private void updateShoppingCartItem()
	{
		boolean containsShoppingCart = false;

		if (cartCount == 0)
		{
			for (ViewType item : (List<ViewType>) headerItems)
			{
				if (item.equals(ViewType.SHOPPING_CART))
				{
					containsShoppingCart = true;
				}
			}

			if (containsShoppingCart)
			{
				headerItems.remove(ViewType.SHOPPING_CART);
			}
		}
		else
		{
			for (ViewType item : (List<ViewType>) headerItems)
			{
				if (item.equals(ViewType.SHOPPING_CART))
				{
					containsShoppingCart = true;
				}
			}

			if (!containsShoppingCart)
			{
				headerItems.add(ViewType.SHOPPING_CART);
			}
		}
	}

	/**
	 * Keeps discs whose manufacturer matches the group filter's manufacturer as a whole-string
	 * regular expression via String.matches. A null manufacturer on either side excludes the disc,
	 * so a group whose filter has no manufacturer yields an empty list.
	 */
	private List filterDiscsByManufacturer(PapiGroup group)
	{
		List result = new ArrayList();
		for (PapiDisc disc : (List<PapiDisc>) discs)
		{
			if (disc.getManufacturer() != null && group.getFilter().getManufacturer() != null)
				if (disc.getManufacturer().matches(group.getFilter().getManufacturer()))
				{
					result.add(disc);
				}
		}

		return result;
	}

	/**
	 * Maps an adapter position to a group index. After the headers, each group takes two rows and
	 * the selected group takes selectedGroupItemCount + 2. Example: 2 headers, group 1 selected
	 * with 3 categories gives relative rows g0 0–1, g1 title 2, items 3–5, footer 6, and g2 7–8.
	 * Position 8 is relative 6, and 6 - 2 = 4 < 5, so it is group 1. Position 9 is relative 7,
	 * outside the selected group, so (7 - 3) / 2 = 2.
	 */
	private int groupIndexAt(int viewTypeForPosition)
	{
		viewTypeForPosition -= headerItems.size();


		if (selectedPosition != null && selectedPosition * 2 <= viewTypeForPosition)
		{
			if (viewTypeForPosition - (selectedPosition * 2) < selectedGroupItemCount + 2)
			{
				return selectedPosition;
			}
			else
			{
				return (viewTypeForPosition - selectedGroupItemCount) / 2;
			}
		}
		else
		{
			return viewTypeForPosition / 2;
		}
	}

	public boolean hasSearchResults()
	{
		return searchResults != null;
	}

	/**
	 * Passing the already selected position collapses it; any other position expands that group
	 * and replaces the previous selection. position must be a valid index into groups. Returns the
	 * group now selected, or null after a collapse.
	 */
	public PapiGroup toggleGroupSelection(Integer position)
	{
		if (selectedPosition != null && selectedPosition.equals(position))
		{
			selectedGroup = null;
			selectedPosition = null;
			selectedGroupItemCount = 0;
		}
		else
		{
			selectedGroup = (PapiGroup) groups.get(position);
			selectedPosition = position;
			selectedGroupItemCount = selectedGroup.getCategories().size();
		}

		if (selectedGroup != null)
		{
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("Active group : ")
			             .append(selectedGroup.getName())
			             .append(" position ")
			             .append(position)
			             .append(" selectedGroup ")
			             .append(selectedPosition);
		}

		return selectedGroup;
	}

	/**
	 * A store missing discs or groups switches to CLOSED and leaves motd, groups, discs and
	 * headers untouched. Otherwise ERROR and NO_CONNECTION are cleared, but an earlier CLOSED
	 * stays, so the placeholder keeps showing after a later good update. cartCount is stored first
	 * so that updateShoppingCartItem at the end sees it.
	 */
	public void updateStore(PapiStore store, int cartCount)
	{
		this.cartCount = cartCount;

		if (store.getDiscs() == null || store.getGroups() == null)
		{
			loading = false;
			state = StoreState.CLOSED;
		}
		else
		{
			if (state != null && !state.equals(StoreState.CLOSED))
			{
				state = null;
			}

			loading = false;

			boolean containsStoreTitle = false;

			for (ViewType item : (List<ViewType>) headerItems)
			{
				if (item.equals(ViewType.STORE_TITTLE))
				{
					containsStoreTitle = true;
				}
			}

			if (!containsStoreTitle)
			{
				headerItems.add(ViewType.STORE_TITTLE);
			}

			this.motd = store.getMotd();

			setData(store.getGroups(), store.getDiscs(), store.getPromote());

			updateShoppingCartItem();
		}
	}

	/**
	 * selectedPosition and selectedGroupItemCount are not reset, so a selection made against the
	 * earlier groups keeps applying to the new list.
	 */
	public void setData(List groups, List discs, List promote)
	{
		this.groups = groups;
		this.discs = discs;
		this.promotions = promote;
	}

	/**
	 * null leaves search mode. An empty list shows one no-results row; otherwise there is one row
	 * per result, with no headers or groups.
	 */
	public void setSearchResults(List results)
	{
		this.searchResults = results;
	}

	public void setCartCount(int count)
	{
		this.cartCount = count;
		updateShoppingCartItem();

		host.notifyDataSetChanged();
	}

	/**
	 * Must agree with getItemViewType case by case. Example: 3 groups, 2 headers and a selected
	 * group with 3 categories give 3 * 2 + 3 + 2 = 11 rows.
	 */
	@Override
	public int getItemCount()
	{
		if (loading)
		{
			return 1;
		}
		else if (state != null)
		{
			return 1;
		}
		else if (hasSearchResults())
		{
			if (searchResults.size() == 0)
			{
				return 1;
			}

			return searchResults.size();
		}
		else if (selectedGroup != null)
		{
			return groups.size() * 2 + selectedGroupItemCount + headerItems.size();
		}
		else
		{
			return groups.size() * 2 + headerItems.size();
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		if (loading)
		{
			return ViewType.LOADING.getValue();
		}
		else if (state != null && state.equals(StoreState.CLOSED))
		{
			return ViewType.CLOSED.getValue();
		}
		else if (state != null && state.equals(StoreState.ERROR))
		{
			return ViewType.ERROR.getValue();
		}
		else if (state != null && state.equals(StoreState.NO_CONNECTION))
		{
			return ViewType.NO_CONNECTION.getValue();
		}
		else if (hasSearchResults())
		{
			if (searchResults.size() == 0)
			{
				return ViewType.SEARCH_NO_RESULTS.getValue();
			}
			else
			{
				return ViewType.SEARCH_RESULT.getValue();
			}
		}
		else if (position < headerItems.size())
		{
			return ((ViewType) headerItems.get(position)).getValue();
		}
		else
		{
			// Inside the selected group, the offset from its title decides the type: 0 is the
			// title, 1 to selectedGroupItemCount are categories, and the next is the footer.
			// Elsewhere, the category rows of a selected group earlier in the list are subtracted,
			// so the offset alternates title (even) and footer (odd). With the groupIndexAt
			// example, relative 7 minus 3 is 4, a GROUP_TITLE.
			int groupPos = groupIndexAt(position);

			if (selectedPosition != null && groupPos == selectedPosition)
			{
				position -= headerItems.size() + groupPos * 2;

				if (position == 0)
				{
					return ViewType.GROUP_TITLE.getValue();
				}

				position--;

				if (position < selectedGroupItemCount)
				{
					return ViewType.GROUP_ITEM.getValue();
				}

				return ViewType.GROUP_FOOTER.getValue();
			}

			position -= headerItems.size();
			position -= (selectedPosition != null && selectedPosition < groupPos) ? selectedGroupItemCount : 0;

			if (position % 2 == 0)
			{
				return ViewType.GROUP_TITLE.getValue();
			}
			else
			{
				return ViewType.GROUP_FOOTER.getValue();
			}
		}
	}

	public void showNoConnection()
	{
		loading = false;
		state = StoreState.NO_CONNECTION;
	}

	/**
	 * Returns the adapter positions of a group's title row and its footer row. With 2 headers and
	 * group 1 selected with 3 categories, group 1 gives title 2 + 2 = 4 and footer 4 + 3 + 1 = 8,
	 * and group 2 gives 2 + 4 + 3 = 9 and 10.
	 */
	public int[] getGroupPositions(Integer groupIndex)
	{
		int groupPosition = headerItems.size();
		groupPosition += groupIndex * 2;
		groupPosition += (selectedPosition != null && selectedPosition < groupIndex) ? selectedGroupItemCount : 0;

		int detailPosition = (selectedPosition != null && groupIndex == selectedPosition) ? selectedGroupItemCount + groupPosition + 1 :
				groupPosition + 1;

		return new int[] {groupPosition, detailPosition};
	}

	/**
	 * The status is kept only for the ERROR placeholder, which receives it through bindCount;
	 * nothing is notified.
	 */
	public void showError(int status)
	{
		this.errorCode = status;
		loading = false;
		state = StoreState.ERROR;
	}

	@Override
	public void onBindViewHolder(SimpleHolder holder, int position)
	{
		bindItem(holder, position);
	}

	/**
	 * Passing the current position sends toggleGroupSelection into its collapse branch, so a
	 * selected group ends up deselected; with none selected, nothing happens.
	 */
	public void reselectGroup()
	{
		if (selectedGroup != null)
		{
			toggleGroupSelection(selectedPosition);
		}
	}

	/**
	 * Discs without a model sort after discs with one. Collections.sort is stable, so discs without
	 * a model keep their filtered order.
	 */
	class DiscComparator implements Comparator<PapiDisc>
	{

		@Override
		public int compare(PapiDisc o1, PapiDisc o2)
		{
			// getModel() is compared only when both are non-null, using its natural compareTo
			// order.
			if (o1.getModel() != null && o2.getModel() != null)
			{
				return o1.getModel()
				         .compareTo(o2.getModel());
			}
			else if (o1.getModel() != null)
			{
				return -1;
			}
			else if (o2.getModel() != null)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}
	}

	/**
	 * Returns the group's manufacturer-matched discs whose type is in the category's filter,
	 * ordered by DiscComparator; no match gives an empty list.
	 */
	public ArrayList getSortedDiscs(PapiGroup group, PapiGroupCategories category)
	{
		ArrayList result = new ArrayList();

		for (PapiDisc disc : (List<PapiDisc>) filterDiscsByManufacturer(group))
		{
			if (category.getFilter()
			            .contains(disc.getType()))
			{
				result.add(disc);
			}

		}

		Collections.sort(result, new DiscComparator());

		return result;
	}

	public void bindItem(SimpleHolder holder, int position)
	{
		// Holders are marked non-recyclable, so RecyclerView does not put them in its pool for
		// reuse at other positions.
		holder.setIsRecyclable(false);

		if (holder.getItemViewType() == ViewType.SEARCH_TITTLE.getValue())
		{
			// No holder is ever created for this type, so binding it fails
			throw new ClassCastException(holder.getClass().getName());
		}
		else if (holder.getItemViewType() == ViewType.SEARCH_RESULT.getValue())
		{
			((ShopDiscViewHolder) holder).bind((PapiDisc) searchResults.get(position), position, discListener);
		}
		else if (holder.getItemViewType() == ViewType.SEARCH_NO_RESULTS.getValue())
		{
			EmptyHolder emptyHolder = ((EmptyHolder) holder);
		}
		else if (holder.getItemViewType() == ViewType.SHOPPING_CART.getValue())
		{
			((CartButtonHolder) holder).bind(cartCount);
		}
		else if (holder.getItemViewType() == ViewType.STORE_TITTLE.getValue())
		{
			((PromoHolder) holder).bindMotd(motd);
			((PromoHolder) holder).bind(promotions);
		}
		else
		{
			// groupIndexAt runs for every type that reaches this branch, placeholder types
			// included, which ignore the result. A LOADING holder matches no branch and stays as
			// inflated.
			int groupPos = groupIndexAt(position);

			if (holder.getItemViewType() == ViewType.GROUP_TITLE.getValue())
			{
				PapiGroup group = (PapiGroup) groups.get(groupPos);
				((GroupHolder) holder).bind(group, columns, groupPos);
			}
			else if (holder.getItemViewType() == ViewType.GROUP_ITEM.getValue())
			{
				// Turns the position into the offset from the selected group's title; offset 1 is
				// the first category, hence get(position - 1). Example: position 5 with 2 headers
				// and group 1 selected gives 5 - 2 - 2 = 1, which is category 0.
				position -= headerItems.size();
				position -= groupPos * 2;
				PapiGroupCategories category = (PapiGroupCategories) selectedGroup.getCategories()
				                                                                  .get(position - 1);
				((CategoryHolder) holder).bind(getSortedDiscs(selectedGroup, category), category);
			}
			else if (holder.getItemViewType() == ViewType.GROUP_FOOTER.getValue())
			{
				// The last argument tells the footer whether its group is the expanded one.
				PapiGroup group = (PapiGroup) groups.get(groupPos);
				((GroupButtonViewHolder) holder).bind(group,
				                                      columns,
				                                      groupPos,
				                                      selectedPosition != null && selectedPosition == groupPos);
			}
			else if (holder.getItemViewType() == ViewType.CLOSED.getValue())
			{
				((PlaceholderHolder) holder).showEmpty();
			}
			else if (holder.getItemViewType() == ViewType.ERROR.getValue())
			{
				((PlaceholderHolder) holder).bindCount(errorCode);
			}
			else if (holder.getItemViewType() == ViewType.NO_CONNECTION.getValue())
			{
				((PlaceholderHolder) holder).showRetry();
			}
			else if (holder.getItemViewType() == ViewType.FOOTER.getValue())
			{
				((EmptyViewHolder3) holder).bind();
			}
		}
	}

	@Override
	public SimpleHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		SimpleHolder holder = null;

		// Every type getItemViewType can return has a branch here; any other value reaches the
		// final throw.
		if (viewType == ViewType.LOADING.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_shop_loading, parent, false);

			holder = new SimpleHolder(view);
		}
		else if (viewType == ViewType.SEARCH_RESULT.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_shop_disc, parent, false);

			holder = new ShopDiscViewHolder(view, context, cartListener);
		}
		else if (viewType == ViewType.SEARCH_NO_RESULTS.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_shop_empty, parent, false);

			holder = new EmptyHolder(view, context, cartListener);
		}
		else if (viewType == ViewType.STORE_TITTLE.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_store_header, parent, false);

			holder = new PromoHolder(view, context, cartListener);
		}
		else if (viewType == ViewType.SHOPPING_CART.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_cart_button, parent, false);

			holder = new CartButtonHolder(view, context, cartListener);
		}
		else if (viewType == ViewType.GROUP_TITLE.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_shop_group, parent, false);

			holder = new GroupHolder(view, context, cartListener);
		}
		else if (viewType == ViewType.GROUP_ITEM.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_shop_category, parent, false);

			holder = new CategoryHolder(view, context, cartListener);
		}
		else if (viewType == ViewType.GROUP_FOOTER.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_shop_group_button, parent, false);

			holder = new GroupButtonViewHolder(view, context, cartListener);
		}
		else if (viewType == ViewType.CLOSED.getValue() || viewType == ViewType.ERROR.getValue() ||
				viewType == ViewType.NO_CONNECTION.getValue())
		{
			// Closed, error and no-connection share this layout and holder; they differ only in
			// which PlaceholderHolder method bindItem calls.
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_shop_placeholder, parent, false);

			holder = new PlaceholderHolder(view, context);
		}
		else if (viewType == ViewType.FOOTER.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_footer, parent, false);

			holder = new EmptyViewHolder3(view, context);
		}
		else
		{
			throw new RuntimeException("There is no type that matches the type " + viewType);
		}

		return holder;
	}
}
