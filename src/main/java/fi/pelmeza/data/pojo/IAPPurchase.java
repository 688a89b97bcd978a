/*
 * Holds one in-app purchase record: identifiers, product labels, three status flags, and three
 * timestamps kept as raw text. The timestamp getters hand the stored text to
 * DateUtils.parseOffsetDateTime on every call, so whatever string was set last is what gets
 * parsed, and no Date is cached here. Because the setters take String while the getters return
 * Date, the timestamp properties are not symmetric: a value read from a getter cannot be passed
 * back to its setter.
 */
package fi.pelmeza.data.pojo;

import app.common.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class IAPPurchase implements Serializable {

    /**
     * Pinned so Java serialization does not derive a UID from the class shape; a stream written
     * under a different value is rejected on read.
     */
    private static final long serialVersionUID = 1L;
    private boolean autorenews;
    private boolean grace_period;
    private String id;
    private boolean on_hold;
    private String pause_scheduled_until;
    private String product_id;
    private String product_name;
    private String subscription_end;
    private String subscription_start;


    public String getId() {
        return id;
    }

    public Date getPause_scheduled_until() {
        return DateUtils.parseOffsetDateTime(pause_scheduled_until);
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public Date getSubscription_end() {
        return DateUtils.parseOffsetDateTime(subscription_end);
    }

    public Date getSubscription_start() {
        return DateUtils.parseOffsetDateTime(subscription_start);
    }

    public boolean isAutorenews() {
        return autorenews;
    }

    public boolean isGrace_period() {
        return grace_period;
    }

    public boolean isOn_hold() {
        return on_hold;
    }

    public void setAutorenews(boolean autorenews) {
        this.autorenews = autorenews;
    }

    public void setGrace_period(boolean grace_period) {
        this.grace_period = grace_period;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOn_hold(boolean on_hold) {
        this.on_hold = on_hold;
    }

    public void setPause_scheduled_until(String pause_scheduled_until) {
        this.pause_scheduled_until = pause_scheduled_until;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setSubscription_end(String subscription_end) {
        this.subscription_end = subscription_end;
    }

    public void setSubscription_start(String subscription_start) {
        this.subscription_start = subscription_start;
    }
}
