/*
 * Drives a RecyclerView form for a planned game invite as a sequence of rows: header, message, an
 * optional place row, an optional date row, strategy and footer. The rows list holds InviteRowType
 * entries, and its order is the display order. getItemViewType turns each entry into its int
 * value, onCreateViewHolder inflates one layout per value, and onBindViewHolder passes the
 * adapter's current message, place, date and strategy to the holder. setDate, setPlace, clearDate
 * and clearPlace change those fields, insert or remove the optional rows in place, then call
 * notifyDataSetChanged.
 */
package app.adapter;

import app.ui.holder.DateHolder;
import app.ui.holder.EditTextViewHolder;
import app.ui.holder.InviteHolder;
import app.ui.holder.InviteViewHolder;
import app.ui.holder.CourseStatusViewHolder;
import app.ui.holder.UserProfileViewHolder;

import app.listener.GamePlanFormListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.GamePlanWrapper;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GameInviteAdapter extends RecyclerView.Adapter
{
	/**
	 * Each constant's value is the int view type RecyclerView receives, and both create and bind
	 * dispatch on it, so no two constants may share a value.
	 */
	private enum InviteRowType
	{
		HEADER(0),
		MESSAGE(1),
		PLACE(2),
		DATE(3),
		STRATEGY(4),
		FOOTER(5);

		final int value;

		private InviteRowType(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	private NewCourseLayoutBox place;
	private String message;
	private PlannedGameInviteStrategy strategy;
	private Date date;
	private ArrayList strategyItems;
	private ArrayList footerItems;
	private List rows;
	private GamePlanFormListener inviteListener;
	private Context context;
	private boolean hasWrapper;

	public GameInviteAdapter(Context context, GamePlanFormListener listener, String message,
	                         PlannedGameInviteStrategy strategy, Date date, NewCourseLayoutBox place,
	                         ArrayList strategyItems, ArrayList footerItems, GamePlanWrapper wrapper)
	{
		this.inviteListener = listener;
		this.context = context;
		this.message = message;
		this.strategy = strategy;
		this.date = date;
		this.place = place;
		this.strategyItems = strategyItems;
		this.footerItems = footerItems;
		// Only whether a GamePlanWrapper was supplied is kept, not the wrapper itself; the flag is
		// passed on to the strategy and footer holders.
		this.hasWrapper = wrapper != null;
		this.rows = new ArrayList<>();

		// Starting order is HEADER 0 and MESSAGE 1, then PLACE and DATE only when non-null, then
		// STRATEGY and FOOTER. For example, a date without a place puts DATE at index 2 and
		// STRATEGY at 3.
		rows.add(InviteRowType.HEADER);
		rows.add(InviteRowType.MESSAGE);

		if (place != null)
		{
			rows.add(InviteRowType.PLACE);
		}

		if (date != null)
		{
			rows.add(InviteRowType.DATE);
		}

		rows.add(InviteRowType.STRATEGY);
		rows.add(InviteRowType.FOOTER);
	}

	/**
	 * Only stores the text and notifies nothing, so the message row shows the new value the next
	 * time it is bound.
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setDate(Date date)
	{
		this.date = date;

		boolean dateFound = false;
		boolean placeFound = false;

		// PLACE comes before DATE in rows, so placeFound is already set by the time the DATE entry
		// is reached or removed.
		for (InviteRowType type : (List<InviteRowType>) rows)
		{
			if(type.equals(InviteRowType.DATE))
			{
				if(date == null)
				{
					rows.remove(type);
					// The list was modified, so iteration must stop here
					break;
				}

				dateFound = true;
			}
			if(type.equals(InviteRowType.PLACE))
			{
				placeFound = true;
			}
		}

		// The missing DATE row goes right after PLACE: index 3 when HEADER, MESSAGE and PLACE
		// precede it, index 2 when only HEADER and MESSAGE do. A null date with no DATE row leaves
		// rows unchanged.
		if(!dateFound && date != null)
		{
			if(placeFound)
			{
				rows.add(3, InviteRowType.DATE);
			}
			else
			{
				rows.add(2, InviteRowType.DATE);
			}
		}

		notifyDataSetChanged();
	}

	public void setPlace(NewCourseLayoutBox place)
	{
		this.place = place;

		boolean found = false;

		for (InviteRowType type : (List<InviteRowType>)rows)
		{
			if(type.equals(InviteRowType.PLACE))
			{
				found = true;
			}
		}

		// A null place does not remove an existing PLACE row; clearPlace does that. Such a row
		// stays and onBindViewHolder skips binding it. A new PLACE row always goes to index 2,
		// ahead of any DATE row.
		if(!found && place != null)
		{
			rows.add(2, InviteRowType.PLACE);
		}

		notifyDataSetChanged();
	}

	public void setFooterItems(ArrayList footerItems)
	{
		this.footerItems = footerItems;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount()
	{
		return rows.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		// Rows hold enum constants, so the view type is the constant's int value, which
		// onCreateViewHolder and onBindViewHolder compare against.
		return ((InviteRowType) rows.get(position)).getValue();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Dispatches on the holder's own view type, so each cast matches the class
		// onCreateViewHolder built for that value. The strategy row is also told whether a date
		// and a place are currently set.
		if (holder.getItemViewType() == InviteRowType.HEADER.getValue())
		{
			((UserProfileViewHolder) holder).bind();
		}
		else if (holder.getItemViewType() == InviteRowType.MESSAGE.getValue())
		{
			((EditTextViewHolder) holder).bind(message);
		}
		else if (holder.getItemViewType() == InviteRowType.PLACE.getValue())
		{
			// PLACE and DATE holders are left as they are while their value is null.
			if (place != null)
			{
				((InviteViewHolder) holder).bind(strategy, place);
			}
		}
		else if (holder.getItemViewType() == InviteRowType.DATE.getValue())
		{
			if (date != null)
			{
				((DateHolder) holder).bind(date);
			}
		}
		else if (holder.getItemViewType() == InviteRowType.STRATEGY.getValue())
		{
			((InviteHolder) holder).bind(strategy,
			                             date != null,
			                             place != null,
			                             strategyItems,
			                             footerItems,
			                             hasWrapper);
		}
		else if (holder.getItemViewType() == InviteRowType.FOOTER.getValue())
		{
			((CourseStatusViewHolder) holder).bindStatus(place, strategy, hasWrapper, footerItems);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder = null;

		if (viewType == InviteRowType.HEADER.getValue())
		{
			// Views are inflated with the parent's context and attachToRoot false, because
			// RecyclerView attaches them itself; the holders get the adapter's own context.
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_invite_header, parent, false);

			holder = new UserProfileViewHolder(view, context);
		}
		else if (viewType == InviteRowType.MESSAGE.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_add_edit_text, parent, false);

			holder = new EditTextViewHolder(view, context, inviteListener);
		}
		else if (viewType == InviteRowType.PLACE.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_select_place_, parent, false);

			holder = new InviteViewHolder(view, context, inviteListener);
		}
		else if (viewType == InviteRowType.DATE.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_add_date, parent, false);

			holder = new DateHolder(view, context, inviteListener);
		}
		else if (viewType == InviteRowType.STRATEGY.getValue())
		{
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_users_list, parent, false);

			holder = new InviteHolder(view, context, inviteListener);
		}
		else
		{
			// Any value not matched above, FOOTER included, gets the footer layout and a
			// CourseStatusViewHolder.
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_invite_footer, parent, false);

			holder = new CourseStatusViewHolder(view, context);
		}

		return holder;
	}

	public Date getDate()
	{
		return date;
	}

	/**
	 * A boxed Integer, so a missing place is returned as null instead of a number.
	 */
	public Integer getPlaceId()
	{
		return place != null ? place.getGId() : null;
	}

	public NewCourseLayoutBox getPlace()
	{
		return place;
	}

	public String getMessage()
	{
		return message;
	}

	public void clearDate()
	{
		date = null;

		// Iterator.remove deletes during the walk without a ConcurrentModificationException, and
		// the loop drops every DATE entry, not just the first.
		Iterator<InviteRowType> iterator = rows.iterator();

		while (iterator.hasNext())
		{
			InviteRowType type = iterator.next();
			if(type.equals(InviteRowType.DATE))
			{
				iterator.remove();
			}
		}
		notifyDataSetChanged();
	}

	public void clearPlace()
	{
		place = null;

		// Same walk as clearDate but for PLACE. A DATE row that followed it moves down to index 2.
		Iterator<InviteRowType> iterator = rows.iterator();

		while (iterator.hasNext())
		{
			InviteRowType type = iterator.next();
			if(type.equals(InviteRowType.PLACE))
			{
				iterator.remove();
			}
		}
		notifyDataSetChanged();
	}
}
