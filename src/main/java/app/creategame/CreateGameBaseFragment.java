/*
 * Shared base for the create-game wizard steps. On attach it keeps the host activity and requires
 * that activity to be the ConfigListener. On create it builds the course-layout and user
 * repositories, takes the CreateGameViewModel scoped to the activity, so every step hosted by that
 * activity shares one instance, and reads the billing manager from the application. Subclasses
 * observe that view model and send user choices back through the listener.
 */
package app.creategame;

import billing.BillingManager;

import app.listener.ConfigListener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.CreateGameViewModel;

import app.course.CourseLayoutRepository;
import app.course.UserRepository;

public class CreateGameBaseFragment extends Fragment {

    protected Activity activity;
    protected CourseLayoutRepository layoutRepository;
    protected UserRepository userRepository;
    protected ConfigListener listener;
    protected CreateGameViewModel viewModel;
    protected long layoutGid;
    protected long lastClickMillis = 0;
    protected BillingManager entitlements;

    // ── Lifecycle ──────────────────────────────────────────────────────────

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        try {
            // A host that does not implement ConfigListener fails here at attach time, not later
            // at the first callback.
            listener = (ConfigListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement CreateGameFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutRepository = new CourseLayoutRepository(activity);
        userRepository = new UserRepository(activity);
        viewModel = new ViewModelProvider(requireActivity()).get(CreateGameViewModel.class);
        // The application context is cast to UpsiApplication, so the app must run with that
        // Application class.
        entitlements = ((UpsiApplication) activity.getApplicationContext()).getDataRepository();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The activity is cleared on detach, so helpers that use it, such as hideKeyboard, must
        // only run while the fragment is attached.
        activity = null;
    }

    protected void hideKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
