/*
 * A score choice for a fixed throw count, shown either as the raw count or relative to par. For
 * example, number 4 with par 3 gives a relative value of 1 and text "+1", par 4 gives "0", par 5
 * gives "-1", and with isParRelative false the text is "4".
 */
package fi.pelmeza.data;

public class NumberScoreOption implements ScoreOption {

    private final int number;
    private final int par;
    private final boolean isParRelative;

    public NumberScoreOption(int number, int par) {
        // The two-argument form always shows the value relative to par.
        this(number, par, true);
    }

    public NumberScoreOption(int number, int par, boolean isParRelative) {
        this.number = number;
        this.par = par;
        this.isParRelative = isParRelative;
    }

    /**
     * Prefixes "+" only for positive values. Zero prints as "0", and negative values already carry
     * their minus sign.
     */
    private String formatNumber(Integer number) {
        String n = number.toString();

        return number > 0 ? "+" + n : n;
    }

    @Override
    public Integer getParRelativeValue() {
        return (int) number - par;
    }

    @Override
    public Integer getThrowValue() {
        return (int) number;
    }

    @Override
    public String toString() {
        return isParRelative ? formatNumber(getParRelativeValue()) : getThrowValue().toString();
    }
}
