/*
 * Wraps one feed entry that can carry any of several payloads (measured throws, a game, a
 * purchase, a message count or a game plan) alongside an id and a sorting value. Identity rests on
 * the id alone. equals and hashCode both read only id, so two items with the same id count as one
 * entry in hash-based collections, whatever their payloads hold.
 */
package fi.pelmeza.data.firebase;

import java.io.Serializable;
import java.util.Objects;

public class FirebaseFeedItem implements Serializable {

    private String id;
    private FirebaseThrowItem measured_throws;
    private FirebaseGame game;
    private FirebasePurchaseItem purchaseItem;
    private Integer messages;
    private FirebaseGamePlan gamePlan;
    private Long sorting;



    public FirebaseFeedItem() {

    }

    /**
     * Two distinct objects are equal only when both ids are non-null and match. If either id is
     * null the result is false, so two items without ids never match each other, though an object
     * still equals itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FirebaseFeedItem that = (FirebaseFeedItem) o;
        if ((id != null) && (that.getId() != null))
            return id.equals(that.getId());

        return false;
    }

    public FirebaseGame getGame() {
        return game;
    }

    public FirebaseGamePlan getGamePlan() {
        return gamePlan;
    }

    public String getId() {
        return id;
    }

    public FirebaseThrowItem getMeasured_throws() {
        return measured_throws;
    }

    public Integer getMessages() {
        return messages;
    }

    public FirebasePurchaseItem getPurchaseItem() {
        return purchaseItem;
    }

    public Long getSorting() {
        return sorting;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public void setGame(FirebaseGame game) {
        this.game = game;
    }

    public void setGamePlan(FirebaseGamePlan gamePlan) {
        this.gamePlan = gamePlan;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMeasured_throws(FirebaseThrowItem measured_throws) {
        this.measured_throws = measured_throws;
    }

    public void setMessages(Integer messages) {
        this.messages = messages;
    }

    public void setPurchaseItem(FirebasePurchaseItem purchaseItem) {
        this.purchaseItem = purchaseItem;
    }

    public void setSorting(Long sorting) {
        this.sorting = sorting;
    }
}
