package fi.pelmeza.data.pojo;

/**
 * The season statistics of one calendar year.
 */
public class YearStatistic extends TotalStatistics {

    private static final long serialVersionUID = 1L;

    private Integer year;

    public Integer getYear() {
        return year;
    }
}
