/*
 * Serializable player record with handicap, identity and display fields, also shown in lists as a
 * ListItem. The ListItem methods return the stored name, picture and frame. The user and
 * second-user accessors always return null, and muted always reports false.
 */
package fi.pelmeza.data.pojo;

import app.ui.item.ListItem;

import java.io.Serializable;

public class Player implements Serializable, ListItem
{
	/**
	 * Fixed serial version, so the stream version check does not change when the class is
	 * recompiled.
	 */
	private static final long serialVersionUID = 1L;
	private String frame;
	private Float hcpFairway;
	private Integer hcpThrows;
	private Integer id;
	private String name;
	private String pic;
	/**
	 * Primitive, so it defaults to false when unset, unlike the boxed fields, which default to
	 * null.
	 */
	private boolean dnf;
	private String screenname;
	private String type;
	private Integer transferId;
	private Integer userId;
	private String username;
	
	@Override
	public String getFrame()
	{
		return frame;
	}

	public Float getHcpFairway()
	{
		return hcpFairway;
	}
	
	public Integer getHcpThrows()
	{
		return hcpThrows;
	}
	
	public Integer getId()
	{
		return id;
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	@Override
	public String getPic()
	{
		return pic;
	}
	
	public String getScreenname()
	{
		return screenname;
	}
	
	public String getType()
	{
		return type;
	}
	
	public Integer getTransferId()
	{
		return transferId;
	}
	
	/**
	 * Returns null whatever the fields hold; the user's name and id are read through getUsername
	 * and getUserId instead.
	 */
	public String getUser()
	{
		return null;
	}
	
	public String getUser2Name()
	{
		return null;
	}

	public String getUser2Pic()
	{
		return null;
	}
	
	public String getUser2Frame()
	{
		return null;
	}
	
	public Integer getUserId()
	{
		return userId;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public boolean isDnf()
	{
		return dnf;
	}
	
	@Override
	public boolean muted()
	{
		return false;
	}
	
	public void setDnf(boolean dnf)
	{
		this.dnf = dnf;
	}	
	
	public void setFrame(String frame)
	{
		this.frame = frame;
	}
	
	public void setHcpFairway(Float hcpFairway)
	{
		this.hcpFairway = hcpFairway;
	}
	
	public void setHcpThrows(Integer hcpThrows)
	{
		this.hcpThrows = hcpThrows;
	}
	
	public void setId(Integer id)
	{
		this.id = id;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setPic(String pic)
	{
		this.pic = pic;
	}
	
	public void setScreenname(String screenname)
	{
		this.screenname = screenname;
	}
	
	public void setTransferId(Integer transferId)
	{
		this.transferId = transferId;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public void setUserId(Integer userId)
	{
		this.userId = userId;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
}
