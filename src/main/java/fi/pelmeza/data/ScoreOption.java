/*
 * Gives a score option's throw value and its par-relative value.
 */
package fi.pelmeza.data;

public interface ScoreOption {
    public Integer getThrowValue();

    public Integer getParRelativeValue();
}
