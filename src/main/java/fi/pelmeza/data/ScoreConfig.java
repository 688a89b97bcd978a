/*
 * Three constants with no fields or methods, declared THROWS, MATCH_PLAY, SKINS.
 */
package fi.pelmeza.data;

public enum ScoreConfig {
    THROWS, MATCH_PLAY, SKINS
}
