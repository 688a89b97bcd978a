/*
 * Builds the app's settings screen entirely in code and reacts to taps on its entries. The
 * activity sets the theme, enables the up arrow and places SettingsFragment as its whole content.
 * The fragment assembles a PreferenceScreen of categories in a fixed order: premium when the
 * billing manager reports an active user, then game, units, notifications and others, and admin
 * for admin sessions. Each clickable entry is bound to one handler method. The preference
 * framework stores switch and list values under their keys, while unit summaries come from
 * SettingsPrefs and default backend URLs from ApiClientProvider2.
 */
package fi.pelmeza;

import app.notification.NotificationChannels;

import api.ApiClientProvider2;

import app.common.MarkerFactory;
import app.common.ScoreStatsUtil;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import billing.BillingManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Hosts SettingsFragment as its only content; the action bar's up arrow closes this activity
 * instead of navigating to a declared parent.
 */
public class SettingsActivity extends BaseProgressActivity {

	/**
	 * The up arrow is shown only when the current theme provides an action bar; with no action bar
	 * this step does nothing.
	 */
	private void setupActionBar(){
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Settings);

		setupActionBar();

		// Display the fragment as the main content.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new SettingsFragment())
				.commit();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The up arrow finishes this activity, returning to whichever screen started it; returning
		// true marks the item as handled.
		if (id == android.R.id.home){
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds every preference programmatically in onCreatePreferences, so the screen's content and
	 * order are defined only by the calls below.
	 */
	public static class SettingsFragment extends PreferenceFragmentCompat {

		// Feature availability
		private boolean hasPuttingStats = false;
		/**
		 * Both flags are computed once in onCreatePreferences and only decide whether the matching
		 * premium switches are added.
		 */
		private boolean hasGps = false;

		// Billing
		private BillingManager user;

		// Analytics
		private FirebaseAnalytics analytics;

		/**
		 * Maps the stored metric flag to a position in the temperature entries array: metric gives
		 * 1 and non-metric gives 0, so the entries must list the non-metric unit first.
		 */
		private int temperatureUnitIndex(){
			boolean temp = SettingsPrefs.getInstance(getActivity()).isMetricTemperature();
			return temp ? 1 : 0;
		}

		/**
		 * Same mapping as temperatureUnitIndex, for the wind entries array.
		 */
		private int windUnitIndex(){
			boolean wind = SettingsPrefs.getInstance(getActivity()).isMetricWind();
			return wind ? 1 : 0;
		}

		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			// The session is used only for the admin check near the end.
			UserSession userSession = UserSession.getInstance(getActivity());
			Context prefContext = getPreferenceManager().getContext();
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(prefContext);

			// Reference to billing manager
			user = ((UpsiApplication) prefContext.getApplicationContext()).getDataRepository();
			// Kept in fields because the theme and service-status handlers log analytics events
			// after the screen is built.
			analytics = ((UpsiApplication) prefContext.getApplicationContext()).getAnalytics();

			hasGps = MarkerFactory.isVirtualMapEnabled(prefContext);
			hasPuttingStats = ScoreStatsUtil.isPuttingStatsShown(prefContext);

			// Create pro category
			if (user.isActive()){
				// The premium category and its switches are created only when the billing manager
				// reports an active user; otherwise none of these entries appear, though nothing
				// here clears their stored values.
				PreferenceCategory proCategory = new PreferenceCategory(prefContext);
				proCategory.setKey("pro");
				proCategory.setTitle(getString(R.string.SETTINGS_PREMIUM));
				screen.addPreference(proCategory);

				// Pro theme preference
				SwitchPreference themePref = new SwitchPreference(prefContext);
				themePref.setTitle(getString(R.string.SETTINGS_THEME));
				themePref.setKey("upsiTheme");
				themePref.setDefaultValue(false);
				themePref.setSummaryOn(getString(R.string.SETTINGS_THEME_ON));
				themePref.setSummaryOff(getString(R.string.SETTINGS_THEME_OFF));
				// The theme switch is the only switch given a click listener; onThemeChanged logs
				// the choice and sets an OK result for the caller.
				themePref.setOnPreferenceClickListener(this::onThemeChanged);
				proCategory.addPreference(themePref);

				// Add pro preferences
				if (hasGps){
					// Offered only when the virtual map is enabled for this context; defaults to
					// on.
					SwitchPreference gpsLocationPref = new SwitchPreference(prefContext);
					gpsLocationPref.setTitle(getString(R.string.SETTINGS_GPS_LOCATION));
					gpsLocationPref.setKey("pref_game_gps_location");
					gpsLocationPref.setDefaultValue(true);
					gpsLocationPref.setSummaryOn(getString(R.string.SETTINGS_GPS_LOCATION_ON));
					gpsLocationPref.setSummaryOff(getString(R.string.SETTINGS_GPS_LOCATION_OFF));

					proCategory.addPreference(gpsLocationPref);
				}
				if (hasPuttingStats){
					// Follows the same pattern as the GPS switch, gated by ScoreStatsUtil instead.
					SwitchPreference showPuttingStats = new SwitchPreference(prefContext);
					showPuttingStats.setTitle(getString(R.string.SETTINGS_PUTTING_STATS));
					showPuttingStats.setKey("pref_game_putting_stats");
					showPuttingStats.setDefaultValue(true);
					showPuttingStats.setSummaryOn(getString(R.string.SETTINGS_PUTTING_STATS_ON));
					showPuttingStats.setSummaryOff(getString(R.string.SETTINGS_PUTTING_STATS_OFF));
					proCategory.addPreference(showPuttingStats);
				}
			}

			// Create game category
			PreferenceCategory gameCategory = new PreferenceCategory(prefContext);
			// The game category is always shown. Its six switches are created first and added
			// together below, and their on-screen order follows the addPreference calls.
			gameCategory.setKey("game");
			gameCategory.setTitle(getString(R.string.SETTINGS_GAME));
			screen.addPreference(gameCategory);

			// Input style -preference
			SwitchPreference inputPref = new SwitchPreference(prefContext);
			inputPref.setTitle(getString(R.string.SETTINGS_PAR_RELATIVE_INPUT));
			// Other code reads this value by key, so renaming the key would leave users' stored
			// choices behind under the old key.
			inputPref.setKey("score_input_pref_par_relative");
			inputPref.setDefaultValue(false);
			inputPref.setSummaryOn(getString(R.string.SETTINGS_PAR_RELATIVE_ON));
			inputPref.setSummaryOff(getString(R.string.SETTINGS_PAR_RELATIVE_OFF));

			// Par relative -preference
			SwitchPreference inputLastHolePref = new SwitchPreference(prefContext);
			// Reuses the par-relative on/off summaries of the input-style switch above.
			inputLastHolePref.setTitle(getString(R.string.SETTINGS_TOTAL_PAR_RELATIVE));
			inputLastHolePref.setKey("pref_scores_total_par_relative");
			inputLastHolePref.setDefaultValue(true);
			inputLastHolePref.setSummaryOn(getString(R.string.SETTINGS_PAR_RELATIVE_ON));
			inputLastHolePref.setSummaryOff(getString(R.string.SETTINGS_PAR_RELATIVE_OFF));

			// Total score view -preference
			SwitchPreference totalScoreView = new SwitchPreference(prefContext);
			totalScoreView.setTitle(getString(R.string.SETTINGS_TOTAL_SCORE));
			totalScoreView.setKey("pref_scores_total");
			totalScoreView.setDefaultValue(true);
			totalScoreView.setSummaryOn(getString(R.string.SETTINGS_TOTAL_SCORE_ON));
			totalScoreView.setSummaryOff(getString(R.string.SETTINGS_TOTAL_SCORE_OFF));

			// Right hand-preference
			SwitchPreference rightHandedPref = new SwitchPreference(prefContext);
			rightHandedPref.setTitle(getString(R.string.SETTINGS_RIGHT_HANDED));
			rightHandedPref.setKey("score_input_pref_right_hand");
			rightHandedPref.setDefaultValue(true);
			rightHandedPref.setSummaryOn(getString(R.string.SETTINGS_RIGHT_HANDED_ON));
			rightHandedPref.setSummaryOff(getString(R.string.SETTINGS_RIGHT_HANDED_OFF));

			// Change to next fairway -preference
			SwitchPreference autoFairwayChangePref = new SwitchPreference(prefContext);
			autoFairwayChangePref.setTitle(getString(R.string.SETTINGS_AUTO_HOLE_CHANGE));
			autoFairwayChangePref.setKey("pref_automatic_fairway_change");
			autoFairwayChangePref.setDefaultValue(true);
			autoFairwayChangePref.setSummaryOn(getString(R.string.SETTINGS_AUTO_HOLE_CHANGE_ON));
			autoFairwayChangePref.setSummaryOff(getString(R.string.SETTINGS_AUTO_HOLE_CHANGE_OFF));

			// Fairway point buttons -preference
			SwitchPreference fairwayPointPref = new SwitchPreference(prefContext);
			fairwayPointPref.setTitle(getString(R.string.SETTINGS_ROUTE_POINT_BUTTONS));
			fairwayPointPref.setKey("pref_fairway_point_buttons");
			fairwayPointPref.setDefaultValue(true);
			fairwayPointPref.setSummaryOn(getString(R.string.SETTINGS_ROUTE_POINT_BUTTONS_ON));
			fairwayPointPref.setSummaryOff(getString(R.string.SETTINGS_ROUTE_POINT_BUTTONS_OFF));

			// Add game preferences
			gameCategory.addPreference(inputPref);
			gameCategory.addPreference(inputLastHolePref);
			gameCategory.addPreference(totalScoreView);
			gameCategory.addPreference(rightHandedPref);
			gameCategory.addPreference(autoFairwayChangePref);
			gameCategory.addPreference(fairwayPointPref);

			// Create units category
			PreferenceCategory unitCategory = new PreferenceCategory(prefContext);
			unitCategory.setKey("units");
			unitCategory.setTitle(getString(R.string.SETTINGS_UNITS));
			screen.addPreference(unitCategory);

			// Deduce default format from current locale
			Locale current = Locale.getDefault();

			// Temperature unit -preference
			ListPreference tempUnit = new ListPreference(prefContext);
			tempUnit.setTitle(getString(R.string.SETTINGS_TEMPERATURE_UNIT));
			tempUnit.setDialogTitle(getString(R.string.SETTINGS_TEMPERATURE_UNIT));
			// Seeds the list value from the locale before the key is attached. The visible summary
			// is chosen separately from SettingsPrefs, not from this value.
			tempUnit.setValue(getDefaultUnitFormat(current));
			tempUnit.setKey("pref_unit_format_temp");
			tempUnit.setEntries(R.array.temperature_unit_entries);
			tempUnit.setEntryValues(R.array.temperature_unit_values);
			// The summary is the entry at index 0 or 1 returned by temperatureUnitIndex; with a
			// metric setting stored, entries[1] is shown.
			tempUnit.setSummary(tempUnit.getEntries()[temperatureUnitIndex()]);
			// The lambda passes the list itself so the handler can look up the label that belongs
			// to the newly chosen value.
			tempUnit.setOnPreferenceChangeListener((pref, newValue) -> onTemperatureUnitChanged(tempUnit, pref, newValue));

			// Wind unit -preference
			ListPreference windUnit = new ListPreference(prefContext);
			windUnit.setTitle(getString(R.string.SETTINGS_WIND_UNIT));
			windUnit.setDialogTitle(getString(R.string.SETTINGS_WIND_UNIT));
			// Same locale-derived seed as the temperature list.
			windUnit.setValue(getDefaultUnitFormat(current));
			windUnit.setKey("pref_unit_format_wind");
			windUnit.setEntries(R.array.wind_unit_entries);
			windUnit.setEntryValues(R.array.wind_unit_values);
			// The summary index comes from the stored wind flag via windUnitIndex.
			windUnit.setSummary(windUnit.getEntries()[windUnitIndex()]);
			windUnit.setOnPreferenceChangeListener((pref, newValue) -> onWindUnitChanged(windUnit, pref, newValue));

			// Add units preferences
			unitCategory.addPreference(tempUnit);
			unitCategory.addPreference(windUnit);

			// Notification
			PreferenceCategory notificationsCategory = new PreferenceCategory(prefContext);
			notificationsCategory.setKey("notifications");
			notificationsCategory.setTitle(getString(R.string.SETTINGS_NOTIFICATIONS));
			screen.addPreference(notificationsCategory);

			// Open system notification settings of the app
			Preference notificationsPref = new Preference(prefContext);
			notificationsPref.setTitle(getString(R.string.SETTINGS_NOTIFICATION_SETTINGS));
			notificationsPref.setKey("notifications_settings");
			// Tapping opens the system notification settings page for this app's package.
			bindNotificationsPreference(notificationsPref);
			notificationsCategory.addPreference(notificationsPref);

			// The reset entry is added only when a notification manager is available and the app
			// already has at least one notification channel.
			NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null&&manager.getNotificationChannels().size()>0){
				// Reset notification channels
				Preference notificationsResetPref = new Preference(prefContext);
				notificationsResetPref.setTitle(getString(R.string.SETTINGS_NOTIFICATIONS_RESET));
				notificationsResetPref.setKey("notifications_reset");
				bindNotificationsReset(notificationsResetPref);
				notificationsCategory.addPreference(notificationsResetPref);
			}

			// Create others category
			PreferenceCategory othersCategory = new PreferenceCategory(prefContext);
			othersCategory.setKey("others");
			othersCategory.setTitle(getString(R.string.SETTINGS_OTHER));
			screen.addPreference(othersCategory);

			// Service status
			Preference statusPref = new Preference(prefContext);
			statusPref.setTitle(getString(R.string.SETTINGS_SERVICE_STATUS));
			statusPref.setKey("service_status");
			// Tapping opens the service status page inside the app's web view.
			bindServiceStatus(statusPref);
			othersCategory.addPreference(statusPref);

			// About activity -preference
			Preference aboutPref = new Preference(prefContext);
			aboutPref.setTitle(getString(R.string.SETTINGS_ABOUT));
			aboutPref.setKey("about_activity");
			bindAboutPreference(aboutPref);
			othersCategory.addPreference(aboutPref);

			//
			// Admin only
			//
			if (userSession.isAdmin()){

				// Category
				PreferenceCategory adminCategory = new PreferenceCategory(prefContext);
				// The admin category and its URL editors appear only for admin sessions; unlike
				// the other entries, these texts are not localized.
				adminCategory.setKey("admin");
				adminCategory.setTitle("Admin");
				screen.addPreference(adminCategory);

				// Main backend url
				EditTextPreference editUpsiUrlPref = new EditTextPreference(prefContext);
				// The edited URL is stored under this key; the dialog message warns that it takes
				// effect only after a restart.
				editUpsiUrlPref.setKey("fi.pelmeza.preference.upsiUrl");
				editUpsiUrlPref.setTitle("Core (Java) rest backend url");
				editUpsiUrlPref.setDialogTitle("Core backend url");
				editUpsiUrlPref.setDialogMessage("Restart app for changes to take effect. If the environment is connected to another database you need to make sure this user and session are available for the app to work.");

				// Logs the stored override from SettingsPrefs, which may differ from the default
				// assigned below.
				Log.i(this.getClass().getName(), "Current Core URL value is " + SettingsPrefs.getInstance(getActivity()).getUpsiUrl());

				try {
					// The editor's default is the REST URL the API client provider currently
					// reports. If it cannot be fetched, the exception is logged, sent to
					// Crashlytics and rethrown, so building the settings screen fails for admins.
					editUpsiUrlPref.setDefaultValue(ApiClientProvider2.getInstance(getActivity()).getRestUrl().toString());
				} catch (Exception e) {
					Log.e(getClass().getName(), "Default url could not be fetched", e);
					FirebaseCrashlytics.getInstance().recordException(e);
					throw new RuntimeException("Failed to get url", e);
				}

				// Main backend url reset
				Preference resetUpsiUrlPref = new Preference(prefContext);
				resetUpsiUrlPref.setKey("reset_upsi_url");
				resetUpsiUrlPref.setTitle("Reset");
				// Tapping Reset clears the stored override and writes the provider's URL back into
				// the editor.
				bindResetUpsiUrl(resetUpsiUrlPref);

				// Papi backend url
				EditTextPreference editPapiUrlPref = new EditTextPreference(prefContext);
				editPapiUrlPref.setKey("fi.pelmeza.preference.papiUrl");
				editPapiUrlPref.setTitle("Store (Papi) rest backend url");
				editPapiUrlPref.setDialogTitle("Store backend url");
				editPapiUrlPref.setDialogMessage("Restart app for changes to take effect. If the environment is connected to another database you need to make sure this user and session are available for the app to work.");

				Log.i(this.getClass().getName(), "Current Papi URL value is " + SettingsPrefs.getInstance(getActivity()).getPapiUrl());

				try {
					// The default comes from the provider's dashboard URL; failure handling
					// matches the core URL above.
					editPapiUrlPref.setDefaultValue(ApiClientProvider2.getInstance(getActivity()).getDashUrl().toString());
				} catch (Exception e) {
					Log.e(getClass().getName(), "Default url could not be fetched", e);
					FirebaseCrashlytics.getInstance().recordException(e);
					throw new RuntimeException("Failed to get url", e);
				}

				// Papi url reset
				Preference resetPapiUrlPref = new Preference(prefContext);
				resetPapiUrlPref.setKey("reset_papi_url");
				resetPapiUrlPref.setTitle("Reset");
				// Tapping Reset clears the stored Papi override and refills the editor with the
				// provider's dashboard URL.
				bindResetPapiUrl(resetPapiUrlPref);

			    // Add admin preferences
                adminCategory.addPreference(editUpsiUrlPref);
                // Each URL editor is followed directly by its Reset entry.
                adminCategory.addPreference(resetUpsiUrlPref);
                adminCategory.addPreference(editPapiUrlPref);
                adminCategory.addPreference(resetPapiUrlPref);

            }

			// Set preferences to activity
			setPreferenceScreen(screen);
		}

