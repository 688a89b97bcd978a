/*
 * Describes a promotion tied to a product: an active flag, a begin and end time, an out-of-stock
 * option and two promotional texts. It round-trips through JSON with Gson, whose default Date
 * handling applies since no date format is configured here, and whose keys are the field names.
 */
package fi.pelmeza.data.pojo;

import com.google.gson.Gson;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape and a
 * field change stops older streams from being read.
 */
public class PapiAd implements Serializable {

    private boolean active;

    private String udi;

    /**
     * BigInteger, so product ids beyond the long range are held without overflow.
     */
    private BigInteger productId;

    private Date begin;

    private Date end;

    private boolean hideOutOfStock;

    private String promoteEng;

    private String promoteFin;

    public PapiAd(boolean active, String udi, BigInteger productId, Date begin, Date end, boolean hideOutOfStock, String promoteEng, String promoteFin) {
        this.active = active;
        this.udi = udi;
        this.productId = productId;
        this.begin = begin;
        this.end = end;
        this.hideOutOfStock = hideOutOfStock;
        this.promoteEng = promoteEng;
        this.promoteFin = promoteFin;
    }

    /**
     * Gson builds a temporary PapiAd without calling this constructor, then all eight fields are
     * copied over; null input makes Gson return null and the copy throw NullPointerException.
     */
    public PapiAd(String serializedJson) {

        PapiAd src = this.deserializeFromJson(serializedJson);

        this.active = src.active;
        this.udi = src.udi;
        this.productId = src.productId;
        this.begin = src.begin;
        this.end = src.end;
        this.hideOutOfStock = src.hideOutOfStock;
        this.promoteEng = src.promoteEng;
        this.promoteFin = src.promoteFin;
    }

    public PapiAd deserializeFromJson(String serializedJson) {
        Gson gson = new Gson();
        return gson.fromJson(serializedJson, PapiAd.class);
    }

    public Date getBegin() {
        return begin;
    }

    public Date getEnd() {
        return end;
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

    public String getUdi() {
        return udi;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isHideOutOfStock() {
        return hideOutOfStock;
    }

    /**
     * Passes PapiAd.class explicitly so only this class's declared fields are written, even for a
     * subclass instance.
     */
    public String serializeToJson() {
        Gson gson = new Gson();
        return gson.toJson(this, PapiAd.class);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBegin(Date begin) {
        this.begin = begin;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public void setHideOutOfStock(boolean hideOutOfStock) {
        this.hideOutOfStock = hideOutOfStock;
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

    public void setUdi(String udi) {
        this.udi = udi;
    }
}
