/*
 * Local message store for chat threads, which are identified by a thread key string. Server
 * threads enter through saveThread, which upserts each message by server id (GId) and thread.
 * Locally written messages start with no GId and sync status NEW, and they become UPTODATE through
 * markMessageSynced. A message has two status fields: status tracks read or unread, and GStatus
 * tracks server sync. The *Async methods wrap the writes in a single ObjectBox transaction.
 */
package app.course;

import app.common.DateUtils;
import app.prefs.UserSession;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.GamePlanWrapper;
import fi.pelmeza.data.dash.DashGamePlanModel;
import fi.pelmeza.data.objectbox.MessageBox;
import fi.pelmeza.data.objectbox.MessageBox_;
import fi.pelmeza.data.objectbox.OtherUserBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.SimpleMessage;
import fi.pelmeza.data.pojo.SimpleMessage.MessageGStatus;
import fi.pelmeza.data.pojo.SimpleMessage.MessageStatus;
import fi.pelmeza.data.pojo.SimpleMessageThread;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageRepository {
	private Context context;
	private BoxStore boxStore;
	private Box messageBox;
	private UserSession session;

	public MessageRepository(Context ct){
		context = ct;
		session = UserSession.getInstance(context);
		boxStore = ((UpsiApplication) ct.getApplicationContext()).getBoxStore();
		if (boxStore==null) throw new RuntimeException("BoxStore null exception - messageBox");
		messageBox = boxStore.boxFor(MessageBox.class);
	}

	private Context getContext() {
		return context;
	}

	/* ***
	 *		Private actions
	 *** */
 	private MessageBox buildMessageBox(SimpleMessage m, String threadKey, OtherUserBox owb, UserBox availableUserStub) {
		// An existing message is found by server id together with thread key, so resyncing a
		// thread updates rows instead of duplicating them.
		MessageBox mb = (MessageBox) messageBox.query().equal(MessageBox_.GId, m.getID()).and()
				.equal(MessageBox_.threadKey, threadKey, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();
		if (mb==null) {
			mb = new MessageBox();
			mb.setGId(m.getID());
			// Only newly seen messages start as UNREAD. An existing row keeps the read state it
			// already had.
			mb.setStatus(MessageStatus.UNREAD.getRawString());
		}
		mb.setCreated(DateUtils.normalizeDateToGmt(m.getCreated()));
		mb.setText(m.getText());
		mb.setThreadKey(threadKey);
		mb.setGStatus(MessageGStatus.UPTODATE.getRawString());
		// The writer is stored by the writer's server GId, not by a local box id.
		mb.setOtherWriterBoxId(owb.getGId());
		// The friend link is set only when a user stub pending deletion exists for the writer.
		// Otherwise the previous value is kept.
		if (availableUserStub!=null) mb.setFriendLocalId(availableUserStub.getId());
		return mb;
	}

	private void markThreadRead(String threadKey){
		// Only messages that have a server id are changed. Unsent local messages keep their
		// status.
		List<MessageBox> messages = messageBox.query().equal(MessageBox_.threadKey, threadKey, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
				.notNull(MessageBox_.GId).and()
				.equal(MessageBox_.status, MessageStatus.UNREAD.getRawString(), QueryBuilder.StringOrder.CASE_SENSITIVE)
				.build().find();
		for (MessageBox mb:messages) {
			mb.setStatus(MessageStatus.READ.getRawString());
		}
		messageBox.put(messages);
	}

	private void saveThread(SimpleMessageThread messageThread) {
		UserRepository repo = new UserRepository(getContext());
		for (SimpleMessage sm:messageThread.getMessages()) {
			// The pending-delete stub is looked up before updateOtherUser runs for the same server
			// user.
			UserBox availableUserStub = repo.findPendingDeleteByGid(sm.getUser().getId());
			OtherUserBox owb = repo.updateOtherUser(sm.getUser());
			MessageBox mb = buildMessageBox(sm, messageThread.getKey(), owb, availableUserStub);
			messageBox.put(mb);
		}
	}

	void updateOtherWriter(Integer previousWriterGId, OtherUserBox writer) {
		// Finds messages whose stored writer id equals the previous writer GId and points their
		// otherWriterBox relation at the new writer, one put per message.
		List<MessageBox> deprMessages =
			messageBox.query().equal(MessageBox_.otherWriterBoxId, previousWriterGId)
			.build().find();
		for (MessageBox mb:deprMessages) {
			mb.otherWriterBox.setTarget(writer);
			messageBox.put(mb);
		}
	}

	/* ***
	 *		List queries
	 *** */
	public int countThreadMessages(String threadKey) {
		// Loads all matching rows and returns their count. An unknown thread gives 0.
		return messageBox.query().equal(MessageBox_.threadKey, threadKey, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find().size();
	}

	public int countUnreadMessages(String threadKey) {
		// Messages whose writer id equals the session user's id are excluded, so the user's own
		// messages never count as unread.
		return messageBox.query().equal(MessageBox_.threadKey, threadKey, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
				.equal(MessageBox_.status, MessageStatus.UNREAD.getRawString(), QueryBuilder.StringOrder.CASE_SENSITIVE).and()
				.notEqual(MessageBox_.otherWriterBoxId, session.getUserId().intValue()).build().find().size();
	}

	public List<MessageBox> getThreadMessages(String threadKey) {
		// A null thread key returns null rather than an empty list. The list is ordered oldest
		// first.
		if (threadKey==null) return null;
		return messageBox.query().equal(MessageBox_.threadKey, threadKey, QueryBuilder.StringOrder.CASE_SENSITIVE).order(MessageBox_.created).build().find();
	}

	public List<MessageBox> getThreadMessageIds(String threadKey) {
		if (threadKey==null) return null;
		// Returns only synced messages, those with a server id, in creation order.
		return messageBox.query().equal(MessageBox_.threadKey, threadKey, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
				.notNull(MessageBox_.GId).order(MessageBox_.created).build().find();
	}

	public List<MessageBox> getUnreadMessages(String threadKey) {
		if (threadKey==null) return null;
		// Unlike countUnreadMessages, this includes unread messages written by the session user.
		return messageBox.query().equal(MessageBox_.threadKey, threadKey, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
				.equal(MessageBox_.status, MessageStatus.UNREAD.getRawString(), QueryBuilder.StringOrder.CASE_SENSITIVE)
				.order(MessageBox_.created).build().find();
	}

	public Date getLastOtherMessageDate(String threadKey) {
		if (threadKey==null) return null;
		// Sorted newest first, so the first element is the latest synced message by someone other
		// than the session user.
		List<MessageBox> otherMessages = messageBox.query().equal(MessageBox_.threadKey, threadKey, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
				.notNull(MessageBox_.GId)
				.notEqual(MessageBox_.otherWriterBoxId, session.getUserId().intValue()).orderDesc(MessageBox_.created)
				.build().find();
		if (otherMessages.size()>0) {
			new StringBuilder().append("Last not own message date").append(otherMessages.get(0).getCreated());
			return otherMessages.get(0).getCreated();
		} else return null;
	}
	/* ***
	 *		Single queries
	 *** */
	public MessageBox findByThreadAndGId(String threadKey, Integer gId){
		// Returns null when no message matches.
		return (MessageBox) messageBox.query().equal(MessageBox_.threadKey, threadKey, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
				.equal(MessageBox_.GId, gId).build().findUnique();
	}

	/**
	 * The list holds at most one element: the message with this local id, and only if it is still
	 * NEW.
	 */
	public List<MessageBox> findNewById(Long id){
		List<MessageBox> newList = new ArrayList<>();
		MessageBox tb = (MessageBox) messageBox.query().equal(MessageBox_.id, id).and()
				.equal(MessageBox_.GStatus, MessageGStatus.NEW.getRawString(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();
		if (tb!=null) newList.add(tb);
		return newList;
	}

	public List<MessageBox> getByGStatus(MessageGStatus status){
		return messageBox.query().equal(MessageBox_.GStatus, status.getRawString(), QueryBuilder.StringOrder.CASE_SENSITIVE)
				.build().find();
	}

	public List<MessageBox> getNewMessages() {
		List<MessageBox> list = new ArrayList<>();
		try {
			// Selects unsent local messages: no server id and status NEW.
			list = messageBox.query().isNull(MessageBox_.GId).and()
				.equal(MessageBox_.GStatus, MessageGStatus.NEW.getRawString(), QueryBuilder.StringOrder.CASE_SENSITIVE)
				.build().find();
		} catch (DbException e) {
			// On a database error the exception is reported to Crashlytics and an empty list is
			// returned. If reporting itself fails, the failure is written to the log.
			try {
				FirebaseCrashlytics.getInstance().recordException(e);
			} catch (Exception ex) {
				Log.e(this.getClass().getName(), "Failed to log exception to Crashlytics", ex);
			}
		}
		return list;
	}

	/**
	 * Checks whether the thread has a message whose text equals the plan name, created at or
	 * before the plan's creation time.
	 */
	public boolean hasMatchingMessage(GamePlanWrapper gpm) {
		if (gpm==null) return false;
		MessageBox message = (MessageBox) messageBox.query().equal(MessageBox_.threadKey, gpm.getThread(), QueryBuilder.StringOrder.CASE_SENSITIVE).and()
				.equal(MessageBox_.text, gpm.getName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
				.less(MessageBox_.created, gpm.getCreated()).or().equal(MessageBox_.created, gpm.getCreated()).build().findFirst();
		if (message!=null) {
			return true;
		}
		return false;
	}

	/* ***
	 *		Updates
	 *** */
	// Stores the server id and creation time on a local message and marks it synced
	public void markMessageSynced(MessageBox mb, SimpleMessage m) {
		// The server creation time replaces the local one after normalizing to GMT, so sorting by
		// created stays consistent with messages that come from the server.
		mb.setGId(m.getID());
		mb.setCreated(DateUtils.normalizeDateToGmt(m.getCreated()));
		mb.setStatus(MessageStatus.READ.getRawString());
		mb.setGStatus(MessageGStatus.UPTODATE.getRawString());
		messageBox.put(mb);
	}

	/**
	 * The same object is returned after being persisted.
	 */
	public MessageBox setMessageStatus(MessageBox messageBox2Mark, MessageGStatus status){
		messageBox2Mark.setGStatus(status.getRawString());
		messageBox.put(messageBox2Mark);
		return messageBox2Mark;
	}

	public void markReadUpTo(DashGamePlanModel gpm) {
		// Uses a strict less-than, so a message created at exactly the plan's time stays unread.
		List<MessageBox> messages = messageBox.query().equal(MessageBox_.threadKey, gpm.getThread(), QueryBuilder.StringOrder.CASE_SENSITIVE).and()
				.equal(MessageBox_.status, MessageStatus.UNREAD.getRawString(), QueryBuilder.StringOrder.CASE_SENSITIVE).and()
				.less(MessageBox_.created, gpm.getCreated())
				.build().find();
		for (MessageBox mb:messages) {
			mb.setStatus(MessageStatus.READ.getRawString());
		}
		messageBox.put(messages);
	}

	/* ***
	 *		Delete
	 *** */
	public void deleteMessage(MessageBox mb){
		messageBox.remove(mb);
	}

	/* ***
	 *		ASYNC
	 *** */
	public void markThreadReadAsync(String threadKey) {
		// runInTx runs markThreadRead synchronously on the calling thread and commits it as one
		// transaction. closeThreadResources then frees that thread's ObjectBox resources.
		boxStore.runInTx( () -> this.markThreadRead(threadKey));
		boxStore.closeThreadResources();
	}

	public void saveThreadAsync(SimpleMessageThread messageThread) {
		// The whole thread is saved in one transaction, so a failure part way leaves none of its
		// messages written.
		boxStore.runInTx( () -> this.saveThread(messageThread));
		boxStore.closeThreadResources();
	}

	/* ***
	 *  Inserting
	 *** */
	public Long insertMessage(String text, OtherUserBox sender, Date created, String threadKey) {
		// A null thread key stores nothing and returns null.
		if (threadKey==null) return null;
		MessageBox newMb = new MessageBox();
		newMb.setText(text);
		// The message starts as READ, so its author does not see it as unread. It has no GId and
		// status NEW, so getNewMessages picks it up for sending.
		newMb.setStatus(MessageStatus.READ.getRawString());
		newMb.setGStatus(MessageGStatus.NEW.getRawString());
		newMb.setThreadKey(threadKey);
		newMb.otherWriterBox.setTarget(sender);
		newMb.setCreated(created);
		// Returns the new local id assigned by put.
		return messageBox.put(newMb);
	}

	public void markUpToDateRead(Integer mId) {
		// Only a synced (UPTODATE) message with this server id is marked read. If none exists,
		// nothing changes.
		MessageBox mb = (MessageBox) messageBox.query().equal(MessageBox_.GId, mId).and()
				.equal(MessageBox_.GStatus, MessageGStatus.UPTODATE.getRawString(), QueryBuilder.StringOrder.CASE_SENSITIVE)
				.build().findUnique();
		if (mb!=null) {
			mb.setStatus(MessageStatus.READ.getRawString());
			messageBox.put(mb);
		}
	}

	public void updateOtherWriterAsync(Integer previousWriterGId, OtherUserBox writer) {
		// All writer reassignments for the previous GId commit together in one transaction.
		boxStore.runInTx( () -> this.updateOtherWriter(previousWriterGId, writer));
		boxStore.closeThreadResources();
	}
}
