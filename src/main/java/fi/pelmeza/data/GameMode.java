/*
 * The two game modes, INDIVIDUAL and SCRAMBLE, held in CreateGameModel.
 */
package fi.pelmeza.data;

public enum GameMode {
    INDIVIDUAL, SCRAMBLE

}
