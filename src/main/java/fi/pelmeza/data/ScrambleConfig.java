/*
 * Four scramble modes; reordering them changes each constant's ordinal value.
 */
package fi.pelmeza.data;

public enum ScrambleConfig {
    BEST, WORST, BESTWORSTMIX, ALTERNATE
}
