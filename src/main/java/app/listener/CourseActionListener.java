package app.listener;

/**
 * Told when a list or dialog has finished its action and its host should close.
 */
public interface CourseActionListener {

    void onDismissed();
}
