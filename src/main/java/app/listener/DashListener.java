package app.listener;

import fi.pelmeza.data.dash.DashFrameModel;

/**
 * Picture frame choice.
 */
public interface DashListener {

    void onFrameSelected(DashFrameModel frameModel);
}
