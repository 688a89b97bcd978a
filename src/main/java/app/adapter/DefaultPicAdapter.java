/*
 * Feeds an AdapterView with square image cells, one for each DefaultPicBox in the list, and loads
 * each cell's picture from the item's URL through ImageLoader.
 */
package app.adapter;

import app.common.ImageLoader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import fi.pelmeza.data.objectbox.DefaultPicBox;

import java.util.List;

public class DefaultPicAdapter extends BaseAdapter {

    private List items;
    private Context context;

    public DefaultPicAdapter(Context appContext, List items) {
        this.context = appContext;
        this.items = items;
    }

    @Override
    public DefaultPicBox getItem(int position) {
        return (DefaultPicBox) items.get(position);
    }

    /**
     * Every item reports id 0, so ids cannot tell items apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        if(items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    // returns an ImageView for each item, reusing recycled views
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView = null;

        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(context);

            // New cells get a fixed 150 by 150 pixel size; recycled cells keep the size they
            // already have.
            imageView.setLayoutParams(new AbsListView.LayoutParams(150,150));
        } else {
            imageView = (ImageView) convertView;
        }
        // The URL is looked up and loaded on every call, so a reused view is pointed at the
        // current item's picture.
        String path = ((DefaultPicBox) items.get(position)).getUrl();
        ImageLoader.loadImage(path, imageView, context);
        return imageView;
    }

}
