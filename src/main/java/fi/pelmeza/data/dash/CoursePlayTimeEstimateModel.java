/*
 * Groups a list of CoursePlayTimeEstimate entries under one layout id; layout_id is a primitive
 * int and reads 0 when unset, while estimates stays null.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;
import java.util.List;

public class CoursePlayTimeEstimateModel implements Serializable {

	public List<CoursePlayTimeEstimate> getEstimates() {
		return estimates;
	}

	public int getLayout_id() {
		return layout_id;
	}

	public void setEstimates(List<CoursePlayTimeEstimate> estimates) {
		this.estimates = estimates;
	}

	public void setLayout_id(int layout_id) {
		this.layout_id = layout_id;
	}
	private static final long serialVersionUID = 1L;
	private List<CoursePlayTimeEstimate> estimates;
	private int layout_id;
}
