package app.listener;

import fi.pelmeza.data.pojo.PapiDisc;

/**
 * A disc tapped in a store list; the int is the analytics event category or row position the list
 * passes along.
 */
public interface DiscListener {

    void onDiscSelected(PapiDisc disc, int position);
}
