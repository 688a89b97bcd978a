package intro;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Represents a feature intro that can be conditionally shown.
 *
 */
public interface IntroFeature {

    /**
     * Check if this feature should be shown.
     *
     * @param context Activity context
     * @return true if intro should be shown
     */
    boolean isEligible(Context context);

    /**
     * Show the feature intro.
     *
     * @param context  Activity context
     * @param launcher Activity Result launcher for starting intro with result
     */
    void show(Context context, ActivityResultLauncher<Intent> launcher);

    /**
     * Hooks around show(). Every implementation in this package leaves them empty.
     */
    void onBeforeShow(Context context);

    void onAfterShow(Context context);

    /**
     * Mark this intro as shown so it isn't shown again.
     *
     * @param context Activity context
     */
    void markShown(Context context);
}
