/*
 * Serializable per-fairway score holding throw count, penalty, putts and a change date, exposed
 * through IScore. Fairway id and throw amount each exist as a camelCase field and a snake_case
 * field, stored separately. The IScore methods read the snake_case pair and the camelCase
 * playerId.
 */
package fi.pelmeza.data.pojo;

import fi.pelmeza.data.IScore;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Score implements Serializable, IScore 
{
	/**
	 * Sync state strings; they match the raw strings of ScoreGStatus below.
	 */
	public static final String DELETE = "DELETE";
	public static final String DELETING = "DELETING";
	public static final String NEW = "NEW";
	public static final String UPLOADING = "UPLOADING";
	public static final String UPTODATE = "UPTODATE";
	private static final long serialVersionUID = 1L;
	private Date changed;
	/**
	 * Separate from fairway_id, so setting one leaves the other unchanged.
	 */
	private Integer fairwayId;
	private Integer fairway_id;
	private Integer fairway_number;
	private Integer increment;
	private Boolean penalty;
	private Integer playerId;
	private Integer player_transfer_id;
	private List<String> putts;
	/**
	 * Separate from throw_amount, which is what getThrow_amount returns.
	 */
	private Integer throwAmount;
	private Integer throw_amount;
	
	public Date getChanged()
	{
		return changed;
	}
	
	public Integer getFairwayId()
	{
		return fairwayId;
	}
	
	@Override
	public Integer getFairway_id()
	{
		return fairway_id;
	}

	public Integer getFairway_number()
	{
		return fairway_number;
	}

	public Integer getIncrement()
	{
		return increment;
	}

	public Boolean getPenalty()
	{
		return penalty;
	}

	@Override
	public Integer getPlayerId()
	{
		return playerId;
	}
	
	public Integer getPlayer_transfer_id()
	{
		return player_transfer_id;
	}
	
	public List<String> getPutts()
	{
		return putts;
	}
	
	public Integer getThrowAmount()
	{
		return throwAmount;
	}
	
	@Override
	public Integer getThrow_amount()
	{
		return throw_amount;
	}
	
	public void setChanged(Date changed)
	{
		this.changed = changed;
	}
	
	public void setFairwayId(Integer fairwayId)
	{
		this.fairwayId = fairwayId;
	}
	
	public void setFairway_id(Integer fairway_id)
	{
		this.fairway_id = fairway_id;
	}

	public void setFairway_number(Integer fairway_number)
	{
		this.fairway_number = fairway_number;
	}

	public void setIncrement(Integer increment)
	{
		this.increment = increment;
	}
	
	public void setPenalty(Boolean penalty)
	{
		this.penalty = penalty;
	}
	
	public void setPlayerId(Integer playerId)
	{
		this.playerId = playerId;
	}
	
	public void setPlayer_transfer_id(Integer player_transfer_id)
	{
		this.player_transfer_id = player_transfer_id;
	}
	
	public void setPutts(List<String> putts)
	{
		this.putts = putts;
	}
	
	public void setThrowAmount(Integer throwAmount)
	{
		this.throwAmount = throwAmount;
	}
	
	public void setThrow_amount(Integer throw_amount)
	{
		this.throw_amount = throw_amount;
	}
	
	/**
	 * The same five states as the String constants, each keeping its text, which getRawString
	 * returns for storing or comparing as a string.
	 */
	public enum ScoreGStatus 
	{
		NEW("NEW"),
		UPLOADING("UPLOADING"),
		UPTODATE("UPTODATE"),
		DELETE("DELETE"),
		DELETING("DELETING"),
		;
		
		private final String rawString;
		
		private ScoreGStatus(String rawString)
		{
			this.rawString = rawString;
		}
		
		public String getRawString()
		{
			return rawString;
		}
	}	
}
