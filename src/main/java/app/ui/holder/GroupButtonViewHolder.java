/*
 * Binds a group filter button labelled with the group name or a fixed show-all text. A click
 * passes posTrue to CartListener.onGroupSelected.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.listener.CartListener;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.PapiGroup;

public class GroupButtonViewHolder extends BaseHolder {

    private Context context;
    private CartListener listener;

    private Button groupButton;

    public GroupButtonViewHolder(final View itemView, Context context, CartListener listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;

        this.groupButton = itemView.findViewById(R.id.groupButton);
    }

    private void onGroupClick(Integer position, View view) {
        listener.onGroupSelected(position);
    }

    public void bind(PapiGroup group, int position, Integer posTrue, boolean showAll) {

        // In show-all mode the group is not read, so the label comes from the string resource
        // alone.
        if (showAll) {
            groupButton.setText(R.string.show_all);
        } else {
            groupButton.setText(group.getName());
        }
        // posTrue is captured on each bind, so a reused button reports its latest group.
        groupButton.setOnClickListener(g -> onGroupClick(posTrue, g));
    }
}
