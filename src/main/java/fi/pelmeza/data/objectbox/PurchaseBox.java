/*
 * Holds one purchase or subscription record as an ObjectBox entity, with public fields and
 * matching accessors, and PurchaseBoxCursor stores it. The long ObjectId is the store key, while
 * id is an ordinary string property kept beside it.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.annotation.Entity;

import java.util.Date;

@Entity
public class PurchaseBox {
    /**
     * Store key, written back by PurchaseBoxCursor.put; it starts at 0 unless set.
     */
    public long ObjectId;

    /**
     * Not the store key; when it is null it is left out of the put.
     */
    public String id;
    /**
     * Dates are stored as epoch milliseconds through getTime, and a null date is left out of the
     * put.
     */
    public Date updated;
    public String product_name;
    public String product_id;
    public Date subscription_start;
    public Date subscription_end;
    /**
     * Booleans are written to the store as 1 or 0.
     */
    public boolean autorenews;
    public Date pause_scheduled_until;
    public boolean grace_period;
    public boolean on_hold;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getUpdated() {
        return this.updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public String getProduct_name() {
        return this.product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_id() {
        return this.product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public Date getSubscription_start() {
        return this.subscription_start;
    }

    public void setSubscription_start(Date subscription_start) {
        this.subscription_start = subscription_start;
    }

    public Date getSubscription_end() {
        return this.subscription_end;
    }

    public void setSubscription_end(Date subscription_end) {
        this.subscription_end = subscription_end;
    }

    public boolean isAutorenews() {
        return this.autorenews;
    }

    public void setAutorenews(boolean autorenews) {
        this.autorenews = autorenews;
    }

    public Date getPause_scheduled_until() {
        return this.pause_scheduled_until;
    }

    public void setPause_scheduled_until(Date pause_scheduled_until) {
        this.pause_scheduled_until = pause_scheduled_until;
    }

    public boolean isGrace_period() {
        return this.grace_period;
    }

    public void setGrace_period(boolean grace_period) {
        this.grace_period = grace_period;
    }

    public boolean isOn_hold() {
        return this.on_hold;
    }

    public void setOn_hold(boolean on_hold) {
        this.on_hold = on_hold;
    }

    public long getObjectId() {
        return this.ObjectId;
    }

    public void setObjectId(long ObjectId) {
        this.ObjectId = ObjectId;
    }
}
