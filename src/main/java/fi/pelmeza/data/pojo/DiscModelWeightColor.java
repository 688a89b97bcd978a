/*
 * Describes one stock variant of a disc: model, weight group, price group key, product id, price,
 * image, colour group, count, manufacturer and title. matchesDisc compares this variant with a
 * PapiDisc field by field, and isCustom checks whether it belongs to the custom price group shared
 * with DiscGroupPrice.
 */
package fi.pelmeza.data.pojo;

import java.math.BigInteger;

public class DiscModelWeightColor {
	
	private String udi;
	private String model;
	private WeightGroup weightGroup;
	private String groupKey;
	private BigInteger productId;
	private Double price;
	private String image;
	private ColorGroup colorGroup;
	private int count;
	private String manufacturer;
	private String title;
	
	/**
	 * Takes every field in order. count is a primitive, while productId and price may be null.
	 */
	public DiscModelWeightColor(String udi, String model, WeightGroup weightGroup, String groupKey,
			BigInteger productId, Double price, String image, ColorGroup colorGroup, int count, String manufacturer, String title) {
		this.udi = udi;
		this.model = model;
		this.weightGroup = weightGroup;
		this.groupKey = groupKey;
		this.productId = productId;
		this.price = price;
		this.image = image;
		this.colorGroup = colorGroup;		
		this.count = count;
		this.manufacturer = manufacturer;
		this.title = title;
	}

	public ColorGroup getColorGroup() {
		return colorGroup;
	}

	public int getCount() {
		return count;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public String getImage() {
		return image;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	public Double getPrice() {
		return price;
	}

	public BigInteger getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getUdi() {
		return udi;
	}

	public WeightGroup getWeightGroup() {
		return weightGroup;
	}
	
	public boolean isCustom() {
		// Uses the same custom key as DiscGroupPrice, so a variant and its price group agree on
		// what counts as custom.
		return DiscGroupPrice.CUSTOM_GROUP_KEY.equals(this.groupKey);
	}

	/**
	 * A disc matches only if all of these agree: the weight group that WeightGroup derives from
	 * the disc, the group key, the UDI, the price and the colour group. A null productId here acts
	 * as a wildcard, so a variant with productId null matches a disc with any product id when the
	 * rest agree. Model, image, count, manufacturer and title are not compared. A null
	 * weightGroup, groupKey, udi, price or colorGroup on this object throws NullPointerException.
	 */
	public boolean matchesDisc(PapiDisc disc) {
		return 
			getWeightGroup().equals(WeightGroup.getWeightGroupFor(disc)) &&
			getGroupKey().equals(disc.getGroupby_key()) &&
			(getProductId() == null || getProductId().equals(disc.getProductId())) &&
			getUdi().equals(disc.getUdi()) &&
			getPrice().equals(disc.getPrice()) &&
			getColorGroup().equals(disc.getColorGroup()); 
	}

	public void setColorGroup(ColorGroup colorGroup) {
		this.colorGroup = colorGroup;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setProductId(BigInteger productId) {
		this.productId = productId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUdi(String udi) {
		this.udi = udi;
	}

	public void setWeightGroup(WeightGroup weightGroup) {
		this.weightGroup = weightGroup;
	}

	@Override
	public String toString() {
		// colorGroup is printed inside quotes, around the output of ColorGroup's own toString.
		return "DiscModelWeightColor{udi='" + udi + "', model='" + model + "', weightGroup=" + weightGroup + ", groupKey='"
				+ groupKey + "', productId=" + productId + ", price=" + price + ", image='" + image + "', colorGroup='"
				+ colorGroup + "', count=" + count + ", manufacturer='" + manufacturer + "', title='" + title + "'}";
	}

}
