/*
 * Two constants that tell a subscription apart from a single purchase.
 */
package fi.pelmeza.data.pojo;

public enum IAPType {
    SUBSCRIPTION,
    SINGLE_PURCHASE
}
