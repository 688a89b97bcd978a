package app.listener;

import fi.pelmeza.data.dash.ThrowModel;

/**
 * A measured throw picked from a list.
 */
public interface ThrowListener {

    void onThrowSelected(ThrowModel selectedModel);
}
