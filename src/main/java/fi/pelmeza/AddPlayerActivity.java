/*
 * Lets the user create a local anonymous player from a first name, last name and an avatar chosen
 * in a scaling horizontal scroller, returning the new user's ID as the activity result. Avatars
 * are read from DefaultPicRepository; when none are stored, AccountWorker is asked to download the
 * list, and pictureReceiver, registered from onStart to onStop, shows them on a 200 result. A -1
 * result schedules a single retry 15 seconds later through retryTimer, which onDestroy cancels.
 * The progress view stays visible until pictures are displayed.
 */
package fi.pelmeza;

import app.dialog.ErrorDialogs;
import app.adapter.PicturesAdapter;
import app.course.DefaultPicRepository;
import app.course.UserRepository;
import app.prefs.SettingsPrefs;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import fi.pelmeza.data.objectbox.DefaultPicBox;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddPlayerActivity extends BaseProgressActivity {

	/**
	 * Result extra key carrying the Long ID returned by createAnonymousUser.
	 */
	public static final String EXTRA_ANON_USER = AddPlayerActivity.class.getName() + ".ANON_USER";
	private final IntentFilter pictureFilter =
			new IntentFilter(AccountWorker.REQUEST_UPDATE_DEFAULT_PICS);
	private DiscreteScrollView pictureScroller;
	private Toolbar toolbar;
	private Button addButton;
	private PicturesAdapter pictureAdapter;
	/**
	 * Index the scroller moves to after pictures load; stays 0 when there are two or fewer
	 * pictures.
	 */
	private int selectedPosition = 0;
	/**
	 * Holds at most one pending retry, since scheduleRetry cancels any earlier timer before
	 * creating a new one.
	 */
	private Timer retryTimer;

	//<editor-fold desc="******** ACTIVITY LIFECYCLE **********************************************************">
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		final UpsiApplication app = (UpsiApplication) getApplicationContext();
		// The theme depends on whether the data repository reports active and is set before
		// setContentView so the layout inflates with it.
		int theme = SettingsPrefs.getInstance(this)
				.getThemeRes(app.getDataRepository()
						.isActive());

		setTheme(theme);
		setContentView(R.layout.activity_add_player);

		// The form is inflated with the content view as parent but not attached, which gives it
		// layout params for addContentView to add it over the base layout.
		View fragment = getLayoutInflater()
				.inflate(R.layout.fragment_add_player, findViewById(android.R.id.content),
						false);
		addContentView(fragment, fragment.getLayoutParams());
		statusView = findViewById(R.id.statusView);
		layoutView = fragment.findViewById(R.id.layoutView);
		addButton = fragment.findViewById(R.id.addBtn);
		addButton.setOnClickListener(this::onAddClicked);

		setProgressImmediate(false);

		// load user avatars
		DefaultPicRepository repo = new DefaultPicRepository(this);
		List<DefaultPicBox> pics = repo.getPics();

		// set up avatar picker
		pictureAdapter = new PicturesAdapter(this);
		pictureScroller = fragment.findViewById(R.id.pictureRecycler);
		pictureScroller.setAdapter(pictureAdapter);

		// The centered item grows up to 1.05 scale and neighbours shrink to 0.8, pivoting at
		// bottom center.
		pictureScroller.setItemTransformer(new ScaleTransformer.Builder()
				.setMaxScale(1.05f)
				.setMinScale(0.8f)
				.setPivotX(Pivot.X.CENTER)
				.setPivotY(Pivot.Y.BOTTOM)
				.build());
		// display existing pics
		if (pics != null && pics.size() > 0) {
			displayDefaultPictures(pics);
		} else {
			// load pictures from server
			requestDefaultPictures();
		}

		setupToolbar();
	}

	private void displayDefaultPictures(List<DefaultPicBox> pics) {

		DefaultPicRepository repo = new DefaultPicRepository(this);
		pictureAdapter.setPictures(pics);
		pictureAdapter.notifyDataSetChanged();
		// focus on a random picture
		if (pics.size() > 2) {
			selectedPosition = repo.randomInt(0, pics.size() - 1);
			pictureScroller.postDelayed(this::scrollToSelected, 100L);
		}
		// hide loadingView
		showProgressAsync(false);
	}

	private void setupToolbar() {

		toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_add_player);
		toolbar.setNavigationOnClickListener(this::onNavigationClicked);
	}

	//<editor-fold desc="******** METHODS TO HANDLE BUTTON CLICK EVENTS *********************************************">


	private void addAnonymousFriend() {

		hideKeyboard();
		// check validity of text input
		EditText inputFirstName = findViewById(R.id.firstNameInputView);
		EditText inputLastName = findViewById(R.id.lastNameInputView);
		// The first name is checked before the last name, so one tap shows at most one field
		// error.
		if (TextUtils.isEmpty(inputFirstName.getText().toString()
				.trim())) {
			// let's set error
			inputFirstName.setError(getString(R.string.empty_field_error));
			inputFirstName.requestFocus();
		} else if (TextUtils.isEmpty(inputLastName.getText().toString()
				.trim())) {
			inputLastName.setError(getString(R.string.empty_field_error));
			inputLastName.requestFocus();
		} else {
			// try to create anonymous user
			logEvent("friend_added_anon");
			String firstName = inputFirstName.getText().toString().trim();
			String lastName = inputLastName.getText().toString().trim();
			// The avatar is whichever item the scroller currently shows, which can differ from
			// selectedPosition after the user scrolls.
			String pic = pictureAdapter.getPictureUrl(pictureScroller.getCurrentItem());
			UserRepository repo =
					new UserRepository(this);
			Long id = repo.createAnonymousUser(firstName, lastName, pic);
			Intent data = new Intent();
			data.putExtra(EXTRA_ANON_USER, id);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void requestDefaultPictures() {

		AccountWorker.getDefaultPicturesList(this);
	}

	private void hideKeyboard() {

		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager hideMethod =
					(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			hideMethod.hideSoftInputFromWindow(currentFocus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the toolbar home item finishes here; other items go to the superclass.
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		finish();
		return true;
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onStart() {

		super.onStart();
		registerReceiver(pictureReceiver, pictureFilter);
	}

	@Override
	public void onStop() {

		super.onStop();
		unregisterReceiver(pictureReceiver);
	}

	@Override
	protected void onDestroy() {

		// Cancelling before destruction stops a pending retry from requesting pictures afterwards.
		if (retryTimer != null) retryTimer.cancel();
		super.onDestroy();
	}
	//</editor-fold>

	private void onAddClicked(View v) {

		addAnonymousFriend();
	}

	private void scrollToSelected() {

		// Skips the scroll when selectedPosition is beyond the adapter's current item count.
		if (selectedPosition < pictureScroller.getAdapter()
				.getItemCount()) {
			pictureScroller.smoothScrollToPosition(selectedPosition);
		}
	}

	private void onNavigationClicked(View navBtn) {

		onBackPressed();

	}

	//<editor-fold desc="******** STATIC INTENT CREATOR METHOD **********************************************">

	public static Intent createIntent(Context context) {

		return new Intent(context, AddPlayerActivity.class);
	}
	//</editor-fold>

	//<editor-fold desc="******** SERVICE HANDLING BROADCAST RECEIVERS **********************************************">

	private final BroadcastReceiver pictureReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing extra reads as 0 and falls into the plain error branch.
			int response = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
			if (response == 200) {
				// load the downloaded avatar list
				DefaultPicRepository repo =
						new DefaultPicRepository(AddPlayerActivity.this);
				List<DefaultPicBox> pics = repo.getPics();
				displayDefaultPictures(pics);
			} else if (response == -1) {
				// Only -1 schedules a retry; other failure codes show the error without retrying.
				scheduleRetry();
				// show error
				ErrorDialogs.showError(context, response);
			} else {
				ErrorDialogs.showError(context, response);
			}
		}
	};

	private void scheduleRetry() {

		if (retryTimer != null) retryTimer.cancel();
		retryTimer = new Timer();
		// One-shot task that runs after 15000 ms on the Timer's own thread and calls
		// requestDefaultPictures.
		retryTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				requestDefaultPictures();
			}
		}, 15000L);
	}
	//</editor-fold>
}
