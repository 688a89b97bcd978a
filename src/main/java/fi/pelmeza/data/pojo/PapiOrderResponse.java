/*
 * Serializable result of an order request, carrying the order id, a payment URL and a list of
 * event entries. Its fields use the same snake_case names as their accessors.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.List;

public class PapiOrderResponse implements Serializable
{
	/**
	 * Status values offered as constants; nothing in this class sets or compares them.
	 */
	public static final String COMPLETE = "complete";
	public static final String STOCK_PROBLEMS = "stockProblems";
	public static final String PROCESSING = "processing";
	
	private List<PapiOrderEvents> events;
	private String order_id;
	private String payment_url;
	
	public List<PapiOrderEvents> getEvents()
	{
		return events;
	}
	
	public String getOrder_id()
	{
		return order_id;
	}
	
	public String getPayment_url()
	{
		return payment_url;
	}
	
	public void setEvents(List<PapiOrderEvents> events)
	{
		this.events = events;
	}
	
	public void setOrder_id(String order_id)
	{
		this.order_id = order_id;
	}
	
	public void setPayment_url(String payment_url)
	{
		this.payment_url = payment_url;
	}	
}
