/*
 * Serializable store snapshot holding discs, groups, promoted discs and a message, with text
 * search over the discs. findDiscs sorts a new result list. getGroups sorts the stored group list
 * in place on every call.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PapiStore implements Serializable 
{	
	private List<PapiDisc> discs;
	private List<PapiGroup> groups;
	private StoreMotd motd;
	private List<PapiDisc> promote;
	/**
	 * Set when the object is created, and no setter changes it afterwards.
	 */
	private Date updated = new Date();
	
	public PapiStore()
	{
		
	}
	
	/**
	 * Preconditions: both search and the disc list must be non-null. The query is trimmed and
	 * matched as a case-insensitive substring of manufacturer or model, so " ABC " matches a model
	 * "xabcy".
	 */
	public List<PapiDisc> findDiscs(String search)
	{
		search = search.toLowerCase().trim();
		List<PapiDisc> results = new ArrayList();
		
		for (PapiDisc papiDisc : discs)
		{
			if ((papiDisc.getManufacturer() != null && papiDisc.getManufacturer().toLowerCase().contains(search)) ||
					(papiDisc.getModel() != null && papiDisc.getModel().toLowerCase().contains(search)))
			{
				// Skips a disc already collected, as judged by PapiDisc equality.
				if (!results.contains(papiDisc))
					results.add(papiDisc);
			}
		}
		
		 // Sorts by manufacturer, then model. Nulls sort after non-null values and equal each other.
		 Collections.sort(results, (o1, o2) ->
		        {
		            if (o1.getManufacturer() == null || o2.getManufacturer() == null)
		                return Boolean.compare(o1.getManufacturer() == null, o2.getManufacturer() == null);
		            else if (o1.getManufacturer().equals(o2.getManufacturer()))
		            {
		                if (o1.getModel() == null || o2.getModel() == null)
		                    return Boolean.compare(o1.getModel() == null, o2.getModel() == null);

		                return o1.getModel().compareTo(o2.getModel());
		            }

		            return o1.getManufacturer().compareTo(o2.getManufacturer());
		        }
		);
		
		return results;
	}
	
	public List<PapiDisc> getDiscs()
	{
		return discs;
	}
	
	public List<PapiGroup> getGroups()
	{
		// Changes the stored list itself. Names compare case-sensitively, and a null name sorts
		// after any non-null name because Boolean.compare(false, true) is -1.
		Collections.sort(groups, (o1, o2) ->
		{
		    if (o1.getName() == null || o2.getName() == null)
		        return Boolean.compare(o1.getName() == null, o2.getName() == null);

		    return o1.getName().compareTo(o2.getName());
		});
		
		return groups;
	}		
	
	public StoreMotd getMotd()
	{
		return motd;
	}
	
	public List<PapiDisc> getPromote()
	{
		return promote;
	}
	
	public Date getUpdated()
	{
		return updated;
	}

	public void setDiscs(List<PapiDisc> discs)
	{
		this.discs = discs;
	}
	
	public void setGroups(List<PapiGroup> groups)
	{
		this.groups = groups;
	}

	public void setMotd(StoreMotd motd)
	{
		this.motd = motd;
	}

	public void setPromote(List<PapiDisc> promote)
	{
		this.promote = promote;
	}	
}
