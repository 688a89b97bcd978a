/*
 * Read-only fairway values: id, hole number, object id and par.
 */
package fi.pelmeza.data;

public interface IFairway {
    Integer getId();
    Integer getNumber();
    Long getObjectId();
    Integer getPar();

}
