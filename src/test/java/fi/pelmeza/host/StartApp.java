package fi.pelmeza.host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import fi.pelmeza.InitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app in its host. It starts the backend replacement on the port that
 * the app's settings name, lets Robolectric create UpsiApplication, launches the launcher activity and follows
 * the screens it starts, printing for each its activity class and the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(Backend.PORT);
        try {
            Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Class<? extends Activity> screen = InitialActivity.class;
            for (int shown = 0; screen != null && shown < 10; shown++) {
                Activity activity = Robolectric.buildActivity(screen, next).setup().get();
                ShadowLooper.idleMainLooper();
                System.out.println("== " + activity.getClass().getName());
                print(activity.getWindow().getDecorView());
                next = shadowOf(activity).getNextStartedActivity();
                screen = next == null ? null : Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
