// Stand-in for com.stfalcon.imageviewer.listeners.OnImageChangeListener (StfalconImageViewer, not
// served): told the position of the image paged to.
package com.stfalcon.imageviewer.listeners;

public interface OnImageChangeListener {

    void onImageChange(int position);
}
