// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served). A sign-in stand-in:
// signInWithCustomToken takes the custom token the backend replacement issued, a JWT
// (header.payload.signature, base64url) whose JSON payload names the user in "uid", and makes that
// user current; the signature is not checked. The current user is kept in the app's
// SharedPreferences, as the real SDK keeps it across starts; signOut clears it.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {

    private static final String PREFS = "com.google.firebase.auth.stand_in";
    private static final String KEY_UID = "uid";

    private static FirebaseAuth instance;

    private final Context context;

    private FirebaseAuth(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAuth getInstance() {
        Context app = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String uid = prefs().getString(KEY_UID, null);
        return uid != null ? new FirebaseUser(uid) : null;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        String uid;
        try {
            uid = uidOf(token);
        } catch (IllegalArgumentException | JSONException e) {
            return Tasks.forException(new FirebaseException("The custom token format is incorrect", e));
        }
        prefs().edit().putString(KEY_UID, uid).apply();
        FirebaseUser user = new FirebaseUser(uid);
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        prefs().edit().remove(KEY_UID).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String uidOf(String token) throws JSONException {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2) {
            throw new IllegalArgumentException("not a JWT");
        }
        byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        String uid = new JSONObject(new String(payload, StandardCharsets.UTF_8)).optString("uid", "");
        if (uid.isEmpty()) {
            throw new IllegalArgumentException("no uid in the token");
        }
        return uid;
    }
}
