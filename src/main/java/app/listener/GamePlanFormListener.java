package app.listener;

/**
 * Fields of the game plan form: name, place and date.
 */
public interface GamePlanFormListener {

    void onNameChanged(String eventName);

    void onPlaceSearchClick();

    void onPlaceCleared();

    void onDatePickerClick();

    void onDateCleared();
}
