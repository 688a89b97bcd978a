/*
 * Serializable wish list entry pairing a disc with display and notify lists, a timestamp string
 * and an id. Its identity is the id alone.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.List;

public class PapiWishlist implements Serializable
{
	private PapiDisc disc;
	private List<String> display;
	private List<String> notify;
	private String timestamp;
	private String wishlist_id;
	
	/**
	 * Two entries are equal only if they are the same instance, or the same class with both ids
	 * non-null and equal. Two distinct entries with null ids are never equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		else if (this.getClass() != obj.getClass())
			return false;
		
		PapiWishlist item = (PapiWishlist)obj;
		
		if (wishlist_id != null && item.wishlist_id != null)
			return this.wishlist_id.equals(item.wishlist_id);
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// Agrees with equals, since equal entries share the same non-null id and so the same hash.
		// A null id hashes to 0.
		return wishlist_id != null ? wishlist_id.hashCode() : 0;
	}
	
	public PapiDisc getDisc()
	{
		return disc;
	}
	
	public List<String> getDisplay()
	{
		return display;
	}
	
	public List<String> getNotify()
	{
		return notify;
	}
	
	public String getTimestamp()
	{
		return timestamp;
	}
	
	public String getWishlist_id()
	{
		return wishlist_id;
	}

	public void setDisc(PapiDisc disc)
	{
		this.disc = disc;
	}
	
	public void setDisplay(List<String> display)
	{
		this.display = display;
	}
	
	public void setNotify(List<String> notify)
	{
		this.notify = notify;
	}
	
	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}
	
	public void setWishlist_id(String wishlist_id)
	{
		this.wishlist_id = wishlist_id;
	}	
}
