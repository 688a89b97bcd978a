package app.listener;

import android.os.Parcelable;

/**
 * Layout detail row actions.
 */
public interface InfoHandler {

    void onEditLayoutRequested();

    void onMakeLayoutPrivate();

    void onScrollStateChanged(Parcelable listState);
}
