/*
 * Four constants with no fields or methods, declared TI, CX, C1, C2.
 */
package fi.pelmeza.data;

public enum PuttType {
    TI, CX, C1, C2
}
