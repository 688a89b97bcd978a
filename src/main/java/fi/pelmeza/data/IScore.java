/*
 * One player's throw count on one fairway, with player and fairway given by id.
 */
package fi.pelmeza.data;

public interface IScore {
    Integer getPlayerId();
    Integer getThrow_amount();
    Integer getFairway_id();
}
