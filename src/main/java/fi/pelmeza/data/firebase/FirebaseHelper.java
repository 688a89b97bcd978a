/*
 * Gathers the Firebase database, remote config and auth singletons behind one object. The
 * constructor fetches all three through their getInstance calls in that order, turning on the
 * database's local disk persistence as it does. The getters return the stored instances.
 * getFirebaseConfigWithKey reads the full remote config map and wraps one entry in a
 * RemoteConfigItem.
 */
package fi.pelmeza.data.firebase;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Map;

public class FirebaseHelper {

    private Context context;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseDatabase firebaseDatabase;
    private FirebaseAuth firebaseAuth;
    /**
     * Guards the setPersistenceEnabled call in initializeFirebase. It is an instance field, so it
     * only covers calls made through this same helper.
     */
    private boolean persistenceEnabled = false;

    public FirebaseHelper(Context context) {
        this.context = context;
        initializeFirebase();
        initializeFirebaseConfig();
        initFirebaseAuth();
    }

    private Context getContext() {
        return context;
    }

    private void initFirebaseAuth() {
        firebaseAuth = FirebaseAuth.getInstance();
    }

    private void initializeFirebase() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        if (!persistenceEnabled) {
            firebaseDatabase.setPersistenceEnabled(true);
            persistenceEnabled = true;
        }
    }

    private void initializeFirebaseConfig() {
        this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public FirebaseAuth getFirebaseAuth() {
        if (firebaseAuth != null)
            initFirebaseAuth();

        return firebaseAuth;
    }

    public FirebaseRemoteConfig getFirebaseConfig() {
        if (mFirebaseRemoteConfig != null)
            initializeFirebaseConfig();

        return mFirebaseRemoteConfig;
    }

    /**
     * Returns null when getAll has no entry for the key. Otherwise the raw map value is cast to
     * FirebaseRemoteConfigValue and wrapped, so callers must check for null.
     */
    public RemoteConfigItem getFirebaseConfigWithKey(String key) {
        Map map = getFirebaseConfig().getAll();
        if (map.containsKey(key)) {
            return new RemoteConfigItem((FirebaseRemoteConfigValue) map.get(key));
        }

        return null;
    }

    public FirebaseDatabase getFirebaseDatabase() {
        if (firebaseDatabase != null)
            initializeFirebase();

        return firebaseDatabase;
    }
}
