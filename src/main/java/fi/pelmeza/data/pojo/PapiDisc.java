/*
 * Describes one product listing: identity fields, display texts, flight values kept as strings,
 * prices and stock counts, weight, plastics and an attached StoreInfo. Equality and hashing rest
 * on id alone, so two listings with the same id compare equal even if every other field differs,
 * which decides what survives in sets and which map key is hit. getColorGroup derives a ColorGroup
 * from the two color fields on demand rather than storing one.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.math.BigInteger;

public class PapiDisc implements Serializable {

    private String colorCode;
    private String colorName;
    /**
     * Flight values are held as text, so numeric comparison needs parsing first, and any of the
     * four may be null.
     */
    private String flight_fade;
    private String flight_glide;
    private String flight_speed;
    private String flight_turn;
    private String groupby_key;
    private String groupby_name;
    /**
     * Boxed Double like price and lowestPrice, so each may be null; unboxing a null into double
     * throws NullPointerException.
     */
    private Double highestPrice;
    private String id;
    private String image;
    private Double lowestPrice;
    private String manufacturer;
    private String model;
    private String model_alt;
    private String[] plastics;
    /**
     * Primitive, so a listing with no value set reads as false.
     */
    private boolean preorder;
    private Double price;
    /**
     * BigInteger product id, held apart from the string id that equals and hashCode use.
     */
    private BigInteger productId;
    private String promoteEng;
    private String promoteFin;
    /**
     * Boxed like variantsQuantity and weight_value, so null stays distinct from 0.
     */
    private Integer quantity;
    private String special_description;
    private String store;
    private StoreInfo storeInfo;
    private String text;
    private String title;
    private String type;
    private String udi;
    private Integer variantsQuantity;
    private String weight_unit;
    private Integer weight_value;


    @Override
    public boolean equals(Object o) {
        // Same reference is equal at once; this is also the only way an object with a null id
        // equals anything.
        if (this == o) return true;
        // Exact class match, so a subclass instance never equals a plain PapiDisc and vice versa.
        if (o == null || getClass() != o.getClass()) return false;
        PapiDisc papiDisc = (PapiDisc) o;
        // A null id on either side means unequal: two distinct discs both with null id are not
        // equal, while two with id "x" are equal whatever their prices.
        if ((id == null) || (papiDisc.id == null)) {
            return false;
        }
        return id.equals(papiDisc.id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal discs share a non-null id and so its hash; null ids all
        // hash to 0, sharing one bucket but never merging in a HashSet.
        return id != null ? id.hashCode() : 0;
    }


    public String getColorCode() {
        return colorCode;
    }

    /**
     * Builds a new ColorGroup from the current name and code on each call, so setter changes show
     * up in the next call.
     */
    public ColorGroup getColorGroup() {
        return new ColorGroup(getColorName(), getColorCode());
    }

    public String getColorName() {
        return colorName;
    }

    public String getFlight_fade() {
        return flight_fade;
    }

    public String getFlight_glide() {
        return flight_glide;
    }

    public String getFlight_speed() {
        return flight_speed;
    }

    public String getFlight_turn() {
        return flight_turn;
    }

    public String getGroupby_key() {
        return groupby_key;
    }

    public String getGroupby_name() {
        return groupby_name;
    }

    public Double getHighestPrice() {
        return highestPrice;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Double getLowestPrice() {
        return lowestPrice;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getModel_alt() {
        return model_alt;
    }

    /**
     * Returns the stored array itself, so writes made through it change this object.
     */
    public String[] getPlastics() {
        return plastics;
    }

    public Double getPrice() {
        return price;
    }

    public BigInteger getProductId() {
        return productId;
    }

    public String getPromoteEng() {
        return promoteEng;
    }

    public String getPromoteFin() {
        return promoteFin;
    }

    public Integer getQuantity() {
        return quantity;
    }

    /**
     * Accessor names drop the underscore, so tools that match JavaBeans properties by name see
     * specialDescription, not special_description.
     */
    public String getSpecialDescription() {
        return special_description;
    }

    public String getStore() {
        return store;
    }

    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUdi() {
        return udi;
    }

    public Integer getVariantsQuantity() {
        return variantsQuantity;
    }

    public String getWeight_unit() {
        return weight_unit;
    }

    public Integer getWeight_value() {
        return weight_value;
    }

    public boolean isPreorder() {
        return preorder;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setFlight_fade(String flight_fade) {
        this.flight_fade = flight_fade;
    }

    public void setFlight_glide(String flight_glide) {
        this.flight_glide = flight_glide;
    }

    public void setFlight_speed(String flight_speed) {
        this.flight_speed = flight_speed;
    }

    public void setFlight_turn(String flight_turn) {
        this.flight_turn = flight_turn;
    }

    public void setGroupby_key(String groupby_key) {
        this.groupby_key = groupby_key;
    }

    public void setGroupby_name(String groupby_name) {
        this.groupby_name = groupby_name;
    }

    public void setHighestPrice(Double highestPrice) {
        this.highestPrice = highestPrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLowestPrice(Double lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModel_alt(String model_alt) {
        this.model_alt = model_alt;
    }

    public void setPlastics(String[] plastics) {
        this.plastics = plastics;
    }

    public void setPreorder(boolean preorder) {
        this.preorder = preorder;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setProductId(BigInteger productId) {
        this.productId = productId;
    }

    public void setPromoteEng(String promoteEng) {
        this.promoteEng = promoteEng;
    }

    public void setPromoteFin(String promoteFin) {
        this.promoteFin = promoteFin;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setSpecialDescription(String special_description) {
        this.special_description = special_description;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setStoreInfo(StoreInfo storeInfo) {
        this.storeInfo = storeInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUdi(String udi) {
        this.udi = udi;
    }

    public void setVariantsQuantity(Integer variantsQuantity) {
        this.variantsQuantity = variantsQuantity;
    }

    public void setWeight_unit(String weight_unit) {
        this.weight_unit = weight_unit;
    }

    public void setWeight_value(Integer weight_value) {
        this.weight_value = weight_value;
    }
}
