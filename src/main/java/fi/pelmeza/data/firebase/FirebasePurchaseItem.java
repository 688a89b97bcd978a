/*
 * Records a purchase: an offer token, a coupon flag, a date kept as text and the OtherUser it
 * concerns.
 */
package fi.pelmeza.data.firebase;

import app.common.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class FirebasePurchaseItem implements Serializable {

    public String offerToken;
    public boolean couponAvailable;
    public String date;
    public OtherUser user;

    /**
     * Parses the stored text with DateUtils.parseOffsetDateTime on every call, so only the string
     * is kept. A null date returns null without calling the parser.
     */
    public Date getDate() {
        return date != null ? DateUtils.parseOffsetDateTime(date) : null;
    }

    public String getOfferToken() {
        return offerToken;
    }
    public OtherUser getUser() {
        return user;
    }

    public boolean isCouponAvailable() {
        return couponAvailable;
    }

    public void setCouponAvailable(boolean couponAvailable) {
        this.couponAvailable = couponAvailable;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOfferToken(String offerToken) {
        this.offerToken = offerToken;
    }

    public void setUser(OtherUser user) {
        this.user = user;
    }
}
