// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served).
// There is no config server: the values are the in-app defaults the app ships in
// res/xml/remote_config_defaults.xml (<defaultsMap><entry><key/><value/></entry>...), read when the
// instance is made; fetchAndActivate reads them again and completes with whether they changed.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static final String DEFAULTS_RESOURCE = "remote_config_defaults";

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private volatile Map<String, String> active;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        this.active = readDefaults();
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched = readDefaults();
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : active.entrySet()) {
            all.put(entry.getKey(), new Value(entry.getValue()));
        }
        return all;
    }

    private Map<String, String> readDefaults() {
        int id = context.getResources().getIdentifier(DEFAULTS_RESOURCE, "xml", context.getPackageName());
        if (id == 0) {
            Log.w(TAG, "No res/xml/" + DEFAULTS_RESOURCE + ".xml; remote config is empty");
            return Collections.emptyMap();
        }
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(id)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value != null ? value : "");
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Could not read the remote config defaults", e);
        }
        return values;
    }

    private static final class Value implements FirebaseRemoteConfigValue {
        private final String text;

        Value(String text) {
            this.text = text;
        }

        @Override
        public String asString() {
            return text;
        }

        @Override
        public boolean asBoolean() {
            String flag = text.trim().toLowerCase(Locale.ROOT);
            if (flag.matches("1|true|t|yes|y|on")) {
                return true;
            }
            if (flag.matches("0|false|f|no|n|off|")) {
                return false;
            }
            throw new IllegalArgumentException("[Value: " + text + "] cannot be interpreted as a boolean.");
        }

        @Override
        public long asLong() {
            try {
                return Long.parseLong(text.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("[Value: " + text + "] cannot be converted to a long.", e);
            }
        }

        @Override
        public double asDouble() {
            try {
                return Double.parseDouble(text.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("[Value: " + text + "] cannot be converted to a double.", e);
            }
        }
    }
}
