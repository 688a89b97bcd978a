package app.listener;

/**
 * On/off switch row.
 */
public interface SliderListener {

    void onSwitchedOn();

    void onSwitchedOff();
}
