/*
 * Carries the three values sent to validate a purchase and converts itself to and from JSON with
 * Gson, which uses the field names as keys by default, so renaming a field changes the JSON
 * format.
 */
package fi.pelmeza.data.pojo;

import com.google.gson.Gson;

import java.io.Serializable;

public class IAPValidate implements Serializable {

    private static final long serialVersionUID = 1L;
    private String purchase_token;
    private String google_product_id;
    private String order_id;

    public IAPValidate(String purchase_token, String google_product_id, String order_id) {
        this.purchase_token = purchase_token;
        this.google_product_id = google_product_id;
        this.order_id = order_id;
    }

    /**
     * Parses into a separate Gson-built instance and copies its three fields; Gson returns null
     * for null input, which makes the copy throw NullPointerException.
     */
    public IAPValidate(String serializedJson) {

        IAPValidate src = this.deserializeFromJson(serializedJson);

        this.purchase_token = src.purchase_token;
        this.google_product_id = src.google_product_id;
        this.order_id = src.order_id;
    }

    /**
     * Uses no state of this instance; it only returns a new object built from the text.
     */
    public IAPValidate deserializeFromJson(String serializedJson) {
        Gson gson = new Gson();
        return gson.fromJson(serializedJson, IAPValidate.class);
    }

    public String getGoogle_product_id() {
        return google_product_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPurchase_token() {
        return purchase_token;
    }

    public String serializeToJson() {
        Gson gson = new Gson();
        return gson.toJson(this, IAPValidate.class);
    }

    public void setGoogle_product_id(String google_product_id) {
        this.google_product_id = google_product_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }
}
