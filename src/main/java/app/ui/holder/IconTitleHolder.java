/*
 * Fills a list row with an icon and a title, both taken from an IconTitleItem's resource ids.
 */
package app.ui.holder;

import app.ui.item.IconTitleItem;
import app.ui.item.ListItem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;

import app.common.ImageLoader;

public class IconTitleHolder extends RecyclerView.ViewHolder implements RowBinder {

    private ImageView iconView;
    private TextView titleText;
    private Context context;

    public IconTitleHolder(@NonNull View itemView, Context context) {
        super(itemView);

        this.context = context;

        iconView = itemView.findViewById(R.id.el_icon);
        titleText = itemView.findViewById(R.id.el_title);
    }

    private Context getContext() {
        return this.context;
    }

    @Override
    public void bind(ListItem item) {
        // Only IconTitleItem rows may be bound here; any other ListItem makes this cast throw
        // ClassCastException.
        IconTitleItem iconItem = (IconTitleItem) item;
        titleText.setText(getContext().getString(iconItem.getTitleRes()));

        // The drawable is resolved with the context's theme so that themed attributes apply, then
        // handed to ImageLoader to place in the icon view.
        ImageLoader.loadDrawable(ResourcesCompat.getDrawable(getContext().getResources(), iconItem.getIconRes(), getContext().getTheme()), iconView, getContext());

    }
}
