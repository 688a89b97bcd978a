/*
 * Stored record of one in-app purchase validation: three nullable strings plus ObjectId, which
 * IAPValidateBox_ marks as the id property.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.annotation.Entity;

@Entity
public class IAPValidateBox {

    public String purchase_token;
    public String google_product_id;
    public String order_id;
    /**
     * Defaults to 0 until IAPValidateBoxCursor writes the assigned id back after a put.
     */
    public long ObjectId;

    public String getGoogle_product_id() {
        return google_product_id;
    }

    public long getObjectId() {
        return ObjectId;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPurchase_token() {
        return purchase_token;
    }

    public void setGoogle_product_id(String google_product_id) {
        this.google_product_id = google_product_id;
    }

    public void setObjectId(long objectId) {
        ObjectId = objectId;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

}
