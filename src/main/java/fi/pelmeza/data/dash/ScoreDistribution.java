package fi.pelmeza.data.dash;

import java.io.Serializable;

/**
 * One share of a fairway's public score distribution. The app keeps the list but reads none of
 * its fields.
 */
public class ScoreDistribution implements Serializable {
}