		//
		// Onclick events
		//

		private void bindNotificationsPreference(Preference preference){
			// Each bind method attaches one click handler. Every handler returns true except
			// onThemeChanged, which is attached elsewhere.
			preference.setOnPreferenceClickListener(this::openNotificationSettings);
		}

		private void bindNotificationsReset(Preference preference) {
			preference.setOnPreferenceClickListener(this::resetSettings);
		}

		private void bindAboutPreference(Preference preference) {
			preference.setOnPreferenceClickListener(this::openAbout);
		}

		private void bindServiceStatus(Preference preference) {
			preference.setOnPreferenceClickListener(this::openServiceStatus);
		}

		private void bindResetUpsiUrl(Preference preference){
			preference.setOnPreferenceClickListener(this::resetUpsiUrl);
		}

		private void bindResetPapiUrl(Preference preference) {
			preference.setOnPreferenceClickListener(this::resetPapiUrl);
		}

		/**
		 * Opens AboutActivity on top of the settings screen.
		 */
		private boolean openAbout(Preference preference){
			Intent i = new Intent(getActivity(), AboutActivity.class);
			startActivity(i);
			return true;
		}

		private boolean openNotificationSettings(Preference preference){
			Intent intent = new Intent();
			// Builds the system's per-app notification settings intent; the package extra tells
			// the system settings which app to show.
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
			startActivity(intent);
			return true;
		}

