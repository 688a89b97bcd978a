package app.listener;

import fi.pelmeza.data.pojo.PapiDisc;

/**
 * Long press on a disc row of the product lists.
 */
public interface ActionListener {

    void onDiscSelected(PapiDisc disc);
}
