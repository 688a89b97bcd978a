/*
 * Describes a disc price group by key, name, price and its colour groups. isCustom tells whether
 * the group is the special custom group.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.Arrays;

public class DiscGroupPrice implements Serializable {

	// Special group for customized own discs
	public static String CUSTOM_GROUP_KEY = "custom";
	
	/**
	 * The fields are protected, so subclasses can read them directly.
	 */
	protected String groupKey;
	protected String groupName;
	protected Double price;
	protected ColorGroup[] colors;
	
	/**
	 * Stores the colors array reference as given.
	 */
	public DiscGroupPrice(String groupKey, String groupName, Double price, ColorGroup[] colors) {
		this.groupKey = groupKey;
		this.groupName = groupName;
		this.price = price;
		this.colors = colors;
	}

	public ColorGroup[] getColors() {
		return colors;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public String getGroupName() {
		return groupName;
	}

	public Double getPrice() {
		return price;
	}
	
	/**
	 * Check if disc is custom. 
	 * 
	 * @return true if this is the custom group
	 */
	public boolean isCustom() {
		// The constant is compared first, so a null groupKey returns false.
		return CUSTOM_GROUP_KEY.equals(this.groupKey);
	}

	@Override
	public String toString() {
		// Arrays.toString prints each colour group, or "null" when colors is null.
		return "DiscGroupPrice{groupKey='" + groupKey + "', groupName='" + groupName + "', price=" + price + ", colors="
				+ Arrays.toString(colors) + "}";
	}

}
