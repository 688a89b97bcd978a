/*
 * Keeps the local ObjectBox copy of users in step with server data. UserBox rows hold friends,
 * friend requests, game players, anonymous users and the signed-in user, told apart by their type,
 * status and GStatus strings. OtherUserBox rows hold the name, picture and frame shown for a user
 * id. Public queries combine those strings with an in-memory filter for active GStatus values.
 * Bulk syncs run inside boxStore.runInTx and then release the thread's store resources. The self
 * rows are rebuilt from UserSession whenever they are read or refreshed.
 */
package app.course;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.objectbox.query.QueryFilter;
import app.prefs.UserSession;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.DashFriend;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.dash.PlayerModel;
import fi.pelmeza.data.objectbox.OtherUserBox;
import fi.pelmeza.data.objectbox.OtherUserBox_;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.objectbox.UserBox_;
import fi.pelmeza.data.pojo.CombinationCode;
import fi.pelmeza.data.pojo.FullUser;
import fi.pelmeza.data.pojo.MergedUser;
import fi.pelmeza.data.pojo.SimpleFriendRequest;
import fi.pelmeza.data.pojo.SimpleUser;
import fi.pelmeza.data.pojo.User;
import fi.pelmeza.service.alarm.AnonymousUserAlarmService;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.Property;
import io.objectbox.exception.DbException;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserRepository {
    /**
     * broadcastProfileUpdate sends this action, and receivers must match this full class-qualified
     * string.
     */
    public static final String UPDATE_PROFILE_ACTION = UserRepository.class.getName() + ".UPDATE_PROFILE";
    private Context context;
    private UserSession session;
    private Box<UserBox> userBox;
    private Box<OtherUserBox> otherUserBox;
    private BoxStore boxStore;

    public UserRepository(Context context) {
        this.context = context;
        this.session = UserSession.getInstance(context);
        // The store comes from the application object, so a null store fails construction at once
        // rather than at the first query.
        this.boxStore = ((UpsiApplication) context.getApplicationContext()).getBoxStore();
        if (this.boxStore == null) {
            throw new RuntimeException("BoxStore null exception - userBox");
        }
        this.userBox = boxStore.boxFor(UserBox.class);
        this.otherUserBox = boxStore.boxFor(OtherUserBox.class);
    }

    // --- Filter factory methods ---

    private QueryFilter isActiveFilter() {
        // The filter runs in Java on each row the database query has already matched.
        return user -> isActiveStatus((UserBox) user);
    }

    private QueryFilter createExcludeFilter(ArrayList filterList) {
        return user -> isNotInListAndActive(filterList, (UserBox) user);
    }

    /**
     * A row counts as active only with GStatus NEW, UPLOADING or UPTODATE, so values such as
     * DELETE or DELETING hide it. A null GStatus throws here because equals is called on it.
     */
    private static boolean isActiveStatus(UserBox user) {
        return user.getGStatus().equals("NEW")
                || user.getGStatus().equals("UPLOADING")
                || user.getGStatus().equals("UPTODATE");
    }

    /**
     * Drops a row whose GId equals that of any UserBox in the list, comparing with equals so boxed
     * values match by value. The list must hold UserBox objects or the cast fails. Example: a list
     * holding GId 7 hides the row with GId 7 even when that row is active.
     */
    private static boolean isNotInListAndActive(ArrayList list, UserBox user) {
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            if (((UserBox) it.next()).getGId().equals(user.getGId())) {
                return false;
            }
        }
        return user.getGStatus().equals("NEW")
                || user.getGStatus().equals("UPLOADING")
                || user.getGStatus().equals("UPTODATE");
    }

    // --- Sync helpers (run inside boxStore.runInTx) ---

    private void syncFriendRequests(List simpleFriendRequests) {
        // The first pass deletes each stored request whose GId matches no incoming sender id.
        // getFriendRequests returns only active rows, so inactive request rows are left in place.
        for (UserBox existing : (List<UserBox>) getFriendRequests()) {
            boolean found = false;
            for (SimpleFriendRequest incoming : (List<SimpleFriendRequest>) simpleFriendRequests) {
                // intValue narrows the stored GId so it can be compared with the int sender id.
                if (incoming.getFrom().getId() == existing.getGId().intValue()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                userBox.remove(existing);
            }
        }

        // The second pass upserts every incoming sender and stores the request id as the status
        // string. removeFriendRequest later finds the row by that same status value.
        for (SimpleFriendRequest request : (List<SimpleFriendRequest>) simpleFriendRequests) {
            this.saveSimpleUser(request.getFrom(), Integer.toString(request.getId()));
        }
    }

    private void syncFriends(List dashFriends) {
        QueryBuilder queryBuilder = this.userBox.query();
        Property statusProperty = UserBox_.status;
        QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
        // The removal candidates are RESOLVED rows other than the current user, with no active
        // filter. A friend in any GStatus is therefore dropped once the server list no longer
        // contains it.
        QueryBuilder builder = queryBuilder.equal(statusProperty, "RESOLVED", order);
        Property typeProperty = UserBox_.type;
        List<UserBox> users = builder.notEqual(typeProperty, "CURRENT_USER", order).build().find();
        for (UserBox existing : users) {
            boolean found = false;
            for (DashFriend incoming : (List<DashFriend>) dashFriends) {
                if (incoming.getId() == existing.getGId().intValue()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.userBox.remove(existing);
            }
        }

        // Every incoming friend is then upserted as RESOLVED, so the committed RESOLVED set
        // mirrors the server list.
        for (DashFriend friend : (List<DashFriend>) dashFriends) {
            saveDashFriend(friend, "RESOLVED");
        }
    }

    private void updateOtherUsers(Integer gid, FullUser user) {
        // Every OtherUserBox with the given gid is rewritten, including its GId, so all matching
        // rows move to the profile's current id.
        List<OtherUserBox> users = this.otherUserBox.query().equal(OtherUserBox_.GId, gid.intValue()).build().find();

        for (OtherUserBox otherUser : users) {
            otherUser.setGId(user.getId().longValue());
            // The name here is first name and last name joined by one space, not the screen name
            // used by the other writers.
            otherUser.setName(user.getFirstName() + " " + user.getLastname());
            otherUser.setPic(user.getPic());
            otherUser.setFrame(user.getFrame());
            this.otherUserBox.put(otherUser);
        }
    }

    /**
     * For each merge, the row for the new id is created or refreshed, updateOtherWriter runs while the old
     * row still exists, and only then is the row for the previous id removed.
     */
    private void saveMergedUsers(List mergedUsers) {
        // One MessageRepository is built per call and reused for every merge in the list.
        MessageRepository messageRepository = new MessageRepository(getContext());
        for (MergedUser mergedUser : (List<MergedUser>) mergedUsers) {
            Property gidProperty = OtherUserBox_.GId;
            // If more than one row has this GId, findUnique throws and runInTx aborts the whole
            // transaction.
            OtherUserBox otherUser = (OtherUserBox) this.otherUserBox.query()
                    .equal(gidProperty, mergedUser.getUser().getId()).build().findUnique();
            if (otherUser == null) {
                // When no row exists yet for the new id, one is created from the merged user's id.
                otherUser = new OtherUserBox(Long.valueOf(mergedUser.getUser().getId()));
            }
            otherUser.setPic(mergedUser.getUser().getPic());
            otherUser.setFrame(mergedUser.getUser().getFrame());
            otherUser.setName(mergedUser.getUser().getScreenname());
            this.otherUserBox.put(otherUser);
            messageRepository.updateOtherWriter(mergedUser.getPreviouslyKnownAs(), otherUser);
            // Example: for user 12 merged into 30, row 30 is written, messages written by 12 are
            // pointed at it, and only then is row 12 deleted.
            OtherUserBox oldOtherUser = (OtherUserBox) this.otherUserBox.query()
                    .equal(gidProperty, mergedUser.getPreviouslyKnownAs().intValue()).build().findUnique();
            if (oldOtherUser != null) {
                this.otherUserBox.remove(oldOtherUser);
            }
        }
    }

    private void removeUserBox(Long gid, Long excludeId) {
        // Deletes every UserBox with this GId except the row whose box id is excludeId, so only
        // the kept row remains for that GId.
        List<UserBox> duplicateUsers = this.userBox.query()
                .equal(UserBox_.GId, gid).and()
                .notEqual(UserBox_.id, excludeId)
                .build().find();
        this.userBox.remove(duplicateUsers);
    }

    // --- Save helpers ---

    private void saveSimpleUser(SimpleUser simpleUser, String status) {
        // The upsert is keyed by GId. An existing row is updated in place; otherwise a new row
        // gets the GId before the shared field copy.
        UserBox userBox = (UserBox) this.userBox.query().equal(UserBox_.GId, simpleUser.getId()).build().findUnique();
        if (userBox == null) {
            userBox = new UserBox();
            userBox.setGId(simpleUser.getId());
            new StringBuilder("Create new userBox for ").append(simpleUser.getName())
                    .append(" GID ").append(simpleUser.getId());
        }
        userBox.setName(simpleUser.getName());
        userBox.setUserName(simpleUser.getUsername());
        userBox.setPic(simpleUser.getPic());
        userBox.setFrame(simpleUser.getFrame());
        userBox.setScreenName(simpleUser.getScreenname());
        userBox.setType(simpleUser.getType());
        userBox.setStatus(status);
        // UPTODATE marks the row as matching the server and keeps it visible to the active filter.
        userBox.setGStatus("UPTODATE");
        this.userBox.put(userBox);

        // Anonymous users get no OtherUserBox. For any other type, the display row looked up with
        // otherUserBox.get is created or refreshed.
        if (!simpleUser.getType().equals("ANONYMOUS")) {
            OtherUserBox otherUser = this.otherUserBox.get(simpleUser.getId());
            if (otherUser == null) {
                otherUser = new OtherUserBox();
                otherUser.setGId((long) simpleUser.getId());
            }
            otherUser.setName(simpleUser.getScreenname());
            otherUser.setPic(simpleUser.getPic());
            otherUser.setFrame(simpleUser.getFrame());
            this.otherUserBox.put(otherUser);
        }
    }

    private void saveDashFriend(DashFriend friend, String status) {
        // This is the same upsert as saveSimpleUser, but it also copies the mute flag and leaves
        // name and username untouched.
        UserBox userBox = (UserBox) this.userBox.query().equal(UserBox_.GId, friend.getId()).build().findUnique();
        if (userBox == null) {
            userBox = new UserBox();
            userBox.setGId(friend.getId());
            new StringBuilder("Create new userBox for ").append(friend.getScreenname())
                    .append(" GID ").append(friend.getId());
        }
        userBox.setPic(friend.getPic());
        userBox.setFrame(friend.getFrame());
        userBox.setScreenName(friend.getScreenname());
        userBox.setType(friend.getUsertype());
        userBox.setStatus(status);
        userBox.setGStatus("UPTODATE");
        userBox.setMuted(friend.isMuted());
        this.userBox.put(userBox);

        if (!friend.getUsertype().equals("ANONYMOUS")) {
            OtherUserBox otherUser = this.otherUserBox.get(friend.getId());
            if (otherUser == null) {
                otherUser = new OtherUserBox();
                otherUser.setGId((long) friend.getId());
            }
            otherUser.setName(friend.getScreenname());
            otherUser.setPic(friend.getPic());
            otherUser.setFrame(friend.getFrame());
            this.otherUserBox.put(otherUser);
        }
    }

    /**
     * Copies only the display fields from a game User, saves the row at once and returns the same
     * instance it was given.
     */
    private UserBox updateFromUser(UserBox userBox, User user) {
        userBox.setScreenName(user.getScreenname());
        userBox.setPic(user.getPic());
        userBox.setFrame(user.getFrame());
        this.userBox.put(userBox);
        return userBox;
    }

    // --- Public API ---

    public void refreshSelf() {
        // The UserBox self row is written before the OtherUserBox row. Both are built
        // independently from the session.
        saveSelfAsUserBox();
        saveSelfAsOtherUser();
    }

    public void broadcastProfileUpdate() {
        Intent updateIntent = new Intent();
        updateIntent.setAction(UPDATE_PROFILE_ACTION);
        // The broadcast intent carries only the action and no extras.
        this.context.sendBroadcast(updateIntent);
    }

    public int countFriends() {
        // Counts by loading the same filtered, sorted list that getFriends returns.
        return buildFriendQuery().find().size();
    }

    public UserBox createPlayerUserBox(UserBox userBox) {
        // These values force the row into the player state. The result is re-read by GId, and that
        // lookup throws if another row shares the GId.
        userBox.setType("NORMAL");
        userBox.setStatus("PLAYER");
        userBox.setGStatus("UPTODATE");
        new StringBuilder("Create new userBox (player) for ").append(userBox.getScreenName())
                .append(" GID ").append(userBox.getGId());
        this.userBox.put(userBox);
        return findUserBoxByGid(userBox.getGId());
    }

    public List updateFromGameModel(GameModel gameModel) {
        List updatedFriends = new ArrayList();
        // Walks every user of every player in the game, and users without a GId are skipped.
        for (PlayerModel player : gameModel.getPlayers()) {
            for (User user : player.getUsers()) {
                if (user.getGId() != null) {
                    Property gidProperty = UserBox_.GId;
                    // The notEqual on the session user id keeps the current user out, and
                    // findFirst takes the first match when several rows share the GId.
                    UserBox userBox = (UserBox) this.userBox.query()
                            .equal(gidProperty, user.getGId())
                            .notEqual(gidProperty, this.session.getUserId().intValue())
                            .build().findFirst();
                    // Muted rows are neither updated nor returned, so the list holds only the rows
                    // actually refreshed.
                    if (userBox != null && !userBox.isMuted()) {
                        updatedFriends.add(updateFromUser(userBox, user));
                    }
                }
            }
        }
        return updatedFriends;
    }

    public Long createAnonymousUser(String firstName, String lastName, String pic) {
        // A new anonymous user has no GId and no status yet. GStatus NEW is one of the values
        // getPendingAnonymousPlayers and getNewAnonymousUserById match on.
        UserBox userBox = new UserBox();
        userBox.setFirstName(firstName);
        userBox.setLastName(lastName);
        userBox.setName(firstName + " " + lastName);
        userBox.setScreenName(firstName + " " + lastName);
        userBox.setType("ANONYMOUS");
        userBox.setPic(pic);
        userBox.setGStatus("NEW");
        // put assigns and returns the local box id. The broadcast carries it under
        // ANONYMOUS_USER_ID, and the caller receives it too.
        Long boxId = this.userBox.put(userBox);

        Intent intent = new Intent(AnonymousUserAlarmService.ANONYMOUS_USER_TRIGGER);
        intent.putExtra(AnonymousUserAlarmService.ANONYMOUS_USER_ID, boxId);
        this.context.sendBroadcast(intent);
        return boxId;
    }

    public List getAnonymousUsers() {
        // The conditions target ANONYMOUS rows whose status is null or is not PLAYER. The active
        // filter then runs in Java, and the results are sorted by name.
        return this.userBox.query()
                .isNull(UserBox_.status).and()
                .equal(UserBox_.type, "ANONYMOUS", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .or().notEqual(UserBox_.status, "PLAYER", QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(UserBox_.type, "ANONYMOUS", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .filter(isActiveFilter())
                .order(UserBox_.name).build().find();
    }

    public List getNotificationFriends() {
        QueryBuilder queryBuilder = this.userBox.query();
        Property statusProperty = UserBox_.status;
        QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
        // ObjectBox combines and()/or() left to right, so the either-flag condition comes first.
        QueryBuilder builder = queryBuilder.equal(UserBox_.hideGameNotifications, true).or()
                .equal(UserBox_.hideGamePlanNotifications, true).and();
        Property typeProperty = UserBox_.type;
        // The remaining conditions limit the match to RESOLVED friends that are neither the
        // current user nor anonymous. The Java active filter then applies.
        return builder.equal(statusProperty, "RESOLVED", order).and()
                .notEqual(typeProperty, "CURRENT_USER", order).and()
                .notEqual(typeProperty, "ANONYMOUS", order)
                .filter(isActiveFilter())
                .build().find();
    }

    public List getPendingAnonymousPlayers() {
        List pendingPlayers = new ArrayList();
        // A DbException is reported to Crashlytics, and the empty list is returned instead of
        // failing the caller.
        try {
            QueryBuilder queryBuilder = this.userBox.query().isNull(UserBox_.status);
            Property gStatusProperty = UserBox_.GStatus;
            QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
            // Uses the same null-or-not-PLAYER shape as getAnonymousUsers, narrowed to GStatus
            // NEW, with no Java filter and no ordering.
            pendingPlayers = queryBuilder.equal(gStatusProperty, "NEW", order).and()
                    .equal(UserBox_.type, "ANONYMOUS", order).or()
                    .notEqual(UserBox_.status, "PLAYER", order).and()
                    .equal(gStatusProperty, "NEW", order).and()
                    .equal(UserBox_.type, "ANONYMOUS", order)
                    .build().find();
        } catch (DbException ex) {
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (Exception crashlyticsError) {
                Log.e(getClass().getName(), "Failed to log exception to Crashlytics", crashlyticsError);
            }
        }
        return pendingPlayers;
    }

    public UserBox getAnonymousPlayerByGid(Integer gid) {
        QueryBuilder queryBuilder = this.userBox.query();
        Property statusProperty = UserBox_.status;
        QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
        // Matches an ANONYMOUS row with this GId whose status is not PLAYER. A null gid throws on
        // intValue.
        return (UserBox) queryBuilder.notEqual(statusProperty, "PLAYER", order).and()
                .equal(UserBox_.GId, gid.intValue()).and()
                .equal(UserBox_.type, "ANONYMOUS", order)
                .build().findUnique();
    }

    public List getNewAnonymousUserById(Long userBoxId) {
        List result = new ArrayList();
        // Returns the single NEW anonymous row for this box id wrapped in a list. Once the row is
        // no longer NEW or has been removed, callers get an empty list rather than null.
        UserBox userBox = (UserBox) this.userBox.query()
                .equal(UserBox_.id, userBoxId).and()
                .equal(UserBox_.GStatus, "NEW", QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(UserBox_.type, "ANONYMOUS", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findUnique();
        if (userBox != null) {
            result.add(userBox);
        }
        return result;
    }

    public UserBox getAnonymousUserById(Long userBoxId) {
        return (UserBox) this.userBox.query()
                .equal(UserBox_.id, userBoxId).and()
                .equal(UserBox_.type, "ANONYMOUS", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findUnique();
    }

    public UserBox getSelfUserBox() {
        UserBox userBox = (UserBox) this.userBox.query()
                .equal(UserBox_.GId, this.session.getUserId().intValue()).and()
                .equal(UserBox_.type, "CURRENT_USER", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findUnique();
        // A missing self row is created from the session on demand, so this method never returns
        // null.
        return userBox == null ? saveSelfAsUserBox() : userBox;
    }

    public OtherUserBox getSelfOtherUser() {
        // The self OtherUserBox is rewritten from the session on every call before it is returned.
        return saveSelfAsOtherUser();
    }

    public UserBox getFriendByGid(Integer gid) {
        QueryBuilder queryBuilder = this.userBox.query().equal(UserBox_.GId, gid.intValue()).and();
        Property statusProperty = UserBox_.status;
        QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
        // Excluding PLAYER and RESOLVED leaves pending request rows. The match is therefore a
        // request from that gid, not an accepted friend.
        QueryBuilder builder = queryBuilder.notEqual(statusProperty, "PLAYER", order).and()
                .notEqual(statusProperty, "RESOLVED", order).and();
        Property typeProperty = UserBox_.type;
        return (UserBox) builder.notEqual(typeProperty, "CURRENT_USER", order).and()
                .notEqual(typeProperty, "ANONYMOUS", order)
                .build().findUnique();
    }

    public UserBox findByStatusExcludingDeleted(String status) {
        QueryBuilder queryBuilder = this.userBox.query();
        Property statusProperty = UserBox_.status;
        QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
        QueryBuilder builder = queryBuilder.equal(statusProperty, status, order).and()
                .notEqual(statusProperty, "PLAYER", order).and();
        Property typeProperty = UserBox_.type;
        builder = builder.notEqual(typeProperty, "ANONYMOUS", order).and()
                .notEqual(typeProperty, "CURRENT_USER", order).and();
        Property gStatusProperty = UserBox_.GStatus;
        // Rows waiting for deletion are excluded. findUnique expects at most one match, so the
        // name ordering does not decide which row comes back.
        return (UserBox) builder.notEqual(gStatusProperty, "DELETE", order).and()
                .notEqual(gStatusProperty, "DELETING", order)
                .order(UserBox_.name).build().findUnique();
    }

    public List getFriendRequests() {
        QueryBuilder queryBuilder = this.userBox.query();
        Property statusProperty = UserBox_.status;
        QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
        // A request row is any row that is neither anonymous nor self and whose status is neither
        // PLAYER nor RESOLVED. saveSimpleUser stores the request id in that status.
        QueryBuilder builder = queryBuilder.notEqual(statusProperty, "PLAYER", order).and()
                .notEqual(statusProperty, "RESOLVED", order).and();
        Property typeProperty = UserBox_.type;
        return builder.notEqual(typeProperty, "ANONYMOUS", order).and()
                .notEqual(typeProperty, "CURRENT_USER", order)
                .filter(isActiveFilter())
                .order(UserBox_.name).build().find();
    }

    public List getOtherUserGids() {
        List gids = new ArrayList();
        // Reads every OtherUserBox and narrows each GId to an Integer, in the query's default
        // order.
        for (OtherUserBox otherUser : boxStore.boxFor(OtherUserBox.class).query().build().find()) {
            gids.add(Integer.valueOf(otherUser.getGId().intValue()));
        }
        return gids;
    }

    public UserBox getUserBoxById(Long id) {
        // The lookup uses the local box id, not the GId.
        return (UserBox) this.userBox.get(id);
    }

    public UserBox findUserBoxByGid(Integer gid) {
        return (UserBox) this.userBox.query()
                .equal(UserBox_.GId, gid.intValue()).build().findUnique();
    }

    public UserBox findPendingDeleteByGid(Integer gid) {
        QueryBuilder queryBuilder = this.userBox.query().equal(UserBox_.GId, gid.intValue()).and();
        Property typeProperty = UserBox_.type;
        QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
        QueryBuilder builder = queryBuilder.notEqual(typeProperty, "ANONYMOUS", order).and()
                .notEqual(typeProperty, "CURRENT_USER", order).and()
                .equal(UserBox_.status, "RESOLVED", order).and();
        Property gStatusProperty = UserBox_.GStatus;
        // Returns the RESOLVED friend with this GId only while it is not already marked DELETE or
        // DELETING.
        return (UserBox) builder.notEqual(gStatusProperty, "DELETE", order).and()
                .notEqual(gStatusProperty, "DELETING", order)
                .build().findUnique();
    }

    public List getUsersByStatus(String status) {
        return this.userBox.query()
                .equal(UserBox_.status, status, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().find();
    }

    public List<UserBox> getFriends() {
        return buildFriendQuery().find();
    }

    public List getFilteredFriends(ArrayList filterList) {
        // A null or empty exclusion list falls back to the plain friend query. Otherwise the same
        // conditions run with a filter that also drops the listed users.
        if (filterList != null && filterList.size() > 0) {
            QueryBuilder queryBuilder = this.userBox.query();
            Property statusProperty = UserBox_.status;
            QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
            QueryBuilder builder = queryBuilder.equal(statusProperty, "RESOLVED", order).and();
            Property typeProperty = UserBox_.type;
            return builder.notEqual(typeProperty, "CURRENT_USER", order).and()
                    .notEqual(typeProperty, "ANONYMOUS", order)
                    .filter(createExcludeFilter(filterList))
                    .order(UserBox_.name).build().find();
        }
        return buildFriendQuery().find();
    }

    public void removeFriend(int userGid) {
        new StringBuilder("Removing friend from local db with gid: ").append(userGid);
        UserBox userBox = (UserBox) this.userBox.query()
                .equal(UserBox_.GId, userGid).build().findUnique();
        if (userBox != null) {
            new StringBuilder("Removing ").append(userBox.getName()).append(" from local db");
            this.userBox.remove(userBox);
        }
    }

    public void removeFriendRequest(String requestId) {
        new StringBuilder("Removing friend requests from local db with id: ").append(requestId);
        UserBox userBox = (UserBox) this.userBox.query()
                .equal(UserBox_.status, requestId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findUnique();
        if (userBox != null) {
            new StringBuilder("Removing ").append(userBox.getName()).append(" from local db");
            this.userBox.remove(userBox);
        }
    }

    public OtherUserBox updateOtherUser(SimpleUser simpleUser) {
        // Upserts the display row for this user id, keyed by GId, and returns the saved object.
        OtherUserBox otherUser = this.otherUserBox.query()
                .equal(OtherUserBox_.GId, simpleUser.getId()).build().findUnique();
        new StringBuilder("OtherUser update with simpleUser id: ").append(simpleUser.getId());
        if (otherUser == null) {
            otherUser = new OtherUserBox();
            otherUser.setGId(Integer.valueOf(simpleUser.getId()).longValue());
            new StringBuilder("OtherUser without GID, update gid and data - new gid:")
                    .append(simpleUser.getId());
        } else {
            new StringBuilder("OtherUser with GID, update data - gid:").append(simpleUser.getId());
        }
        otherUser.setName(simpleUser.getScreenname());
        otherUser.setPic(simpleUser.getPic());
        otherUser.setFrame(simpleUser.getFrame());
        this.otherUserBox.put(otherUser);
        return otherUser;
    }

    public void setCombinationCode(Long boxId, CombinationCode combinationCode) {
        // boxId is compared against the GId column, and only ANONYMOUS rows change. A null code
        // object or a null code value clears the stored code.
        UserBox userBox = (UserBox) this.userBox.query()
                .equal(UserBox_.GId, boxId).build().findUnique();
        if (userBox != null && userBox.getType().equals("ANONYMOUS")) {
            if (combinationCode != null && combinationCode.getCode() != null) {
                userBox.setCombinationCode(combinationCode.getCode());
            } else {
                userBox.setCombinationCode(null);
            }
            this.userBox.put(userBox);
        }
    }

    public void setMuted(int gid, boolean muted) {
        // Nothing is written when no row has this GId.
        UserBox userBox = (UserBox) this.userBox.query()
                .equal(UserBox_.GId, gid).build().findUnique();
        if (userBox != null) {
            userBox.setMuted(muted);
            this.userBox.put(userBox);
        }
    }

    public void updateFriendRequests(List friendRequests) {
        // The sync runs in one transaction, so removals and upserts commit together.
        // closeThreadResources then frees the store resources held by this thread.
        this.boxStore.runInTx(() -> syncFriendRequests(friendRequests));
        this.boxStore.closeThreadResources();
    }

    public void updateFriends(List friends) {
        this.boxStore.runInTx(() -> syncFriends(friends));
        this.boxStore.closeThreadResources();
        // After the sync, three full queries run only to compute the totals.
        new StringBuilder("Total friends: ").append(getFriends().size())
                .append(" Total anonymous: ").append(getAnonymousUsers().size())
                .append(" Total friendRequests: ").append(getFriendRequests().size());
    }

    public void updateOtherUsersFromProfile(Integer id, FullUser user) {
        // The profile rewrite of OtherUserBox rows commits as a single transaction.
        this.boxStore.runInTx(() -> updateOtherUsers(id, user));
        this.boxStore.closeThreadResources();
    }

    public void updateMergedUsers(List mergedUsers) {
        // All merges in the list commit together, and any failure aborts every one of them.
        this.boxStore.runInTx(() -> saveMergedUsers(mergedUsers));
        this.boxStore.closeThreadResources();
    }

    public void updateGStatus(UserBox userBox, String status) {
        userBox.setGStatus(status);
        // The row is saved at once through a freshly fetched box, with no transaction around it.
        this.boxStore.boxFor(UserBox.class).put(userBox);
    }

    public List saveUsersAsPlayers(List users) {
        List savedUsers = new ArrayList();
        for (Object o : users) {
            User player = (User) o;
            UserBox existingUserBox;
            try {
                // When findUnique raises UniqueViolationException, the handler keeps the first row
                // for the GId, deletes the others and reports the cleanup.
                existingUserBox = (UserBox) this.userBox.query()
                        .equal(UserBox_.GId, player.getGId()).build().findUnique();
            } catch (UniqueViolationException ex) {
                existingUserBox = (UserBox) this.userBox.query()
                        .equal(UserBox_.GId, player.getGId()).build().findFirst();
                if (existingUserBox != null) {
                    removeUserBox(player.getGId(), existingUserBox.getId());
                }
                Log.e(getClass().getSimpleName(), "Remove duplicate user id " + player.getGId());
                FirebaseCrashlytics.getInstance()
                        .recordException(new Exception("Duplicate user : " + player.getGId() + " removed from database"));
            }
            // Only a new row gets status PLAYER and the user type. An existing friend or request
            // keeps its status and type, and the display fields are refreshed in both cases.
            if (existingUserBox == null) {
                new StringBuilder("Create new userBox (player) for ").append(player.getScreenname())
                        .append(" GID ").append(player.getId());
                existingUserBox = new UserBox();
                existingUserBox.setGId(player.getId());
                existingUserBox.setStatus("PLAYER");
                existingUserBox.setType(player.getUsertype());
            }
            existingUserBox.setPic(player.getPic());
            existingUserBox.setFrame(player.getFrame());
            existingUserBox.setScreenName(player.getScreenname());
            existingUserBox.setGStatus("UPTODATE");
            this.userBox.put(existingUserBox);
            savedUsers.add(existingUserBox);
            // Each player, anonymous or not, also has its OtherUserBox display row created or
            // refreshed.
            OtherUserBox otherUser = (OtherUserBox) this.otherUserBox.get(player.getId().intValue());
            if (otherUser == null) {
                otherUser = new OtherUserBox();
                otherUser.setGId((long) player.getId().intValue());
            }
            otherUser.setName(player.getScreenname());
            otherUser.setPic(player.getPic());
            otherUser.setFrame(player.getFrame());
            this.otherUserBox.put(otherUser);
        }
        return savedUsers;
    }

    public void saveSimpleUserStatus(SimpleUser simpleUser, String status) {
        // This is the public entry to the upsert used by syncFriendRequests, and the status string
        // is stored exactly as given.
        saveSimpleUser(simpleUser, status);
    }

    // --- Private helpers ---

    private Query buildFriendQuery() {
        // The base friend query matches RESOLVED rows that are neither self nor anonymous, keeps
        // the active ones and sorts them by name. countFriends, getFriends and getFilteredFriends
        // all use it.
        QueryBuilder queryBuilder = this.userBox.query();
        Property statusProperty = UserBox_.status;
        QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
        QueryBuilder builder = queryBuilder.equal(statusProperty, "RESOLVED", order).and();
        Property typeProperty = UserBox_.type;
        return builder.notEqual(typeProperty, "CURRENT_USER", order).and()
                .notEqual(typeProperty, "ANONYMOUS", order)
                .filter(isActiveFilter())
                .order(UserBox_.name).build();
    }

    private Context getContext() {
        return this.context;
    }

    // --- Self-saving helpers ---

    private OtherUserBox saveSelfAsOtherUser() {
        // Upserts the self display row, keyed by the session user id, with the session's display
        // name, picture and frame.
        OtherUserBox otherUser = this.otherUserBox.query()
                .equal(OtherUserBox_.GId, this.session.getUserId().intValue()).build().findUnique();
        if (otherUser == null) {
            otherUser = new OtherUserBox();
            otherUser.setGId((long) this.session.getUserId().intValue());
        }
        otherUser.setName(this.session.getDisplayName());
        otherUser.setPic(this.session.getProfilePic());
        otherUser.setFrame(this.session.getProfileFrame());
        this.otherUserBox.put(otherUser);
        return otherUser;
    }

    private UserBox saveSelfAsUserBox() {
        // Only a row typed CURRENT_USER counts as self. Every field is then overwritten from the
        // session, including status RESOLVED, yet friend queries still leave this row out because
        // of its type.
        UserBox userBox = (UserBox) this.userBox.query()
                .equal(UserBox_.GId, this.session.getUserId().intValue()).and()
                .equal(UserBox_.type, "CURRENT_USER", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findUnique();
        if (userBox == null) {
            userBox = new UserBox();
            userBox.setGId(this.session.getUserId());
        }
        userBox.setType("CURRENT_USER");
        userBox.setStatus("RESOLVED");
        userBox.setGStatus("UPTODATE");
        userBox.setFirstName(this.session.getFirstName());
        userBox.setLastName(this.session.getLastName());
        userBox.setUserName(this.session.getUsername());
        userBox.setName(this.session.getDisplayName());
        userBox.setScreenName(this.session.getDisplayName());
        userBox.setPic(this.session.getProfilePic());
        userBox.setFrame(this.session.getProfileFrame());
        this.userBox.put(userBox);
        return userBox;
    }
}
