/*
 * Keeps the wishlist in memory behind a lazily created shared instance; the list stays null until
 * setWishlist or addNewItem is called. addNewItem merges by PapiWishlist equality, copying new
 * values into the stored entry. Lookups by udi walk each entry's disc, and removeItem drops the
 * first entry with a given wishlist id. Only setWishlist stamps the updated time.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.pojo.PapiWishlist;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MemoryBasedWishlistData {

	private static MemoryBasedWishlistData instance;
	private final static String TAG = "Wishlist data";

	private Date updated;
	private List<PapiWishlist> wishlistItems;

	public MemoryBasedWishlistData() {
	}

	public static MemoryBasedWishlistData getInstance() {

		if (instance == null) {
			instance = new MemoryBasedWishlistData();
		}

		return instance;
	}

	/**
	 * Creates the list on first use. If an entry counted as equal by PapiWishlist.equals is
	 * present, the first such entry gets timestamp, disc, display and notify copied from the
	 * argument and keeps its own identity; otherwise the argument is appended.
	 */
	public void addNewItem(PapiWishlist wishlist){
		if(wishlistItems == null){
			wishlistItems = new ArrayList<>();
		}
		/*
		If the item already exists, copy the new values into it.

		 */
		if(wishlistItems.contains(wishlist)){
			Iterator<PapiWishlist> existentWishlist = wishlistItems.iterator();
			while(existentWishlist.hasNext()){
				PapiWishlist p = existentWishlist.next();
				if(p.equals(wishlist)){
					p.setTimestamp(wishlist.getTimestamp());
					p.setDisc(wishlist.getDisc());
					p.setDisplay(wishlist.getDisplay());
					p.setNotify(wishlist.getNotify());

					break;
				} else{
					continue;
				}
			}
		} else{
			wishlistItems.add(wishlist);
		}


	}

	public Date getUpdated() {
		return updated;
	}

	public List<PapiWishlist> getWishlist() {
		return wishlistItems;
	}

	/**
	 * Returns the wishlist id of the first entry whose disc udi equals udi. Entries that are null
	 * or have no disc or udi are skipped. Returns null when nothing matches or the list is unset.
	 */
	public String getWishlist_id(String udi){
		if(wishlistItems != null){

			for (PapiWishlist wishlistItem: wishlistItems) {
				if(wishlistItem != null && wishlistItem.getDisc() != null && wishlistItem.getDisc().getUdi() != null){
					if(wishlistItem.getDisc().getUdi().equals(udi)){
						return wishlistItem.getWishlist_id();
					}
				}
			}
			return null;
		} else{
			return null;
		}
	}

	/**
	 * Uses the same matching as getWishlist_id, but only reports whether a match exists.
	 */
	public boolean onWishlist(String udi){
		if(wishlistItems != null){

			for (PapiWishlist wishlistItem: wishlistItems) {
				if(wishlistItem != null && wishlistItem.getDisc() != null && wishlistItem.getDisc().getUdi() != null){
					if(wishlistItem.getDisc().getUdi().equals(udi)){
						return true;
					}
				}
			}
			return false;
		} else{
			return false;
		}
	}

	/**
	 * Removes only the first entry with an equal wishlist id. Does nothing while the list is
	 * unset.
	 */
	public void removeItem(String wishlist_id){
		if(wishlistItems != null){
			Iterator<PapiWishlist> it_wishlist = wishlistItems.iterator();

			while(it_wishlist.hasNext()){
				PapiWishlist p =  it_wishlist.next();
				if(p.getWishlist_id().equals(wishlist_id)){
					it_wishlist.remove();
					break;
				}
			}
		}
	}

	/**
	 * Keeps the given list itself, so later addNewItem and removeItem calls change the caller's
	 * list. Sets updated to the time now.
	 */
	public void setWishlist(List<PapiWishlist> wishLists) {
		this.updated = new Date();
		this.wishlistItems = wishLists;
	}
}
