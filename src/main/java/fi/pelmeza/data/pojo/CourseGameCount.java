/*
 * Pairs a course with a game count; both are nullable until set.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;

public class CourseGameCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private SimpleCourse course;
	private Integer count;

	public Integer getCount() {
		return count;
	}

	public SimpleCourse getCourse() {
		return course;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setCourse(SimpleCourse course) {
		this.course = course;
	}

}
