/*
 * Part of the stand-in for the app's backend (see BackendServer): sessions and tokens, accounts,
 * Facebook linking (any Facebook user id and token are taken as given), profile pictures, frames
 * and push registration.
 */
package backend;

import static backend.BackendServer.b;
import static backend.BackendServer.i;
import static backend.BackendServer.jwt;
import static backend.BackendServer.log;
import static backend.BackendServer.now;
import static backend.BackendServer.o;
import static backend.BackendServer.objs;
import static backend.BackendServer.s;

import backend.BackendServer.Http;
import backend.BackendServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountRoutes {

    private final Store db;

    AccountRoutes(BackendServer server) {
        db = server.db;
        server.on("POST", "/rest/auth", this::authenticate);
        server.on("POST", "/rest/auth/firebase", r -> firebaseToken(r.uid()));
        server.on("POST", "/rest/account/create/anon", r -> login(db.newUser(r.f("firstname"), r.f("lastname"),
                r.f("picname"), "NORMAL", null)));
        server.on("POST", "/rest/account/restore", this::restore);
        server.on("POST", "/rest/account/activate", this::activate);
        server.on("POST", "/rest/account/change/user", this::changeUser);
        server.on("GET", "/rest/account/me", this::me);
        server.on("POST", "/rest/account/facebook", this::linkFacebook);
        server.on("POST", "/rest/account/auth/facebook", r -> {
            Integer user = db.userBy("fbId", r.f("userId"));
            if (user == null) throw new Http(404);
            return login(user);
        });
        server.on("POST", "/rest/account/facebook/merge", r -> {
            int uid = r.uid();
            Integer other = db.userBy("fbId", r.f("userId"));
            if (other != null) db.merge(other, uid);
            db.user(uid).addProperty("fbId", r.f("userId"));
            return db.full(uid);
        });
        server.on("POST", "/rest/account/facebook/friends", r -> {
            int uid = r.uid();
            if (s(db.user(uid), "fbId") == null) throw new Http(401);
            return facebookUsers(uid);
        });
        server.on("GET", "/rest/account/profilepic/default", r -> {
            List<JsonObject> pics = new ArrayList<>();
            for (JsonElement e : db.seed.getAsJsonArray("profilePics")) pics.add(o("url", db.picUrl(e.getAsString())));
            return pics;
        });
        server.on("POST", "/rest/account/profilepic/default/name", r -> {
            String url = db.picUrl(r.f("picname"));
            if (url == null) throw new Http(404);
            db.user(r.uid()).addProperty("pic", url);
            return o("url", url);
        });
        server.on("POST", "/rest/account/profilepic", this::upload);
        server.on("GET", "/pics/{}", r -> {
            byte[] bytes = db.pictures.get(r.arg(0));
            if (bytes == null) throw new Http(404);
            return bytes;
        });
        server.on("GET", "/rest/account/frame", r -> frames(r.uid()));
        server.on("POST", "/rest/account/frame", r -> {
            int uid = r.uid();
            String name = s(r.obj(), "name");
            for (JsonObject f : frames(uid)) {
                if (!s(f, "name").equals(name)) continue;
                if (!b(f, "selectable")) throw new Http(402);
                db.user(uid).addProperty("frame", name);
                return null;
            }
            throw new Http(400);
        });
        server.on("POST", "/rest/account/gcmclient", r -> {
            db.user(r.uid()).addProperty("fcmToken", r.f("key"));
            return null;
        });
    }

    /** Form auth = session id; answers a fresh bearer token, 403 for an unknown session. */
    private Object authenticate(Req r) {
        String session = r.f("auth");
        Integer user = session == null ? null : db.sessions.get(session);
        if (user == null) throw new Http(403);
        long now = Instant.now().getEpochSecond();
        String role = s(db.user(user), "permission");
        return o("token", jwt(o("iss", "upsiapp", "aud", "upsiapp", "iat", now, "exp", now + 3600,
                "permission", role == null ? "USER" : role, "sub", String.valueOf(user), "sid", session)));
    }

    /** A custom token for the Firebase Auth stand-in; its uid names the feed node user/user-<uid>. */
    private Object firebaseToken(int uid) {
        long now = Instant.now().getEpochSecond();
        return jwt(o("uid", String.valueOf(uid), "iss", "backend", "aud", "firebase", "iat", now, "exp", now + 3600));
    }

    private JsonObject login(int user) {
        return o("userId", user, "login", "success", "sessionId", db.newSession(user), "user", db.full(user));
    }

    /** "Mails" a link ending in a one-time token: the server writes it to its log (and keeps it for restoreMail). */
    private Object restore(Req r) {
        Integer user = db.userBy("email", r.f("email"));
        if (user == null) throw new Http(404);
        String token = db.token(8);
        db.restoreTokens.put(token, o("user", user, "created", now()));
        db.mail.put(r.f("email"), db.base + "/activate/" + token);
        log("restore mail to " + r.f("email") + ": " + db.mail.get(r.f("email")));
        return null;
    }

    private Object activate(Req r) {
        JsonObject t = db.restoreTokens.remove(r.f("token"));
        if (t == null) throw new Http(404);
        if (BackendServer.time(s(t, "created")).isBefore(Instant.now().minus(1, ChronoUnit.DAYS))) throw new Http(406);
        return login(i(t, "user"));
    }

    private Object changeUser(Req r) {
        int uid = r.uid();
        JsonObject u = db.user(uid);
        for (String k : new String[]{"firstname", "lastname", "email"}) {
            if (r.f(k) == null) continue;
            Integer owner = k.equals("email") ? db.userBy("email", r.f(k)) : null;
            if (owner != null && owner != uid) throw new Http(409);
            u.addProperty(k, r.f(k));
        }
        return db.full(uid);
    }

    private Object me(Req r) {
        int uid = r.uid();
        for (Map.Entry<String, JsonElement> e : db.seed.getAsJsonObject("headers").entrySet()) r.header(e.getKey(), e.getValue().getAsString());
        JsonObject me = db.full(uid);
        me.add("statistics", StatsRoutes.global(db, uid));
        return me;
    }

    /** Links the Facebook id; answers the other app users who have linked Facebook. */
    private Object linkFacebook(Req r) {
        int uid = r.uid();
        Integer owner = db.userBy("fbId", r.f("userId"));
        if (owner != null && owner != uid) throw new Http(403, db.pub(owner));
        db.user(uid).addProperty("fbId", r.f("userId"));
        return facebookUsers(uid);
    }

    private List<JsonObject> facebookUsers(int uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : db.users.values()) if (s(u, "fbId") != null && i(u, "id") != uid) list.add(db.pub(i(u, "id")));
        return list;
    }

    /** Multipart part "pic": stored and served at /pics/<name>. */
    private Object upload(Req r) {
        int uid = r.uid();
        String type = r.requestHeader("Content-Type"), raw = new String(r.body, StandardCharsets.ISO_8859_1);
        if (type == null || !type.contains("boundary=")) throw new Http(400);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        int part = raw.indexOf("name=\"pic\""), start = raw.indexOf("\r\n\r\n", part) + 4, end = raw.indexOf("\r\n" + boundary, start);
        if (part < 0 || start < 4 || end < 0) throw new Http(400);
        String name = "upload-" + db.id() + ".jpg";
        db.pictures.put(name, raw.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        String url = db.base + "/pics/" + name;
        db.user(uid).addProperty("pic", url);
        return o("url", url);
    }

    private List<JsonObject> frames(int uid) {
        List<JsonObject> list = new ArrayList<>();
        boolean paid = db.hasPurchase(uid);
        for (JsonObject f : objs(db.seed, "frames")) {
            JsonObject copy = f.deepCopy();
            copy.addProperty("selectable", !b(f, "requires_purchase") || paid);
            list.add(copy);
        }
        return list;
    }
}
