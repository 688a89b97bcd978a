/*
 * Keeps the signed-in user's session and assorted app state in a private SharedPreferences file
 * named application_context, mirrored in fields of one lazily created shared instance. The
 * constructor fills every cached field through one load method per key. Each setter of a cached
 * field writes its key with apply and then calls that field's load method, so the field reflects
 * what was just stored. Absent values use sentinels: -1 for timestamps and ids, 0 for the user id
 * and channel counter, and null for strings; the date getters turn -1 into null. Role checks read
 * the permission claim of the stored JWT. User statistics and the cart backup are kept as Gson
 * JSON and parsed on each read.
 */
package app.prefs;

import app.common.DateUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import fi.pelmeza.data.dash.DashPersonalOverallStatistics;
import fi.pelmeza.data.pojo.ColorGroup;
import fi.pelmeza.data.pojo.PapiDisc;
import fi.pelmeza.data.pojo.StoreInfo;
import fi.pelmeza.data.pojo.WeightGroup;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserSession {

    /**
     * Created by the first getInstance call and shared from then on; the constructor is private,
     * so no other instance exists.
     */
    private static UserSession instance;
    /**
     * Backing store for every field; setters write here and reload from here.
     */
    private final SharedPreferences preferences;
    private String sessionId;
    /**
     * Null when no token is stored, when the stored token is empty, or when it fails to parse;
     * getPermission and getRole take their answer from it.
     */
    private JWT jwt;
    private boolean sessionValid;
    /**
     * Null stands for no user, since loadUserId turns a stored 0 or a missing key into null.
     */
    private Integer userId;
    private String username;
    private String firstName;
    private String profilePic;
    private String profileFrame;
    private String email;

    private boolean notificationPermissions;
    private String clientKey;
    private boolean courseMapDownload;
    /**
     * Epoch milliseconds, or -1 when unset; getCourseMapLastChecked maps -1 to null.
     */
    private long courseMapLastChecked;
    private long courseMapLastUpdated;
    private long favoriteCourseGid;
    private long metadataUpdated;
    private Date popupDateEmail;

    private String lastName;
    private String countryCode;
    /**
     * Boxed, but loadCountryCodeUpdated always stores a value here, -1 when the key is missing.
     */
    private Long countryCodeUpdated;
    private boolean locationPermissionsDismissed;
    private boolean blackShown;

    private boolean fullStoreShown;
    private boolean innovaStoreShown;
    private boolean prodigyStoreShown;
    private boolean scrambleShown;
    private boolean skinsShown;
    private boolean mtShown;
    private boolean mpShown;

    private int courseMapFilter;
    private boolean updateAvailable;
    /**
     * Holds 720 when an update is required and 0 otherwise, as written by setUpdateRequired.
     */
    private int updateRequired;
    /**
     * Null instead of 0, which makes getNotificationChannelSuffix return an empty suffix.
     */
    private Integer notificationChannelCounter;
    private boolean upsiShowStore;
    /**
     * Country codes split from the stored CSV, or null when none is stored, which isStoreVisible
     * treats as no restriction.
     */
    private List storeCountries;

    public boolean isCompatible(String serverVersion) {
        return true;
    }

    /**
     * Reading the statistics may clear them as a side effect when their stored JSON is broken; the
     * result is then null.
     */
    public Date getUserStatsLastChanged() {
        DashPersonalOverallStatistics u = getUserStats();
        if (u != null) {
            return u.getLast_changed();
        }

        return null;
    }

    /**
     * Hidden unless the upsi_show_store flag is set. With a country list, the device locale's
     * country is tried first and the stored location country second. Example: list FI,SE, locale
     * country US and location country FI give true; with no location country the result is false.
     * Codes are compared exactly as split, so a space after a comma stays part of the next code.
     */
    public boolean isStoreVisible() {

        if (upsiShowStore) {

            if (storeCountries != null) {
                String cc = Locale.getDefault().getCountry();
                boolean visible = storeCountries.contains(cc);
                if (!visible && getLocationCountryCode() != null) {
                    visible = storeCountries.contains(getLocationCountryCode());

                }
                return visible;
            } else {
                return true;
            }

        }

        return false;
    }

    /**
     * Constant names must match the JWT permission claim exactly, since getRole uses valueOf,
     * which is case-sensitive.
     */
    public enum Role {

        USER,
        MODERATOR,
        ADMIN
    }

    /**
     * preferences is assigned first because a token that fails to parse makes loadJwt call setJwt,
     * which writes through this.preferences.
     */
    private UserSession(SharedPreferences sPreferences) {
        this.preferences = sPreferences;
        loadSessionId(sPreferences);
        loadSessionValid(sPreferences);
        loadJwt(sPreferences);
        loadUsername(sPreferences);
        loadUserId(sPreferences);
        loadClientKey(sPreferences);
        loadFirstName(sPreferences);
        loadEmail(sPreferences);
        loadLastName(sPreferences);
        loadStoreCountries(sPreferences);
        loadProfilePic(sPreferences);
        loadProfileFrame(sPreferences);
        loadCourseMapDownload(sPreferences);
        loadCourseMapLastChecked(sPreferences);
        loadCourseMapLastUpdated(sPreferences);
        loadCourseMapFilter(sPreferences);
        loadFavoriteCourseGid(sPreferences);
        loadCountryCode(sPreferences);
        loadCountryCodeUpdated(sPreferences);
        loadLocationPermissionsDismissed(sPreferences);
        loadBlackShown(sPreferences);
        loadInnovaStoreShown(sPreferences);
        loadMpShown(sPreferences);
        loadMtShown(sPreferences);
        loadProdigyStoreShown(sPreferences);
        loadScrambleShown(sPreferences);
        loadSkinsShown(sPreferences);
        loadFullStoreShown(sPreferences);
        loadUpsiShowStore(sPreferences);
        loadNotificationChannelCounter(sPreferences);
        loadNotificationPermissions(sPreferences);
        loadUpdateAvailable(sPreferences);
        loadUpdateRequired(sPreferences);
        loadPopupDateEmail(sPreferences);
        loadMetadataUpdated(sPreferences);
    }

    private void loadClientKey(SharedPreferences sPreferences) {
        this.clientKey = sPreferences.getString("client_key", null);
    }

    private void loadCourseMapDownload(SharedPreferences sPreferences) {
        this.courseMapDownload = sPreferences.getBoolean("course_map_download", false);
    }

    private void loadCourseMapFilter(SharedPreferences sPreferences) {
        this.courseMapFilter = sPreferences.getInt("course_map_filter", -1);
    }

    private void loadCourseMapLastChecked(SharedPreferences sPreferences) {
        this.courseMapLastChecked = sPreferences.getLong("course_map_last_checked", -1);
    }

    private void loadCourseMapLastUpdated(SharedPreferences sPreferences) {
        this.courseMapLastUpdated = sPreferences.getLong("course_map_last_updated", -1);
    }

    private void loadEmail(SharedPreferences sPreferences) {
        this.email = sPreferences.getString("profile_email", null);
    }

    /**
     * -1 is the default for a missing key and the value saveLong treats as clearing; it becomes a
     * null date.
     */
    private void loadPopupDateEmail(SharedPreferences sPreferences) {

        final long popup = sPreferences.getLong("popup_date_email", -1);
        if (popup == -1) {
            this.popupDateEmail = null;
        } else {
            this.popupDateEmail = new Date(popup);
        }
    }

    private void loadFavoriteCourseGid(SharedPreferences sPreferences) {
        this.favoriteCourseGid = sPreferences.getLong("favorite_course_gid", -1);
    }

    private void loadFirstName(SharedPreferences sPreferences) {
        this.firstName = sPreferences.getString("profile_fisrtname", null);
    }

    private void loadProfileFrame(SharedPreferences sPreferences) {
        this.profileFrame = sPreferences.getString("profile_frame", null);
    }

    /**
     * A parse failure is reported to Crashlytics. setJwt(null) then removes the stored key and
     * calls loadJwt again, which finds no token and sets jwt to null, so the recursion ends after
     * one level.
     */
    private void loadJwt(SharedPreferences sPreferences) {
        String jwtToken = sPreferences.getString("jwt", null);
        if (jwtToken == null || jwtToken.isEmpty()) {
            jwt = null;
        } else {
            try {
                jwt = new JWT(jwtToken);
            } catch (RuntimeException e) {
                Log.e(getClass().getName(), "Failed to parse JWT from token string", e);
                FirebaseCrashlytics.getInstance().recordException(e);

                setJwt(null);  // Clear as invalid.
            }

        }
    }

    private void loadLastName(SharedPreferences sPreferences) {
        this.lastName = sPreferences.getString("profile_lastname", null);
    }

    private void loadCountryCode(SharedPreferences sPreferences) {
        this.countryCode = sPreferences.getString("location_country_code", null);
    }

    private void loadCountryCodeUpdated(SharedPreferences sPreferences) {
        // getLong returns a primitive with default -1, autoboxed here, so the field is never null
        // after loading.
        this.countryCodeUpdated = sPreferences.getLong("location_country_code_updated", -1);
    }

    /**
     * Passing -1 removes the key instead of storing it, so the matching loader reads its -1
     * default again. -1 therefore round-trips as unset, and a real value of -1 cannot be stored.
     */
    private void saveLong(final long value, final String key) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value != -1) {
            editor.putLong(key, value);
        } else {
            editor.remove(key);
        }

        editor.apply();
    }

    private void loadLocationPermissionsDismissed(SharedPreferences sPreferences) {
        this.locationPermissionsDismissed = sPreferences.getBoolean("location_permissions_dismissed", false);
    }

    private void loadMetadataUpdated(SharedPreferences sPreferences) {
        this.metadataUpdated = sPreferences.getLong("metadata_updated", -1);
    }

    private void loadBlackShown(SharedPreferences sPreferences) {
        this.blackShown = sPreferences.getBoolean("new_feature_black_shown", false);
    }

    private void loadInnovaStoreShown(SharedPreferences sPreferences) {
        this.innovaStoreShown = sPreferences.getBoolean("new_feature_innova_store_shown", false);
    }

    private void loadMpShown(SharedPreferences sPreferences) {
        this.mpShown = sPreferences.getBoolean("new_feature_mp_shown", false);
    }

    private void loadMtShown(SharedPreferences sPreferences) {
        this.mtShown = sPreferences.getBoolean("new_feature_mt_shown", false);
    }

    private void loadProdigyStoreShown(SharedPreferences sPreferences) {
        this.prodigyStoreShown = sPreferences.getBoolean("new_feature_prodigy_store_shown", false);
    }

    /**
     * The context is read only on the first call; once the instance exists, any context, null
     * included, returns it. Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this
     * app.
     */
    public static UserSession getInstance(Context context) {

        if (instance == null) {

            final SharedPreferences sPreferences = context.getSharedPreferences("application_context", 0);
            instance = new UserSession(sPreferences);
        }

        return instance;
    }

    private void loadScrambleShown(SharedPreferences sPreferences) {
        this.scrambleShown = sPreferences.getBoolean("new_feature_scramble_shown", false);
    }

    private void loadSkinsShown(SharedPreferences sPreferences) {
        this.skinsShown = sPreferences.getBoolean("new_feature_skins_shown", false);
    }

    private void loadFullStoreShown(SharedPreferences sPreferences) {
        this.fullStoreShown = sPreferences.getBoolean("new_feature_full_store_shown", false);
    }

    /**
     * Null removes the key, so the string loaders read their null default back.
     */
    private void saveString(String str, String key) {
        SharedPreferences.Editor editor = this.preferences.edit();

        if (str != null) {
            editor.putString(key, str);
        } else {
            editor.remove(key);
        }

        editor.apply();

    }

    private void loadNotificationChannelCounter(SharedPreferences sPreferences) {

        // A missing key and a stored 0 both end up as null here.
        this.notificationChannelCounter = sPreferences.getInt("notification_channel_counter", 0);
        if (this.notificationChannelCounter == 0) {
            this.notificationChannelCounter = null;
        }
    }

    private void loadNotificationPermissions(SharedPreferences sPreferences) {
        this.notificationPermissions = sPreferences.getBoolean("notification_permissions", false);
    }

    private void loadProfilePic(SharedPreferences sPreferences) {
        this.profilePic = sPreferences.getString("profile_pic", null);
    }

    private void loadSessionId(SharedPreferences sPreferences) {
        this.sessionId = sPreferences.getString("session_id", null);
    }

    private void loadSessionValid(SharedPreferences sPreferences) {
        this.sessionValid = sPreferences.getBoolean("session_valid", true);
    }

    private void loadUpsiShowStore(SharedPreferences sPreferences) {
        this.upsiShowStore = sPreferences.getBoolean("upsi_show_store", false);
    }

    /**
     * A stored "FI,SE" becomes the fixed-size list [FI, SE]; no trimming is done, and a missing
     * key leaves the field null.
     */
    private void loadStoreCountries(SharedPreferences sPreferences) {
        final String countryCodes = sPreferences.getString("store-countries",null);
        this.storeCountries = null;
        if (countryCodes!=null) {
            final List<String> thatList = Arrays.asList(countryCodes.split(","));
            this.storeCountries = thatList;
        }
    }

    private void loadUpdateAvailable(SharedPreferences sPreferences) {
        this.updateAvailable = sPreferences.getBoolean("update_available",false);
    }

    private void loadUpdateRequired(SharedPreferences sPreferences) {
        this.updateRequired = sPreferences.getInt("update_required", 0);
    }

    private void loadUserId(SharedPreferences sPreferences) {

        // The getInt default 0 autoboxes into the Integer; 0 is then read as no user, so a user id
        // of 0 cannot be kept.
        this.userId = sPreferences.getInt("user_id", 0);
        if (this.userId == 0) {
            this.userId = null;
        }
    }

    private void loadUsername(SharedPreferences sPreferences) {
        this.username = sPreferences.getString("username", null);
    }

    public boolean isSessionValid() {
        return this.sessionValid;
    }

    public boolean isNotificationPermissions() {
        return this.notificationPermissions;
    }

    /**
     * True only when parsed statistics exist and their save stamp is later than fifteen minutes
     * ago. Example: with a stamp of 10:00 and a current time of 10:10, the cutoff is 9:55, which
     * is before the stamp, so the result is true. At 10:20 the cutoff of 10:05 is after the stamp,
     * so the result is false.
     */
    public boolean isUserStatsFresh() {

        DashPersonalOverallStatistics u = getUserStats();
        if (u != null) {
            String user_stats_updated = this.preferences.getString("user_stats_updated", null);
            if (user_stats_updated == null) {
                return false;
            }

            Date last_changed = DateUtils.parseOffsetDateTime(user_stats_updated);
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.MINUTE, -15);
            return cal.getTime().before(last_changed);

        }
        return false;
    }

    public boolean isUpdateAvailable() { return this.updateAvailable; }

    public String getEmail() {
        return this.email;
    }

    public boolean isUpdateRequired() {
        // 720 is the value setUpdateRequired writes for true; any other stored int, including the
        // default 0, means not required.
        return this.updateRequired == 720;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public boolean isAdmin() {
        // getRole parses the claim on each call, so it runs twice here; an unknown or missing
        // permission gives null and thus false.
        return getRole() != null && getRole().equals(Role.ADMIN);
    }

    public String getProfileFrame() {
        return this.profileFrame;
    }

    public boolean isModerator() {
        return getRole() != null && getRole().equals(Role.MODERATOR);
    }

    public Integer getUserId() {
        return this.userId;
    }

    /**
     * With complex map key serialization, keys that serialize to JSON objects or arrays are
     * written as arrays of key-value pairs instead of their toString text. A null map serializes
     * to the text null, which saveString stores and getCartBackup reads back as null.
     */
    public void saveCartBackup(Map page_map) {

        final String key = "cart_backup_json";

        // serialize and save to prefs
        GsonBuilder gsonBuilder = new GsonBuilder().enableComplexMapKeySerialization();
        Gson gson = gsonBuilder.create();
        final String json = gson.toJson(page_map);
        saveString(json, key);
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getClientKey() { return this.clientKey; }

    /**
     * Returns null when there is no permission claim or when its text names no constant. The
     * unknown name is reported to Crashlytics, and a failure of that report is only logged, so
     * getRole still returns.
     */
    public Role getRole() {

        String permission = getPermission();

        if (permission != null) {

            try {
                return Role.valueOf(permission);
            } catch (IllegalArgumentException e) {

                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                catch (Exception e1)
                {
                    Log.e(getClass().getName(), "Failed to log exception to Crashlytics", e1);
                }
            }
        }

        return null;
    }

    /**
     * Write then reload: apply updates the in-memory preference map at once, so loadClientKey sees
     * the new value before it reaches disk. Every cached-field setter below follows this pattern.
     */
    public void setClientKey(String clientKey) {

        this.saveString(clientKey,"client_key");
        loadClientKey(this.preferences);
    }

    public void setCourseMapDownload(boolean download) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("course_map_download", download);
        editor.apply();
        loadCourseMapDownload(this.preferences);
    }

    public String getPermission() {

        String permission = null;
        // Without a stored token there is no claim to read, so permission stays null.
        if (this.jwt != null) {
            final Claim claim = this.jwt.getClaim("permission");
            if (claim != null) {
                permission = claim.asString();
            }
        }

        return permission;
    }

    /**
     * A null date is stored as -1, which saveLong turns into removing the key, so the getter
     * returns null afterwards.
     */
    public void setCourseMapLastChecked(Date date) {

        if (date != null) {
            saveLong(date.getTime(), "course_map_last_checked");
        } else {
            saveLong(-1, "course_map_last_checked");
        }
        loadCourseMapLastChecked(this.preferences);
    }

    public String getProfilePic() {
        return this.profilePic;
    }

    public void setCourseMapLastUpdated(Date date) {

        if (date != null) {
            saveLong(date.getTime(), "course_map_last_updated");
        } else {
            saveLong(-1, "course_map_last_updated");
        }
        loadCourseMapLastUpdated(this.preferences);
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * date must be non-null, since getTime is called on it directly.
     */
    public void setPopupDateEmail(Date date) {
        saveLong(date.getTime(), "popup_date_email");
        loadPopupDateEmail(this.preferences);
    }

    /**
     * Either a stored email or the fb_connected flag counts as signed in; the JWT and the session
     * id play no part.
     */
    public boolean isSignedIn() {
        return getEmail() != null || isFbConnected();
    }

    /**
     * A gid of -1 removes the key, and the getter then returns -1 again.
     */
    public void setFavoriteCourseGid(final long gid) {

        saveLong(gid, "favorite_course_gid");
        loadFavoriteCourseGid(this.preferences);
    }

    /**
     * No field caches this flag; isFbConnected reads the preference on every call, so no reload is
     * needed.
     */
    public void setFbConnected(boolean connectFb) {

        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("fb_connected", connectFb);
        editor.apply();
    }

    /**
     * Both branches reload, so jwt becomes a freshly parsed instance from the stored string, or
     * null when cleared.
     */
    public void setJwt(JWT jwt) {
        if (jwt != null) {
            saveString(jwt.toString(), "jwt");
            loadJwt(this.preferences);
        } else {
            saveString(null, "jwt");
            loadJwt(this.preferences);
        }
    }

    /**
     * The new-feature flag setters below share one pattern: put the boolean, apply, then reload
     * the field from the same key.
     */
    public void setBlackShown(boolean blackShown) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("new_feature_black_shown", blackShown);
        editor.apply();
        loadBlackShown(this.preferences);
    }

    public void setInnovaStoreShown(boolean innovaStoreShown) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("new_feature_innova_store_shown", innovaStoreShown);
        editor.apply();
        loadInnovaStoreShown(this.preferences);
    }

    public void setMpShown(boolean mpShown) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("new_feature_mp_shown", mpShown);
        editor.apply();
        loadMpShown(this.preferences);
    }

    public void setMtShown(boolean mtShown) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("new_feature_mt_shown", mtShown);
        editor.apply();
        loadMtShown(this.preferences);
    }

    public void setProdigyStoreShown(boolean prodigyStoreShown) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("new_feature_prodigy_store_shown", prodigyStoreShown);
        editor.apply();
        loadProdigyStoreShown(this.preferences);
    }

    public void setScrambleShown(boolean scrambleShown) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("new_feature_scramble_shown", scrambleShown);
        editor.apply();
        loadScrambleShown(this.preferences);
    }

    public void setSkinsShown(boolean skinsShown) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("new_feature_skins_shown", skinsShown);
        editor.apply();
        loadSkinsShown(this.preferences);
    }

    public void setFullStoreShown(boolean flag) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("new_feature_full_store_shown", flag);
        editor.apply();
        loadFullStoreShown(this.preferences);
    }

    public void setLocationCountryCode(String countryCode) {

        saveString(countryCode, "location_country_code");
        loadCountryCode(this.preferences);
    }

    /**
     * The Long is unboxed by saveLong; -1 clears the key, and the getter then returns null.
     */
    public void setLocationCountryCodeUpdated(final Long ts) {

        saveLong(ts, "location_country_code_updated");
        loadCountryCodeUpdated(this.preferences);
    }

    public void setLocationPermissionsDismissed(boolean dismissed) {
        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("location_permissions_dismissed", dismissed);
        editor.apply();
        loadLocationPermissionsDismissed(this.preferences);
    }

    /**
     * Parses the stored JSON into the nested map type on each call. When the text is not valid
     * JSON for that type, the entry is overwritten with the text null through saveCartBackup, and
     * null is returned.
     */
    public Map getCartBackup() {

        final String key = "cart_backup_json";
        final String json = this.preferences.getString(key, null);

        if (json != null) {

            Gson gson = new GsonBuilder().create();
            try {
                // An anonymous TypeToken subclass keeps the generic arguments at runtime so Gson
                // can rebuild each nested map and list.
                Type cartMapType = new TypeToken<Map<StoreInfo, Map<WeightGroup, Map<String, Map<ColorGroup, List<PapiDisc>>>>>>(){}.getType();
                return gson.fromJson(json, cartMapType);

            } catch (JsonSyntaxException e) {

                Log.w(getClass().getName(), "Failed to parse store cart from json " + json, e);

                saveCartBackup(null);  // Reset as broken and invalid.
                return null;
            }
        }

        return null;
    }

    /**
     * Null is stored as -1, which removes the key.
     */
    public void setMetadataUpdated(final Date date) {

        if (date != null) {
            saveLong(date.getTime(), "metadata_updated");
        } else {
            saveLong(-1, "metadata_updated");
        }

        loadMetadataUpdated(this.preferences);
    }

    public Date getCourseMapLastChecked() {

        if (this.courseMapLastChecked != -1) {
            return new Date(this.courseMapLastChecked);
        }
        return null;
    }

    public void incrementNotificationChannelCounter() {

        // Starts at 1 when no counter exists; otherwise it adds one, so 3 becomes 4 and the suffix
        // becomes _4.
        final int counter = this.notificationChannelCounter != null ? this.notificationChannelCounter+1 : 1;
        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("notification_channel_counter", counter);
        editor.apply();
        loadNotificationChannelCounter(this.preferences);
    }

    public Date getCourseMapLastUpdated() {

        if (this.courseMapLastUpdated != -1) {
            return new Date(this.courseMapLastUpdated);
        }
        return null;
    }

    public void setNotificationPermissions(boolean permissions) {
        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("notification_permissions", permissions);
        editor.apply();
        loadNotificationPermissions(this.preferences);
    }

    public String getCourseMapLastUpdatedString() {

        // getInstance(null) returns this same singleton, since an instance must already exist for
        // this method to be called on it.
        Date date = UserSession.getInstance(null).getCourseMapLastUpdated();

        if (date == null) {
            return null;
        }

        // Dates later than the current time are treated as missing and return null.
        if (date.after(new Date())) {
            return null;
        }

        return DateUtils.formatIsoUtc(date);
    }

    public void setNotificationToken(String token) {

        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("notification_token", token);
        editor.apply();
    }

    public Date getPopupDateEmail() {
        return this.popupDateEmail;
    }

    /**
     * A non-null id also marks the session valid before it is saved; a null id removes the key but
     * leaves the validity flag as it was.
     */
    public void setSessionId(String sessionId) {

        if (sessionId != null) {
            setSessionValid(true);
        }

        saveString(sessionId, "session_id");
        loadSessionId(this.preferences);
    }

    public long getFavoriteCourseGid() {
        return this.favoriteCourseGid;
    }

    public void setSessionValid(boolean valid) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("session_valid", valid);
        editor.apply();
        loadSessionValid(this.preferences);
    }

    /**
     * Parses the JSON on every call. Broken JSON is logged, reported to Crashlytics and cleared
     * through setUserStats(null), which also drops the user_stats_updated stamp.
     */
    public DashPersonalOverallStatistics getUserStats() {

        final String key = "user_stats";
        final String json = this.preferences.getString(key, null);

        if (json != null) {

            Gson gson = new Gson();
            try {
                return gson.fromJson(json, DashPersonalOverallStatistics.class);
            } catch (JsonSyntaxException e) {

                Log.w(getClass().getName(), "Failed to parse statistics from json " + json, e);

                FirebaseCrashlytics.getInstance().recordException(e);

                setUserStats(null);  // Reset as broken and invalid.
                return null;
            }
        }

        return null;

    }

    public void setUpsiShowStore(final String show) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        // matches requires the whole string to equal true, letter case included, so only "true"
        // sets the flag; null, "TRUE" or "yes" store false.
        editor.putBoolean("upsi_show_store", (show != null && show.matches("true")));
        editor.apply();
        loadUpsiShowStore(this.preferences);
    }

    /**
     * Null removes the CSV, which makes storeCountries null and lifts the country filter in
     * isStoreVisible.
     */
    public void setStoreCountries(String csv) {
        saveString(csv, "store-countries");
        loadStoreCountries(this.preferences);
    }

    public JWT getJwt() {
        return jwt;
    }

    public void setUserStats(DashPersonalOverallStatistics u) {

        final String key = "user_stats";
        final Gson g = new Gson();
        // A null argument serializes to the text null, which is saved as such; getUserStats later
        // parses it back to null.
        final String json = g.toJson(u);

        saveString(json, key);

        // isUserStatsFresh compares against this save stamp, so the stamp is written only together
        // with real statistics.
        if (u != null) {
            saveString(DateUtils.formatIsoUtc(new Date()), "user_stats_updated");
        } else {
            saveString(null, "user_stats_updated");
        }
    }

    public String getLocationCountryCode() {
        return countryCode;
    }

    public Date getLocationCountryCodeUpdated() {
        // -1 means no update time is stored; the field is unboxed for this comparison.
        if (countryCodeUpdated != -1) {
            return new Date(countryCodeUpdated);
        }
        return null;
    }

    public void setUpdateAvailable(final String available) {

        final SharedPreferences.Editor editor = this.preferences.edit();
        // Same exact-match rule as setUpsiShowStore: only the string true stores true.
        editor.putBoolean("update_available", (available != null && available.matches("true")));
        editor.apply();
        loadUpdateAvailable(this.preferences);
    }

    public boolean isLocationPermissionsDismissed() {
        return locationPermissionsDismissed;
    }

    public void setUpdateRequired(final String required) {

        final SharedPreferences.Editor editor = this.preferences.edit();

            // Stores 720 for an exact true and 0 for anything else, null included;
            // isUpdateRequired later checks for 720.
            if (required != null && required.matches("true")) {
                editor.putInt("update_required", 720);
            } else {
                editor.putInt("update_required", 0);
            }

        editor.apply();
        loadUpdateRequired(this.preferences);
    }

    public Date getMetadataUpdated() {

            // -1 means unset; a stored time later than now is also reported as null.
            if (this.metadataUpdated != -1) {
                Date date = new Date(this.metadataUpdated);
                if (date.after(new Date())) {
                    return null;
                }
                return date;
            }
            return null;
        }

    public void setEmail(String email) {

        saveString(email, "profile_email");
        loadEmail(this.preferences);
    }

    public String getMetadataUpdatedString() {

        // Follows getMetadataUpdated's rules, so both unset and future times give null.
        Date date =getMetadataUpdated();

        if (date == null) {
            return null;
        }

        return DateUtils.formatIsoUtc(date);
    }

    public void setFirstName(String firstName) {
        saveString(firstName, "profile_fisrtname");
        loadFirstName(this.preferences);
    }

    public boolean isBlackShown() {
        return blackShown;
    }

    public void setProfileFrame(String profileFrame) {
        saveString(profileFrame, "profile_frame");
        loadProfileFrame(this.preferences);
    }

    public boolean isInnovaStoreShown() {
        return innovaStoreShown;
    }

    public void setUserId(Integer userId) {

        SharedPreferences.Editor editor = this.preferences.edit();

        // A non-null id is also set as the Crashlytics user id; clearing the id leaves that
        // setting as it was.
        if (userId != null) {
            editor.putInt("user_id", userId);
            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(userId));
        } else {
            editor.remove("user_id");
        }
        editor.apply();

        //Reset jwt whenever the user id is set.
        setJwt(null);
        // Reloaded after the JWT is cleared, so after this call userId holds the new value and jwt
        // is null.
        loadUserId(this.preferences);
    }

    public boolean isMpShown() {
        return mpShown;
    }

    public void setLastName(final String lastName) {

        this.saveString(lastName, "profile_lastname");
        loadLastName(this.preferences);
    }

    public boolean isMtShown() {
        return mtShown;
    }

    public void setUsername(String username) {
        saveString(username, "username");
        loadUsername(this.preferences);
    }

    public boolean isProdigyStoreShown() {
        return prodigyStoreShown;
    }

    public void setProfilePic(String profilePic) {
        saveString(profilePic, "profile_pic");
        loadProfilePic(this.preferences);
    }

    public boolean isScrambleShown() {
        return scrambleShown;
    }

    public boolean isSkinsShown() {
        return skinsShown;
    }

    public boolean isFullStoreShown() {
        return fullStoreShown;
    }

    public boolean isCourseMapDownload() {
        return courseMapDownload;
    }

    public String getNotificationChannelSuffix() {
        // No counter gives an empty suffix; a counter of 2 gives _2.
        return (notificationChannelCounter == null ? "" :  "_"+notificationChannelCounter);
    }

    public String getDisplayName() {

            final StringBuilder sb = new StringBuilder();

            String first_name = getFirstName();
            String last_name = getLastName();

            // A missing name is replaced by an empty string and trim drops the extra space. A
            // first name alone gives just that name, and two missing names give an empty string.
            sb.append(first_name != null ? first_name : "").append(" ").append(last_name != null ? last_name : "");
            return sb.toString().trim();
        }

    public boolean isFbConnected() {
        return this.preferences.getBoolean("fb_connected", false);
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean hasFullName() {
        // Both names must be stored; getInstance(null) returns this same singleton here.
        return getInstance(null).getFirstName() != null && getInstance(null).getLastName() != null;
    }
}
