// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database, not served). A small
// replacement client: it reads the JSON tree over HTTP, GET <url>/<path>.json, from the database URL
// in the app's resources (string "firebase_database_url"; a 401/403 answer cancels the listeners
// of that location). While listeners are attached or a location is kept synced, it fetches the
// locations again every two seconds and reports what changed. Callbacks run on the main looper.
// ".info/connected" is true while the server answers. The app only reads.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class FirebaseDatabase {

    private static final String TAG = "FirebaseDatabase";
    private static final String INFO_CONNECTED = ".info/connected";
    private static final long POLL_MILLIS = 2000L;
    private static final int TIMEOUT_MILLIS = 10000;

    private static FirebaseDatabase instance;

    private final Context context;
    private final String databaseUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "firebase-database");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Set<String> syncedPaths = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonElement> cache = new ConcurrentHashMap<>();
    private volatile boolean persistenceEnabled;
    private volatile boolean connected;
    private ScheduledFuture<?> polling;

    private FirebaseDatabase(Context context, String databaseUrl) {
        this.context = context;
        this.databaseUrl = databaseUrl;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Context app = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.executor.shutdownNow();
            }
            instance = new FirebaseDatabase(app, readDatabaseUrl(app));
        }
        return instance;
    }

    /** With persistence on, every fetched location is cached and new listeners get it at once. */
    public void setPersistenceEnabled(boolean isEnabled) {
        persistenceEnabled = isEnabled;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.split(path));
    }

    private static String readDatabaseUrl(Context context) {
        int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
        if (id == 0) {
            throw new IllegalStateException("Failed to get FirebaseDatabase instance: no string resource firebase_database_url");
        }
        String url = context.getString(id).trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    static final class Registration {
        static final int VALUE = 0;
        static final int SINGLE = 1;
        static final int CHILD = 2;

        final Query query;
        final Object listener;
        final int kind;
        boolean delivered;
        JsonElement lastValue;

        Registration(Query query, Object listener, int kind) {
            this.query = query;
            this.listener = listener;
            this.kind = kind;
        }

        boolean isInfoConnected() {
            return INFO_CONNECTED.equals(query.path());
        }
    }

    void addRegistration(Registration registration) {
        registrations.add(registration);
        if (registration.isInfoConnected()) {
            JsonElement state = new JsonPrimitive(connected);
            mainHandler.post(() -> deliver(registration, state));
            executor.execute(this::probe);
        } else {
            JsonElement cached = cache.get(registration.query.path());
            if (cached != null) {
                JsonElement view = registration.query.view(cached);
                mainHandler.post(() -> deliver(registration, view));
            }
            executor.execute(() -> refreshPath(registration.query.path()));
        }
        startPolling();
    }

    void removeRegistration(String path, Object listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.path().equals(path));
    }

    void keepSynced(String path, boolean keepSynced) {
        if (keepSynced) {
            syncedPaths.add(path);
            executor.execute(() -> refreshPath(path));
            startPolling();
        } else {
            syncedPaths.remove(path);
        }
    }

    private synchronized void startPolling() {
        if (polling == null) {
            polling = executor.scheduleWithFixedDelay(this::poll, POLL_MILLIS, POLL_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    private void poll() {
        synchronized (this) {
            if (registrations.isEmpty() && syncedPaths.isEmpty()) {
                polling.cancel(false);
                polling = null;
                return;
            }
        }
        try {
            refresh();
        } catch (RuntimeException e) {
            Log.e(TAG, "Database refresh failed", e);
        }
    }

    /** Runs on the executor: fetches each watched location once and hands the results on. */
    private void refresh() {
        Set<String> paths = new LinkedHashSet<>(syncedPaths);
        boolean watchConnection = false;
        for (Registration registration : registrations) {
            if (registration.isInfoConnected()) {
                watchConnection = true;
            } else {
                paths.add(registration.query.path());
            }
        }
        for (String path : paths) {
            if (!refreshPath(path)) {
                return;
            }
        }
        if (paths.isEmpty() && watchConnection) {
            probe();
        }
    }

    /** Fetches one location for its listeners; false when the server cannot be reached. */
    private boolean refreshPath(String path) {
        int[] status = new int[1];
        JsonElement value;
        try {
            value = fetch(path, status);
        } catch (IOException e) {
            setConnected(false);
            Log.w(TAG, "Database server not reachable: " + e.getMessage());
            return false;
        }
        setConnected(true);
        if (status[0] == HttpURLConnection.HTTP_UNAUTHORIZED || status[0] == HttpURLConnection.HTTP_FORBIDDEN) {
            cancel(path, new DatabaseError(DatabaseError.PERMISSION_DENIED, "Permission denied"));
        } else if (value != null) {
            if (persistenceEnabled || syncedPaths.contains(path)) {
                cache.put(path, value);
            }
            for (Registration registration : registrations) {
                if (!registration.isInfoConnected() && registration.query.path().equals(path)) {
                    JsonElement view = registration.query.view(value);
                    mainHandler.post(() -> deliver(registration, view));
                }
            }
        }
        return true;
    }

    /** Asks the server for a location that holds nothing, only to learn whether it answers. */
    private void probe() {
        try {
            fetch(INFO_CONNECTED, new int[1]);
            setConnected(true);
        } catch (IOException e) {
            setConnected(false);
        }
    }

    private void setConnected(boolean nowConnected) {
        if (connected == nowConnected) {
            return;
        }
        connected = nowConnected;
        JsonElement state = new JsonPrimitive(nowConnected);
        for (Registration registration : registrations) {
            if (registration.isInfoConnected()) {
                mainHandler.post(() -> deliver(registration, state));
            }
        }
    }

    private void cancel(String path, DatabaseError error) {
        mainHandler.post(() -> {
            for (Registration registration : registrations) {
                if (registration.query.path().equals(path) && registrations.remove(registration)) {
                    if (registration.listener instanceof ValueEventListener) {
                        ((ValueEventListener) registration.listener).onCancelled(error);
                    } else {
                        ((ChildEventListener) registration.listener).onCancelled(error);
                    }
                }
            }
        });
    }

    /** Main thread: report the new value of one registration's location. */
    private void deliver(Registration registration, JsonElement view) {
        if (!registrations.contains(registration)) {
            return;
        }
        String key = registration.isInfoConnected() ? "connected" : registration.query.lastKey();
        if (registration.kind == Registration.SINGLE) {
            registrations.remove(registration);
            ((ValueEventListener) registration.listener).onDataChange(new DataSnapshot(key, view));
        } else if (registration.kind == Registration.VALUE) {
            if (registration.delivered && view.equals(registration.lastValue)) {
                return;
            }
            registration.delivered = true;
            registration.lastValue = view;
            ((ValueEventListener) registration.listener).onDataChange(new DataSnapshot(key, view));
        } else {
            deliverChildren(registration, view);
        }
    }

    private void deliverChildren(Registration registration, JsonElement view) {
        ChildEventListener listener = (ChildEventListener) registration.listener;
        JsonObject before = registration.lastValue != null ? registration.lastValue.getAsJsonObject() : new JsonObject();
        JsonObject after = view != null && view.isJsonObject() ? view.getAsJsonObject() : new JsonObject();
        registration.lastValue = after;

        for (Map.Entry<String, JsonElement> child : before.entrySet()) {
            if (!after.has(child.getKey())) {
                listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        Map<String, String> previousKeys = new HashMap<>();
        String previous = null;
        for (Map.Entry<String, JsonElement> child : after.entrySet()) {
            String key = child.getKey();
            previousKeys.put(key, previous);
            if (!before.has(key)) {
                listener.onChildAdded(new DataSnapshot(key, child.getValue()), previous);
            } else if (!before.get(key).equals(child.getValue())) {
                listener.onChildChanged(new DataSnapshot(key, child.getValue()), previous);
            }
            previous = key;
        }
        List<String> oldOrder = new ArrayList<>();
        for (String key : before.keySet()) {
            if (after.has(key)) {
                oldOrder.add(key);
            }
        }
        List<String> newOrder = new ArrayList<>();
        for (String key : after.keySet()) {
            if (before.has(key)) {
                newOrder.add(key);
            }
        }
        for (int i = 0; i < newOrder.size(); i++) {
            String key = newOrder.get(i);
            int oldIndex = oldOrder.indexOf(key);
            String oldNeighbour = oldIndex > 0 ? oldOrder.get(oldIndex - 1) : null;
            String newNeighbour = i > 0 ? newOrder.get(i - 1) : null;
            if (!Objects.equals(oldNeighbour, newNeighbour)) {
                listener.onChildMoved(new DataSnapshot(key, after.get(key)), previousKeys.get(key));
            }
        }
    }

    /** GET <url>/<path>.json; null when the server answers with an error status. */
    private JsonElement fetch(String path, int[] status) throws IOException {
        StringBuilder address = new StringBuilder(databaseUrl);
        for (String segment : Query.split(path)) {
            address.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        address.append(path.isEmpty() ? "/.json" : ".json");
        HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            status[0] = connection.getResponseCode();
            if (status[0] >= 400) {
                Log.w(TAG, "Database server answered " + status[0] + " for " + path);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                String text = body.toString("UTF-8").trim();
                try {
                    return text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
                } catch (JsonParseException e) {
                    Log.w(TAG, "Database server sent no JSON for " + path, e);
                    return null;
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
