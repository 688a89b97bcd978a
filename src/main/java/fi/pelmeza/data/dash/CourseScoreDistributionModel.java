/*
 * Serializable holder tying a list of ScoreDistribution entries, named percents, to one fairway by
 * id and number; both ints read 0 when unset and the list is returned as stored, without copying.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;
import java.util.List;

public class CourseScoreDistributionModel implements Serializable {

	public int getFairway_id() {
		return fairway_id;
	}

	public int getFairway_number() {
		return fairway_number;
	}

	public List<ScoreDistribution> getPercents() {
		return percents;
	}

	public void setFairway_id(int fairway_id) {
		this.fairway_id = fairway_id;
	}

	public void setFairway_number(int fairway_number) {
		this.fairway_number = fairway_number;
	}

	public void setPercents(List<ScoreDistribution> percents) {
		this.percents = percents;
	}
	private static final long serialVersionUID = 1L;
	private int fairway_id;
	private int fairway_number;
	private List<ScoreDistribution> percents;
}
