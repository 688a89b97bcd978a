/*
 * Serializable request body naming a wish list and the notify values to set for it.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PapiUpdateWishList implements Serializable
{
	private List<String> notify;
	private String wishListId;
	
	public PapiUpdateWishList(String wishListId, List<String> notify)
	{
		this.wishListId = wishListId;
		this.notify = notify;
	}
	
	/**
	 * Wraps the single value in a new one-element ArrayList; the other constructor keeps the
	 * caller's list as given.
	 */
	public PapiUpdateWishList(String wishListId, String notify)
	{
		this.wishListId = wishListId;
		this.notify = new ArrayList();
		this.notify.add(notify);
	}

	public List<String> getNotify()
	{
		return notify;
	}
	
	public String getWishListId()
	{
		return wishListId;
	}
	
	public void setNotify(List<String> notify)
	{
		this.notify = notify;
	}
	
	public void setWishListId(String wishListId)
	{
		this.wishListId = wishListId;
	}	
}
