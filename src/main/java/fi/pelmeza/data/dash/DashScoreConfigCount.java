/*
 * Pairs a score configuration name with a count, both boxed, so either can be null.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class DashScoreConfigCount implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer count;
    private String score_config;

    public Integer getCount() {
        return count;
    }

    public String getScore_config() {
        return score_config;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setScore_config(String score_config) {
        this.score_config = score_config;
    }
}
