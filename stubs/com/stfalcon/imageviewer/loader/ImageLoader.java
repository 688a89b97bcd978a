// Stand-in for com.stfalcon.imageviewer.loader.ImageLoader (StfalconImageViewer, not served): the
// app's way of putting one image into an ImageView.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {

    void loadImage(ImageView imageView, T image);
}
