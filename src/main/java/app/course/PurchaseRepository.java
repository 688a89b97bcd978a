/*
 * Stores in-app purchase records locally and derives subscription state from them. savePurchase
 * upserts one record per product id and stamps it with an update time, and replacePurchases
 * empties the box before saving a fresh list. The status checks compare each record's start and
 * end dates with the current time and with that stamp, so a subscription whose end passed after
 * the last save can still count as live. getProductStatus, isOnHold and isPaused look only at
 * records named upsi_black.
 */
package app.course;

import app.common.DateUtils;

import android.content.Context;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.IapProductStatus;
import fi.pelmeza.data.objectbox.PurchaseBox;
import fi.pelmeza.data.objectbox.PurchaseBox_;
import fi.pelmeza.data.pojo.IAPPurchase;

import app.prefs.UserSession;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PurchaseRepository {

    private Context context;
    private BoxStore boxStore;
    private Box<PurchaseBox> purchaseBox;
    private UserSession settings;

    public PurchaseRepository(Context context) {
        this.context = context;
        settings = UserSession.getInstance(context);
        // The application object must be an UpsiApplication; a missing BoxStore ends construction
        // with a RuntimeException.
        boxStore = ((UpsiApplication) context.getApplicationContext()).getBoxStore();
        if (boxStore == null) {
            throw new RuntimeException("BoxStore null exception - purchaseBox");
        }
        purchaseBox = boxStore.boxFor(PurchaseBox.class);
    }

    public void savePurchase(IAPPurchase productModel) {

        // The match on product id is case-sensitive, so ids that differ only in case become
        // separate records.
        PurchaseBox purchase = (PurchaseBox) purchaseBox.query()
                .equal(PurchaseBox_.product_id, productModel.getProduct_id(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();

        if (purchase == null) {
            purchase = new PurchaseBox();
        }

        // The stamp is one minute before now, so a record saved at 12:00 reads 11:59. The status
        // checks treat a record as live while this stamp precedes its end date.
        Date updated = DateUtils.addMinutes(new Date(), -1);

        purchase.setId(productModel.getId());
        purchase.setUpdated(updated);
        purchase.setProduct_name(productModel.getProduct_name());
        purchase.setProduct_id(productModel.getProduct_id());
        purchase.setSubscription_start(productModel.getSubscription_start());
        purchase.setSubscription_end(productModel.getSubscription_end());
        purchase.setAutorenews(productModel.isAutorenews());
        purchase.setGrace_period(productModel.isGrace_period());
        purchase.setOn_hold(productModel.isOn_hold());
        purchase.setPause_scheduled_until(productModel.getPause_scheduled_until());

        boxStore.boxFor(PurchaseBox.class).put(purchase);

    }

    public void replacePurchases(List<IAPPurchase> purchases) {

        // Clearing first drops products absent from the new list. Within the list, entries that
        // share a product id overwrite each other, and the last one wins.
        clearAll();

        for (IAPPurchase iapPurchase : purchases) {
            savePurchase(iapPurchase);
        }
    }

    /**
     * Returns false as soon as any record with exactly this name meets one of the live conditions
     * below. It returns true when none does, including when no record has the name.
     */
    public boolean isSubscriptionExpired(String subscriptionName) {

        List<PurchaseBox> subscriptions = purchaseBox.query()
                .equal(PurchaseBox_.product_name, subscriptionName, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().find();

        Date now = new Date();

        // For example, a record that ended yesterday and was saved two days ago counts as live,
        // because it was saved before the end. If it was saved this morning instead, it counts as
        // expired.
        for (PurchaseBox subscription : subscriptions) {

            // Subscription ends in the future
            if (subscription.getSubscription_end() != null && now.before(subscription.getSubscription_end())) {
                return false;
            }
            // Subscription not synced
            if (subscription.getSubscription_end() != null && subscription.getUpdated().before(subscription.getSubscription_end())) {
                return false;
            }
            // No start date, end after last update
            if (subscription.getSubscription_start() == null && subscription.getSubscription_end() != null && subscription.getUpdated().before(subscription.getSubscription_end())) {
                return false;
            }
            // Started, no end date
            if (subscription.getSubscription_start() != null && now.after(subscription.getSubscription_start()) && subscription.getSubscription_end() == null) {
                return false;
            }
            // No start or end date
            if (subscription.getSubscription_start() == null && subscription.getSubscription_end() == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns a new list, which is empty when the box holds nothing.
     */
    public List<PurchaseBox> getAllPurchases() {
        List<PurchaseBox> purchases = new ArrayList<>();
        if (purchaseBox != null) {
            List<PurchaseBox> data = purchaseBox.query().build().find();
            if (!data.isEmpty()) {
                purchases.addAll(data);
            }
        }
        return purchases;
    }

    /**
     * The checks run in order, and the first that holds ends the scan, so an earlier rule decides
     * the result even when a later one would also match. With no matching upsi_black record, the
     * status stays INACTIVE.
     */
    public IapProductStatus getProductStatus() {

        List<PurchaseBox> allPurchases = getAllPurchases();
        Date now = new Date();
        IapProductStatus status = IapProductStatus.INACTIVE;


        for (PurchaseBox p : allPurchases) {

            if(!p.getProduct_name().equals("upsi_black")) {
                continue;
            }

            // Valid
            if (p.getSubscription_start() != null && now.after(p.getSubscription_start()) && p.getSubscription_end() != null && now.before(p.getSubscription_end())) {
                status = IapProductStatus.ACTIVE;
                break;

                // Valid, subscription not updated
            } else if (p.getSubscription_start() != null && now.after(p.getSubscription_start()) && p.getSubscription_end() != null && p.getUpdated().before(p.getSubscription_end())) {
                // This branch is reached only when the end date has passed but the record was last
                // saved before that end.
                status = IapProductStatus.ACTIVE_UPDATE;
                break;

                // No start date, end after last update
            } else if (p.getSubscription_start() == null && p.getSubscription_end() != null && p.getUpdated().before(p.getSubscription_end())) {
                status = IapProductStatus.ACTIVE_UPDATE;
                break;

            }
            // Started, no end date
            else if (p.getSubscription_start() != null && now.after(p.getSubscription_start()) && p.getSubscription_end() == null) {
                status = IapProductStatus.ACTIVE;
                break;

            }
            // No start or end date
            else if (p.getSubscription_start() == null && p.getSubscription_end() == null) {
                status = IapProductStatus.ACTIVE;
                break;
            }
        }

        return status;
    }

    public void clearAll() {
        boxStore.boxFor(PurchaseBox.class).removeAll();
    }

    /**
     * The cutoff is two days before now. A record saved three days ago is deleted; one saved
     * yesterday stays.
     */
    public void removeOldPurchases() {

        Calendar nowDate = Calendar.getInstance();
        nowDate.setTime(new Date());
        nowDate.add(Calendar.DAY_OF_YEAR, -2);
        Date dateToDelete = nowDate.getTime();

        List<PurchaseBox> allPurchases = purchaseBox.query().build().find();

        // The loop variable shadows the purchaseBox field inside this loop.
        for (PurchaseBox purchaseBox : allPurchases) {

            // Delete old purchases
            if (dateToDelete.after(purchaseBox.getUpdated())) {
                boxStore.boxFor(PurchaseBox.class).remove(purchaseBox);
            }
        }
    }

    /**
     * True when any upsi_black record is on hold or in its grace period.
     */
    public boolean isOnHold() {

        List<PurchaseBox> allPurchases = getAllPurchases();
        boolean isOnHold = false;

        for (PurchaseBox p : allPurchases) {

            if(!p.getProduct_name().equals("upsi_black")) {
                continue;
            }

            if(p.isOn_hold() || p.isGrace_period()) {
                isOnHold = true;
                break;
            }
        }

        String msg = "upsi_black on hold : " + isOnHold;
        return isOnHold;
    }

    /**
     * True only for an upsi_black record whose end date has passed, whose scheduled pause lasts
     * beyond now, and which is not on hold.
     */
    public boolean isPaused() {

        List<PurchaseBox> allPurchases = getAllPurchases();
        Date now = new Date();
        boolean isPaused = false;

        for (PurchaseBox p : allPurchases) {

            if(!p.getProduct_name().equals("upsi_black")) {
                continue;
            }

            // is ended
            if (p.getSubscription_end() != null && p.getSubscription_end().before(now)) {

                // is to-be-paused in the future
                if (p.getPause_scheduled_until() != null && p.getPause_scheduled_until().after(now)) {

                    // is not on hold
                    if (!p.isOn_hold()) {
                        isPaused = true;
                        break;
                    }
                }
            }
        }

        String msg = "upsi_black on pause : " + isPaused;
        return isPaused;
    }
}
