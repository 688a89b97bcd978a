/*
 * Serializable holder for one order event entry: an event name plus the endsWith and includes
 * strings, read and written through plain accessors.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;

public class PapiOrderEvents implements Serializable
{
	private String endsWith;
	private String forEvent;
	private String includes;
	
	public String getEndsWith()
	{
		return endsWith;
	}
	
	public String getForEvent()
	{
		return forEvent;
	}
	
	public String getIncludes()
	{
		return includes;
	}
	
	public void setEndsWith(String endsWith)
	{
		this.endsWith = endsWith;
	}
	
	public void setForEvent(String forEvent)
	{
		this.forEvent = forEvent;
	}
	
	public void setIncludes(String includes)
	{
		this.includes = includes;
	}	
}
