/*
 * Friends summary row with two links. bind reads friend requests and friends from a new
 * UserRepository each time and picks one status text. It then wires the count text and both links
 * to ActionCallbacks, which open the friends list, the measure list and user info.
 */
package app.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import app.course.UserRepository;

import fi.pelmeza.R;

import app.listener.ActionCallbacks;

public class MembershipHolder extends AppViewHolder {

    private TextView countView;
    private TextView secondLinkView;
    private TextView firstLinkView;

    private Context context;
    private ActionCallbacks listener;

    public MembershipHolder(final View itemView, Context context, ActionCallbacks listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;

        this.countView = itemView.findViewById(R.id.twFriendCount);
        this.firstLinkView = itemView.findViewById(R.id.twFirstLink);
        this.secondLinkView = itemView.findViewById(R.id.twSecondLink);
    }

    private Context getContext() {
        return context;
    }

    public void bind() {

        final MembershipHolder self = this;
        final Resources resources = getContext().getResources();

        // The repository is read on every bind, so the text reflects the data as it was at bind
        // time.
        UserRepository userRepository = new UserRepository(getContext());
        List<?> requests = userRepository.getFriendRequests();
        List<?> friends = userRepository.getFriends();

        // Pending requests win: 2 requests with 0 friends shows the request count filled with 2;
        // with no requests, 0 friends shows txt_friends_none and any number of friends shows
        // txt_friends_invite.
        if (requests.size() > 0) {
            this.countView.setText(resources.getString(R.string.txt_friends_request_count, requests.size()));
        } else if (friends.size() == 0) {
            this.countView.setText(R.string.txt_friends_none);
        } else {
            this.countView.setText(R.string.txt_friends_invite);
        }

        this.countView.setOnClickListener(v -> self.onCountClick(v));
        this.secondLinkView.setOnClickListener(v -> self.onSecondLinkClick(v));
        this.firstLinkView.setOnClickListener(v -> self.onFirstLinkClick(v));
    }

    private void onCountClick(View v) {
        this.listener.openFriends();
    }

    private void onSecondLinkClick(View v) {
        this.listener.openMeasureList();
    }

    private void onFirstLinkClick(View v) {
        this.listener.openUserInfo();
    }
}
