/*
 * Three constants with no fields or methods, declared TEE, BASKET, UNKNOWN.
 */
package fi.pelmeza.data;

public enum PointType {
    TEE, BASKET, UNKNOWN
}