		/**
		 * Resets the channels through NotificationChannels, clears the stored
		 * notification-permission flag in UserSession and confirms with a long toast. It then
		 * disables this entry, so it cannot be tapped again while the screen stays open.
		 */
		private boolean resetSettings(Preference preference){
			// Reset notification channels
            NotificationChannels channels = new NotificationChannels(getActivity());
            channels.reset();

            // Disable notification permissions
            UserSession.getInstance(getActivity()).setNotificationPermissions(false);
            // Show a success message
			Toast.makeText(getActivity(), R.string.SETTINGS_NOTIFICATIONS_RESET_DONE, Toast.LENGTH_LONG).show();
            // Turn off the reset preference
			preference.setEnabled(false);
			return true;
		}

		/**
		 * Clears the stored Papi override, then sets the editor's text to the provider's dashboard
		 * URL; setText also persists that text under the editor's key. The lookup by key finds the
		 * editor because Reset entries are only added in the admin branch together with their
		 * editors.
		 */
		private boolean resetPapiUrl(Preference preference) {
			SettingsPrefs.getInstance(getActivity()).clearPapiUrl();

			try {
				((EditTextPreference) getPreferenceScreen().findPreference("fi.pelmeza.preference.papiUrl"))
						.setText(ApiClientProvider2.getInstance(getActivity()).getDashUrl().toString());
				return true;
			} catch (Exception e) {
				Log.e(getClass().getName(), "Default url could not be fetched", e);
				FirebaseCrashlytics.getInstance().recordException(e);
				throw new RuntimeException("Failed to get url", e);
			}
		}

