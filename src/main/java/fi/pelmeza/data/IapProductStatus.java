package fi.pelmeza.data;

/**
 * The order of the constants fixes ordinal(), so add new ones at the end.
 */
public enum IapProductStatus {

    /** Product is active for the current user **/
    ACTIVE,

    /** Product is not active for the current user **/
    INACTIVE,

    ACTIVE_UPDATE,
}
