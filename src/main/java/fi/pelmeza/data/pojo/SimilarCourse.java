/*
 * A FullCourse with a similarity score added, which stays 0 until set.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;

public class SimilarCourse extends FullCourse implements Serializable
{
	private static final long serialVersionUID = 1L;
	private double similarity = 0;

	public double getSimilarity()
	{
		return similarity;
	}

	public void setSimilarity(double similarity)
	{
		this.similarity = similarity;
	}
}