		/**
		 * Core-URL counterpart of resetPapiUrl: clears the override, then refills and persists the
		 * editor with the provider's REST URL, rethrowing if the URL cannot be fetched.
		 */
		private boolean resetUpsiUrl(Preference preference){
			SettingsPrefs.getInstance(getActivity()).clearUpsiUrl();

			try {
				((EditTextPreference)getPreferenceScreen().findPreference("fi.pelmeza.preference.upsiUrl"))
						.setText(ApiClientProvider2.getInstance(getActivity()).getRestUrl().toString());
				return true;
			} catch (Exception e) {
				Log.e(getClass().getName(), "Default url could not be fetched", e);
				throw new RuntimeException("Failed to get url", e);
			}
		}

		/**
		 * Opens the status page in UpsiWebView and logs a monitoring_opened event with no
		 * parameters.
		 */
		private boolean openServiceStatus(Preference preference) {
			startActivity(UpsiWebView.createIntent(getActivity(), "https://stats.uptimerobot.com/STATUS_PAGE_ID", null));
			analytics.logEvent("monitoring_opened", null);
			return true;
		}

		//
		// Preference changes events
		//

		/**
		 * Notify activity that theme was changed.
		 *
		 * @param pref Theme preference.
		 */
		private boolean onThemeChanged(Preference pref){
			// The handler does nothing when the fragment is no longer attached to an activity.
			if (getActivity() != null){
				Bundle bundle = new Bundle();
				// The switch has already toggled by the time click listeners run, so isChecked is
				// the new state: checked logs "black" and unchecked logs "pink".
				if (((SwitchPreference) pref).isChecked()){
					bundle.putString("selected_theme", "black");
					analytics.logEvent("theme_changed", bundle);
				}else{
					bundle.putString("selected_theme", "pink");
					analytics.logEvent("theme_changed", bundle);
				}
				Intent intent = new Intent();
				// An OK result with an empty intent tells the screen that started settings that
				// the theme was changed.
				getActivity().setResult(Activity.RESULT_OK, intent);
			}
			// Returning false leaves the click unconsumed, so the framework continues its normal
			// click handling.
			return false;
		}

		private static boolean onTemperatureUnitChanged(ListPreference lp, Preference pref, Object val) {
			// Entry values must be integer strings equal to their positions: choosing value "1"
			// shows entries[1] as the summary, and a non-numeric value throws
			// NumberFormatException. Returning true lets the framework store the new value.
			int index = Integer.parseInt(val.toString());
			pref.setSummary(lp.getEntries()[index]);
			return true;
		}

		private static boolean onWindUnitChanged(ListPreference lp, Preference pref, Object val) {
			// Same mapping as the temperature handler, applied to the wind list's entries.
			int index = Integer.parseInt(val.toString());
			pref.setSummary(lp.getEntries()[index]);
			return true;
		}

		/**
		 * Get default unit format.
		 *
		 * @param current Current default locale.
		 * @return "0" for US, MM and LR, otherwise "1"
		 *
		 */
		private String getDefaultUnitFormat(Locale current) {
			// Decides on the locale's country code alone: for example, en_US gives "0" and fi_FI
			// gives "1".
			switch (current.getCountry()) {
				case "US":
				case "MM":
				case "LR":
					return "0";
				default:
					return "1";
			}
		}
	}
}
