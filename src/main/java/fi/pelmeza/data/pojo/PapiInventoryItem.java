/*
 * Groups a product's in-stock shop listings into a three-level index (weight class, then group and
 * price, then colour) for a picker to drill through. The constructor does all the work. It filters
 * stock, picks a display product, builds sorted per-weight entry lists in classifiedProductGroups,
 * then fills mappedProducts from those lists, so both structures describe the same discs. The
 * getters only read these structures. A weight group not returned by getWeightGroups has no entry,
 * and lookups with it fail with a NullPointerException.
 */
package fi.pelmeza.data.pojo;

import android.util.Log;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PapiInventoryItem implements Serializable
{
	/**
	 * Maps weight group to group/price entry to colour group to discs. A custom entry holds only
	 * one colour key, ColorGroup.CUSTOM_COLOR_GROUP.
	 */
	private Map<WeightGroup, Map<DiscGroupPrice, Map<ColorGroup, List<PapiDisc>>>> mappedProducts;
	/**
	 * Holds, per weight group, the group/price entries in display order. Positions in these lists
	 * are what getGroupOptionCount takes.
	 */
	private HashMap<WeightGroup, List<DiscGroupPrice>> classifiedProductGroups = new HashMap();
	/**
	 * Disc that stands for the whole item; it is set once, in the constructor.
	 */
	private PapiDisc showProduct;
	
	/**
	 * Precondition: if no disc is in stock, shopItems must still hold at least one disc, because
	 * the last fallback reads its first element.
	 */
	public PapiInventoryItem(List<PapiDisc> shopItems)
	{
		List<PapiDisc> inStock = new ArrayList();
		
		// Only discs with a non-null quantity above zero count as in stock.
		for (PapiDisc item : shopItems)
		{
			if (item.getQuantity() != null && item.getQuantity().intValue() > 0)
				inStock.add(item);
		}		
		
		List<PapiDisc> withProperWeight = new ArrayList();		
		Map<WeightGroup, List<PapiDisc>> mappedDiscs = new HashMap();
		
		// Discs without a weight value cannot be placed in a weight group. They stay out of every
		// index, though one may still become the show product.
		for (PapiDisc item : inStock)
		{
			if (item.getWeight_value() != null)
			{
				withProperWeight.add(item);
				WeightGroup weightGroup = WeightGroup.getWeightGroupFor(item);
				
				if (!mappedDiscs.containsKey(weightGroup))
					mappedDiscs.put(weightGroup, new ArrayList());
				
				mappedDiscs.get(weightGroup).add(item);
			}
		}
		
		// Prefers the first weighted in-stock disc outside the custom group. It falls back to the
		// first weighted disc, then the first in-stock disc, then the first input disc.
		for (PapiDisc item : withProperWeight)
		{
			if (!DiscGroupPrice.CUSTOM_GROUP_KEY.equals(item.getGroupby_key()))
			{
				showProduct = item;
				break;
			}			
		}
		
		if (showProduct == null)
		{
			if (!withProperWeight.isEmpty())
				showProduct = withProperWeight.get(0);
			else if (!inStock.isEmpty())
				showProduct = inStock.get(0);
			else
				showProduct = shopItems.get(0);
		}
		
		for (WeightGroup weightGroup : mappedDiscs.keySet())
		{
			List<PapiDisc> discsPerWeight = mappedDiscs.get(weightGroup);
			List<DiscGroupPrice> productGroups =  new ArrayList();
			
			Map<String, List<PapiDisc>> productsPerGroup = new HashMap();
			
			for (PapiDisc item : discsPerWeight)
			{
				if (!productsPerGroup.containsKey(item.getGroupby_key()))
					productsPerGroup.put(item.getGroupby_key(), new ArrayList());
				
				productsPerGroup.get(item.getGroupby_key()).add(item);
			}
			
			for (String key : productsPerGroup.keySet())
			{
				List<PapiDisc> itemsPerKey = productsPerGroup.get(key);
					
				if (DiscGroupPrice.CUSTOM_GROUP_KEY.equals(key))
				{
					// Takes the entry's name from the first disc with this key; every disc with
					// the custom key falls under this one entry.
					productGroups.add(new DiscGroupPrice(key, itemsPerKey.get(0).getGroupby_name(), null, null));
				}
				else
				{
					Map<Double, List<PapiDisc>> productsPerPrice = new HashMap();					
					
					for (PapiDisc item : itemsPerKey)
					{
						if (!productsPerPrice.containsKey(item.getPrice()))
							productsPerPrice.put(item.getPrice(), new ArrayList());
						
						productsPerPrice.get(item.getPrice()).add(item);
					}
					
					for (Double price : productsPerPrice.keySet())
					{
						// Uses a set so that several discs of the same colour count as one colour
						// option.
						Set<ColorGroup> colorGroups = new HashSet();
						List<PapiDisc> discs = productsPerPrice.get(price);
						
						for (PapiDisc disc : discs)
						{
							colorGroups.add(disc.getColorGroup());
						}
						
						productGroups.add(new DiscGroupPrice(key, discs.get(0).getGroupby_name(), price, colorGroups.toArray(new ColorGroup[colorGroups.size()])));
					}
				}
			}
			
			Collections.sort(productGroups, new Comparator<DiscGroupPrice>() {
				@Override
				public int compare(DiscGroupPrice o1, DiscGroupPrice o2)
				{
					if (o1.isCustom() ^ o2.isCustom())
						return o1.isCustom() ? 1 : -1;
							
					if (o1.price != null && o2.price != null)
					{
						if (o1.price.equals(o2.price))
							return o2.groupName.compareTo(o1.groupName);
					
						return ((Double)o2.price).compareTo((Double)o1.price);
					}
					else if (o1.price != null)
						return 1;
					else if (o2.price != null)
						return -1;
				
					return 0;
				}				
			});		
			classifiedProductGroups.put(weightGroup, productGroups);
		}
		
		// Rebuilds the disc lists for each entry from mappedDiscs, matching discs against the
		// entries built above.
		mappedProducts = new HashMap();
		
		for (WeightGroup weightGroup : classifiedProductGroups.keySet())
		{
			Map<DiscGroupPrice, Map<ColorGroup, List<PapiDisc>>> mappedDiscGroups = new HashMap();
			
			for (DiscGroupPrice discGroup : classifiedProductGroups.get(weightGroup))
			{
				if (discGroup.isCustom())
				{
					Map<ColorGroup, List<PapiDisc>> mappedColorDiscs = new HashMap();
					List<PapiDisc> discs = new ArrayList();
					
					// Collects every disc of this weight group that has the custom key, whatever
					// its price or colour.
					for (PapiDisc disc : mappedDiscs.get(weightGroup))
					{
						if (disc.getGroupby_key().equals(discGroup.getGroupKey()))
							discs.add(disc);
					}
					
					mappedColorDiscs.put(ColorGroup.CUSTOM_COLOR_GROUP, discs);
					mappedDiscGroups.put(discGroup, mappedColorDiscs);
				}
				else
				{				
					Map<ColorGroup, List<PapiDisc>> mappedDiscs2 = new HashMap();

					for (ColorGroup colorGroup : discGroup.colors)
					{
						List<PapiDisc> discs = new ArrayList();
						
						// A disc goes into this colour list only if its key, price (compared with
						// Double.equals) and colour group all match the entry.
						for (PapiDisc disc : mappedDiscs.get(weightGroup))
						{
							if (disc.getGroupby_key().equals(discGroup.getGroupKey()) &&
									disc.getPrice().equals(discGroup.getPrice()) &&
									disc.getColorGroup().equals(colorGroup))
								discs.add(disc);
						}
						mappedDiscs2.put(colorGroup, discs);
					}

					mappedDiscGroups.put(discGroup, mappedDiscs2);
				}
			}
			
			mappedProducts.put(weightGroup, mappedDiscGroups);
		}
	}
	
	/**
	 * For a custom entry, the count is the number of distinct product ids among its discs; for any
	 * other entry, it is the number of colour groups. A position outside the weight group's list
	 * throws.
	 */
	public int getGroupOptionCount(WeightGroup selectedWeightGroup, int selectedGroupPosition)
	{
		DiscGroupPrice discGroupPrice = classifiedProductGroups.get(selectedWeightGroup).get(selectedGroupPosition);
		
		if (discGroupPrice.isCustom())
		{
			List<PapiDisc> discs = mappedProducts.get(selectedWeightGroup).get(discGroupPrice).get(ColorGroup.CUSTOM_COLOR_GROUP);
			Set<BigInteger> productIds = new HashSet();
			
			for (PapiDisc disc : discs)
			{
				productIds.add(disc.getProductId());
			}

			Log.i(PapiInventoryItem.this.getClass().getName(), "Custom group option count is " + productIds.size());
			return productIds.size();
		}
		
		return discGroupPrice.getColors().length;
	}	
	
	public Map<ColorGroup, List<PapiDisc>> getDiscColorOptionsFromGroup(WeightGroup _selectedWeightGroup, DiscGroupPrice discGroup)
	{
		// Re-keys a custom entry by product: each distinct id gets a new ColorGroup built from its
		// decimal string, holding the discs with that id. This map is built fresh on every call
		// and is not stored.
		if (discGroup.isCustom())
		{
			List<PapiDisc> discs = mappedProducts.get(_selectedWeightGroup).get(discGroup).get(ColorGroup.CUSTOM_COLOR_GROUP);
			Set<BigInteger> productIds = new HashSet();
			
			for (PapiDisc disc : discs)
			{
				productIds.add(disc.getProductId());
			}
			
			List<BigInteger> orderedProductIds = new ArrayList(productIds);
			Collections.sort(orderedProductIds);			
			Map<ColorGroup, List<PapiDisc>> result = new HashMap();
			
			for (BigInteger productId : orderedProductIds)
			{
				ColorGroup colorGroup = new ColorGroup(productId.toString(), null);
				
				for (PapiDisc disc : discs)
				{
					if (productId.equals(disc.getProductId()))
					{
						if (!result.containsKey(colorGroup))
							result.put(colorGroup, new ArrayList());
						
						result.get(colorGroup).add(disc);
					}
				}
			}						
			
			return result;		
		}
		
		// Returns the stored colour map itself for a non-custom entry, so changes to it alter this
		// item's index.
		Map<ColorGroup, List<PapiDisc>> result = mappedProducts.get(_selectedWeightGroup).get(discGroup);
		Objects.requireNonNull(result);
		return result;
	}
	
	public List<PapiDisc> getDiscsFromGroup(WeightGroup _selectedWeightGroup, DiscGroupPrice selectedProductGroup, ColorGroup selectedDiscColorGroup)
	{
		// Throws NullPointerException when the colour group has no list under that entry.
		List<PapiDisc> result = mappedProducts.get(_selectedWeightGroup).get(selectedProductGroup).get(selectedDiscColorGroup);
		Objects.requireNonNull(result);
		return result;
	}		
	
	public List<DiscGroupPrice> getGroups(WeightGroup selectedWeightClassGroup)
	{		
		// Returns a new empty list for a null weight group instead of failing.
		if (selectedWeightClassGroup != null)
		{
			List<DiscGroupPrice> result = classifiedProductGroups.get(selectedWeightClassGroup);
			Objects.requireNonNull(result);
			return result;
		}
		
		return new ArrayList();
	}
	
	/**
	 * Returns 0 for a null weight group; an unknown one fails on the missing list.
	 */
	public int getGroupsSize(WeightGroup selectedWeightClassGroup)
	{
		if (selectedWeightClassGroup != null)
			return classifiedProductGroups.get(selectedWeightClassGroup).size();
		
		return 0;
	}
	
	public PapiDisc getShowProduct()
	{
		return showProduct;
	}
	
	/**
	 * Lists weight classes in a fixed order from light to heavy, whatever the map order, and
	 * leaves out any class with no entries. Only these three constants are checked.
	 */
	public List<WeightGroup> getWeightGroups()
	{
		ArrayList<WeightGroup> result = new ArrayList();

		if (classifiedProductGroups.get(WeightGroup.WEIGHT_UNDER_160) != null &&
				classifiedProductGroups.get(WeightGroup.WEIGHT_UNDER_160).size() > 0)
			result.add(WeightGroup.WEIGHT_UNDER_160);
		
		if (classifiedProductGroups.get(WeightGroup.WEIGHT_BETWEEN_160_170) != null &&
				classifiedProductGroups.get(WeightGroup.WEIGHT_BETWEEN_160_170).size() > 0)
			result.add(WeightGroup.WEIGHT_BETWEEN_160_170);
		
		if (classifiedProductGroups.get(WeightGroup.WEIGHT_OVER_170) != null &&
				classifiedProductGroups.get(WeightGroup.WEIGHT_OVER_170).size() > 0)
			result.add(WeightGroup.WEIGHT_OVER_170);
		
		return result;
	}
}
