/*
 * Pairs a par_relative_score value with a count. Both are boxed Integer values and may be null.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class DashParRelatedScoreCountItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer count;
    private Integer par_relative_score;

    public Integer getCount() {
        return count;
    }

    public Integer getPar_relative_score() {
        return par_relative_score;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setPar_relative_score(Integer par_relative_score) {
        this.par_relative_score = par_relative_score;
    }
}
