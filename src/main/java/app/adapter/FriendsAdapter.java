/*
 * Feeds a friends screen list in one of two modes, chosen by whether friendList is set. With a
 * friend list, the rows are its users or, when it is empty, a social-login row followed by
 * potential friends. Without one, the rows run nearby users, then recent players, then friends; if
 * any of those three lists is null every row becomes an invite placeholder, and with all four
 * lists null a single invite row is shown. The numeric view types tie getItemCount,
 * getItemViewType, onCreateViewHolder and bindViewHolder together and must stay in step across all
 * four.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.R;
import fi.pelmeza.UserInfoActivity;
import fi.pelmeza.data.MemoryBasedFriendsData;
import fi.pelmeza.data.WrapperDataNotFoundException;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.SimpleUser;

import app.ui.holder.AbstractAvatarHolder;
import app.ui.holder.BaseViewHolder;
import app.ui.holder.PlaceholderHolder2;
import app.ui.holder.SocialLoginHolder;
import app.ui.holder.UserClickViewHolder;
import app.ui.holder.UserItemHolder2;
import app.ui.holder.UserViewHolder;

import app.ui.item.ListItem;

import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List recentUsers;
    private List nearbyUsers;
    private List friends;
    private List friendList;
    private List potentialFriends;

    /**
     * Handed to the social-login row holder both when it is created and again on every bind.
     */
    private CallbackManager listener;
    /**
     * Time of the last accepted tap in elapsed-realtime milliseconds; zero lets the first tap
     * through.
     */
    private long lastClickTime = 0L;

    public FriendsAdapter(Context context, List recentUsers, List friends, List nearbyUsers, List friendList, CallbackManager listener) {
        this.context = context;
        this.friendList = friendList;
        this.friends = friends;
        this.recentUsers = recentUsers;
        this.nearbyUsers = nearbyUsers;
        // Potential friends come from the shared in-memory friends data at construction;
        // setPotentialFriends can replace them later.
        this.potentialFriends = MemoryBasedFriendsData.getInstance().getPotentialFriends();
        this.listener = listener;
    }

    /**
     * Leaves every list null, so the adapter shows exactly one invite row.
     */
    public FriendsAdapter(Context context, CallbackManager listener) {
        this.context = context;
        this.listener = listener;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if(friendList != null) {
            if(friendList.size() != 0) {
                count += friendList.size();
            } else {
                // An empty friend list yields one social-login row plus the potential friends,
                // e.g. three potential friends give four rows.
                count += 1 + (potentialFriends != null ? potentialFriends.size() : 0);
            }
        } else {
            count += (nearbyUsers != null ? nearbyUsers.size() : 0) + (recentUsers != null ? recentUsers.size() : 0) + (friends != null ? friends.size() : 0);
        }

        //Check if inviting someone
        if(friendList == null && nearbyUsers == null && recentUsers == null && friends == null) {
            count++;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // In friend-list mode, friend rows come first (type 3); positions 1 to
        // potentialFriends.size() become potential-friend rows (type 6) only when no friend row
        // matched; anything else, including position 0 of an empty list, is the social-login row
        // (type 5).
        if(friendList != null) {
            if (position >= 0 && position < friendList.size()) {
                return 3;
            } else if (position > 0 && position <= potentialFriends.size()) {
                return 6;
            } else {
                return 5;
            }
        } else if(nearbyUsers == null || recentUsers == null || friends == null) {
            return 4;
        } else if(position >= 0 && position < nearbyUsers.size()) {
            return 2;
        } else if(position >= nearbyUsers.size() && position < nearbyUsers.size() + recentUsers.size()) {
            return 0;
        } else if(position >= nearbyUsers.size() + recentUsers.size() && position < nearbyUsers.size() + recentUsers.size() + friends.size()) {
            return 1;
        } else {
            return 4;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        if(holder.getItemViewType() == 0) {
            AbstractAvatarHolder avatarHolder = (AbstractAvatarHolder) holder;
            avatarHolder.hideBadge();
            // Recent rows subtract the nearby count to index their list; only the first recent row
            // gets the recently-played title, and all others pass null.
            avatarHolder.bind((ListItem) recentUsers.get(position - nearbyUsers.size()), position, position == nearbyUsers.size() ? R.string.title_recently_played : null);

        } else if(holder.getItemViewType() == 1) {
            UserClickViewHolder userClickHolder = (UserClickViewHolder) holder;
            userClickHolder.hideDetails();
            // The last flag is true only on the first friend row, at position nearbyUsers.size() +
            // recentUsers.size().
            userClickHolder.bind((UserBox) friends.get(position - nearbyUsers.size() - recentUsers.size()), position, position == nearbyUsers.size() + recentUsers.size());
        } else if(holder.getItemViewType() == 2) {
            UserItemHolder2 userItemHolder = (UserItemHolder2) holder;
            userItemHolder.reset();
            userItemHolder.bind((UserBox) nearbyUsers.get(position), position);
        } else if(holder.getItemViewType() == 3) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            userViewHolder.recycle();
            userViewHolder.bind((SimpleUser) friendList.get(position), position);
        } else if(holder.getItemViewType() == 5) {
            SocialLoginHolder socialLoginHolder = (SocialLoginHolder) holder;
            socialLoginHolder.setCallbackManager(listener);
            socialLoginHolder.bind();
        } else if(holder.getItemViewType() == 6) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            userViewHolder.recycle();
            // Potential friends start after the social-login row at position 0, hence the minus
            // one.
            userViewHolder.bind((SimpleUser) potentialFriends.get(position - 1), position);
        } else {
            // Invite placeholders need no data and are left unbound.
            PlaceholderHolder2 placeholderHolder = (PlaceholderHolder2) holder;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_avatar_item, parent, false);
            // Avatar rows for recent players open the user info screen for the selected item,
            // which is cast to UserBox.
            return new AbstractAvatarHolder(view, getContext()) {
                @Override
                public void onSelected(ListItem item) {
                    onUserSelected((UserBox) item);
                }
                public void onUserSelected(UserBox user) {
                    openUserInfo(user);
                }
            };
        } else if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_avatar_item, parent, false);
            return new UserClickViewHolder(view, getContext());
        } else if(viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_avatar_item_nearby, parent, false);
            return new UserItemHolder2(view, getContext());
        } else if(viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_friendlist_item, parent, false);
            return new UserViewHolder(view, getContext());
        } else if(viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_social_login_item, parent, false);
            return new SocialLoginHolder(view, getContext(), listener);
        } else if(viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_friendlist_item, parent, false);
            return new UserViewHolder(view, getContext());
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_invite_item, parent, false);
            return new PlaceholderHolder2(view, getContext());
        }
    }

    /**
     * Only swaps the list; the caller has to notify the adapter for the rows to change.
     */
    public void setPotentialFriends(List potentialFriends) {
        this.potentialFriends = potentialFriends;
    }

    /**
     * Opens the user info screen for result with request code 27001, so the context must be an
     * Activity. Taps closer than one second apart are ignored so a quick double tap does not open
     * it twice. If no data exists for the user, the exception is recorded in Crashlytics and a
     * long toast is shown instead.
     */
    public void openUserInfo(final UserBox user) {
        // Return if selected less than 1sec ago
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Set last clicker time
        lastClickTime = SystemClock.elapsedRealtime();

        try {
            Intent intent = new Intent(UserInfoActivity.createIntentForUserBox(getContext(), user.getId(), null));
            ((Activity) getContext()).startActivityForResult(intent, 27001);
        } catch (WrapperDataNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(getContext(), R.string.error_no_data_for_user, Toast.LENGTH_LONG).show();
        }
    }
}
