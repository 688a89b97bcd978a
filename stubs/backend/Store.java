/*
 * Part of the stand-in for the app's backend (see BackendServer): the in-memory data, the JSON views
 * the app's models read, and the Firebase Realtime Database feed tree the backend writes.
 */
package backend;

import static backend.BackendServer.arr;
import static backend.BackendServer.b;
import static backend.BackendServer.get;
import static backend.BackendServer.i;
import static backend.BackendServer.ints;
import static backend.BackendServer.now;
import static backend.BackendServer.o;
import static backend.BackendServer.objs;
import static backend.BackendServer.s;

import backend.BackendServer.Http;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    final JsonObject seed;
    final String base;
    private int lastId;
    private long lastSorting;
    private final SecureRandom random = new SecureRandom();

    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, JsonObject> restoreTokens = new HashMap<>();
    final Map<String, String> mail = new HashMap<>();
    final Map<Integer, Set<Integer>> friends = new HashMap<>();
    final Map<Integer, Set<Integer>> muted = new HashMap<>();
    final Map<Integer, int[]> requests = new LinkedHashMap<>();
    final Map<Integer, Integer> merged = new HashMap<>();
    final Map<Integer, String> codes = new HashMap<>();
    final Map<String, byte[]> pictures = new HashMap<>();
    final Map<Integer, JsonObject> locations = new LinkedHashMap<>();
    final Map<Integer, JsonObject> layouts = new LinkedHashMap<>();
    final Map<Integer, List<JsonObject>> routePoints = new HashMap<>();
    final Map<Integer, JsonObject> games = new LinkedHashMap<>();
    final Map<Integer, JsonObject> plans = new LinkedHashMap<>();
    final Map<String, JsonObject> threads = new HashMap<>();
    final Map<Integer, JsonObject> throwsById = new LinkedHashMap<>();
    final Map<String, JsonObject> offers = new HashMap<>();
    final Map<String, JsonObject> orders = new HashMap<>();
    final List<JsonObject> purchases = new ArrayList<>();
    final List<JsonObject> wishlist = new ArrayList<>();
    final List<JsonObject> ads = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final JsonObject tree = new JsonObject();

    Store(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        for (JsonObject location : objs(seed, "locations")) CourseRoutes.addLocation(this, location, null);
    }

    int id() {
        return ++lastId;
    }

    String token(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < length; n++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    // ---- users ----

    JsonObject user(int id) {
        JsonObject u = users.get(resolve(id));
        if (u == null) throw new Http(404);
        return u;
    }

    /** Follows merges: the id a merged user is now known by. */
    int resolve(int id) {
        while (merged.containsKey(id)) id = merged.get(id);
        return id;
    }

    int newUser(String first, String last, String picname, String type, Integer owner) {
        int id = id();
        users.put(id, o("id", id, "firstname", first, "lastname", last, "type", type, "owner", owner,
                "pic", picUrl(picname), "created", now()));
        return id;
    }

    String picUrl(String picname) {
        for (JsonElement e : seed.getAsJsonArray("profilePics")) {
            if (e.getAsString().equals(picname)) return base + "/pics/" + picname;
        }
        return null;
    }

    static String screenname(JsonObject u) {
        String name = ((s(u, "firstname") == null ? "" : s(u, "firstname")) + " "
                + (s(u, "lastname") == null ? "" : s(u, "lastname"))).trim();
        return name.isEmpty() ? s(u, "username") : name;
    }

    /** One object for SimpleUser, User, DashFriend, UserItem and OtherUser (each reads its own keys). */
    JsonObject pub(int id) {
        JsonObject u = user(id);
        String name = screenname(u);
        return o("id", i(u, "id"), "userId", i(u, "id"), "name", name, "screenname", name, "pic", s(u, "pic"),
                "frame", s(u, "frame"), "type", s(u, "type"), "usertype", s(u, "type"), "username", s(u, "username"));
    }

    /** FullUser / Me. */
    JsonObject full(int id) {
        JsonObject u = user(id), view = pub(id);
        view.addProperty("firstname", s(u, "firstname"));
        view.addProperty("lastname", s(u, "lastname"));
        view.addProperty("email", s(u, "email"));
        view.addProperty("fbConnected", s(u, "fbId") != null);
        return view;
    }

    Integer userBy(String key, String value) {
        for (JsonObject u : users.values()) if (value != null && value.equals(s(u, key))) return i(u, "id");
        return null;
    }

    String newSession(int user) {
        String session = token(32);
        sessions.put(session, user);
        return session;
    }

    Set<Integer> friendsOf(int user) {
        return friends.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    void befriend(int a, int b) {
        if (a == b) return;
        friendsOf(a).add(b);
        friendsOf(b).add(a);
    }

    boolean hasPurchase(int user) {
        for (JsonObject p : purchases) {
            String end = s(p, "subscription_end");
            if (i(p, "user") == user && (end == null || BackendServer.time(end).isAfter(java.time.Instant.now()))) return true;
        }
        return false;
    }

    /** Moves everything of user {@code from} to user {@code to} and remembers the merge. */
    void merge(int from, int to) {
        if (from == to) return;
        for (JsonObject g : games.values()) {
            for (JsonObject p : objs(g, "players")) {
                JsonArray us = new JsonArray();
                for (int u : new LinkedHashSet<>(ints(p, "users"))) if (u != from || !ints(p, "users").contains(to)) us.add(u == from ? to : u);
                p.add("users", us);
            }
            if (Integer.valueOf(from).equals(i(g, "owner"))) g.addProperty("owner", to);
        }
        for (int f : new ArrayList<>(friendsOf(from))) befriend(to, f);
        friends.remove(from);
        for (Set<Integer> set : friends.values()) set.remove(from);
        for (JsonObject t : throwsById.values()) if (i(t, "user_id") == from) t.addProperty("user_id", to);
        for (JsonObject p : purchases) if (i(p, "user") == from) p.addProperty("user", to);
        for (JsonObject u : users.values()) if (Integer.valueOf(from).equals(i(u, "owner"))) u.addProperty("owner", to);
        sessions.values().removeIf(u -> u == from);
        users.remove(from);
        merged.put(from, to);
        for (JsonObject g : games.values()) gameFeed(g);
        unfeed("measurethrow-" + from);
        throwFeed(to);
    }

    // ---- courses ----

    JsonObject layout(Integer id) {
        JsonObject l = id == null ? null : layouts.get(id);
        if (l == null) throw new Http(404);
        return l;
    }

    JsonObject locationOf(JsonObject layout) {
        return locations.get(i(layout, "course_location"));
    }

    /** The location holding the layout, with only that layout (GameModel.course). */
    JsonObject courseOf(int layoutId) {
        JsonObject layout = layout(layoutId), copy = locationOf(layout).deepCopy();
        copy.add("layouts", arr(List.of(layout)));
        return copy;
    }

    static int par(JsonObject layout) {
        int par = 0;
        for (JsonObject f : objs(layout, "fairways")) par += i(f, "par", 0);
        return par;
    }

    /** The layout as FullCourse / firebase CourseItem (camelCase; id = layout id). */
    JsonObject place(int layoutId) {
        JsonObject l = layout(layoutId), loc = locationOf(l);
        return o("id", layoutId, "layoutGId", layoutId, "name", s(loc, "name") + " - " + s(l, "name"),
                "city", s(loc, "city"), "address", s(loc, "address"), "countryCode", s(loc, "country_code"),
                "lat", get(loc, "lat"), "lng", get(loc, "lng"), "length", i(l, "length"), "totalPar", par(l),
                "closed", s(l, "closed"), "replacedByCourseId", i(l, "replaced_by"), "fairways", get(l, "fairways"));
    }

    // ---- games ----

    JsonObject game(Integer id) {
        JsonObject g = id == null ? null : games.get(id);
        if (g == null) throw new Http(404);
        return g;
    }

    static Set<Integer> usersOf(JsonObject game) {
        Set<Integer> set = new LinkedHashSet<>();
        for (JsonObject p : objs(game, "players")) set.addAll(ints(p, "users"));
        return set;
    }

    /** [game, player] of a player id. */
    JsonObject[] player(Integer playerId) {
        for (JsonObject g : games.values()) {
            for (JsonObject p : objs(g, "players")) if (i(p, "id").equals(playerId)) return new JsonObject[]{g, p};
        }
        throw new Http(404);
    }

    /** GameModel as the app reads it. */
    JsonObject gameView(JsonObject g, Integer viewer) {
        JsonObject v = g.deepCopy();
        v.add("course", courseOf(i(g, "layout_id")));
        JsonArray players = new JsonArray();
        for (JsonObject p : objs(g, "players")) {
            JsonObject pv = p.deepCopy();
            JsonArray us = new JsonArray();
            for (int u : ints(p, "users")) us.add(pub(u));
            pv.add("users", us);
            players.add(pv);
        }
        v.add("players", players);
        v.addProperty("message_count", messages(s(g, "thread")).size());
        v.addProperty("editable", viewer != null && (viewer.equals(i(g, "owner")) || usersOf(g).contains(viewer)));
        return v;
    }

    /** FullGame (camelCase pojo) for ClaimableUser.latestGame. */
    JsonObject fullGame(JsonObject g) {
        return o("id", i(g, "id"), "name", s(g, "name"), "started", s(g, "started"), "ended", s(g, "ended"),
                "thread", s(g, "thread"), "course", place(i(g, "layout_id")), "owner", pub(i(g, "owner")));
    }

    JsonObject newThread() {
        String key = token(20);
        JsonObject thread = o("key", key, "created", now(), "messages", new JsonArray());
        threads.put(key, thread);
        return thread;
    }

    List<JsonObject> messages(String key) {
        return key == null || !threads.containsKey(key) ? new ArrayList<>() : objs(threads.get(key), "messages");
    }

    // ---- Firebase feed tree: user/user-<uid>/<feedKey> = sorting, feed/<feedKey> = item ----

    private long sorting() {
        lastSorting = Math.max(System.currentTimeMillis(), lastSorting + 1);
        return lastSorting;
    }

    private JsonObject node(String name) {
        if (!tree.has(name)) tree.add(name, new JsonObject());
        return tree.getAsJsonObject(name);
    }

    /** Writes the feed entry and puts it on top of each viewer's list (the Firebase uid is the user id). */
    void feed(String key, JsonObject item, Set<Integer> viewers) {
        long sorting = sorting();
        item.addProperty("id", key);
        item.addProperty("sorting", sorting);
        node("feed").add(key, item);
        JsonObject userNode = node("user");
        for (String u : new ArrayList<>(userNode.keySet())) userNode.getAsJsonObject(u).remove(key);
        for (int viewer : viewers) {
            String name = "user-" + viewer;
            if (!userNode.has(name)) userNode.add(name, new JsonObject());
            userNode.getAsJsonObject(name).addProperty(key, sorting);
        }
    }

    void unfeed(String key) {
        node("feed").remove(key);
        JsonObject userNode = node("user");
        for (String u : userNode.keySet()) userNode.getAsJsonObject(u).remove(key);
    }

    /** The users, and the friends of the non-anonymous users, who have not muted them. */
    Set<Integer> audience(Set<Integer> actors, boolean withFriends) {
        Set<Integer> viewers = new LinkedHashSet<>();
        for (int a : actors) {
            if (!users.containsKey(a) || "ANONYMOUS".equals(s(users.get(a), "type"))) continue;
            viewers.add(a);
            if (withFriends) {
                for (int f : friendsOf(a)) if (!muted.getOrDefault(f, new HashSet<>()).contains(a)) viewers.add(f);
            }
        }
        return viewers;
    }

    void gameFeed(JsonObject g) {
        JsonObject layout = layout(i(g, "layout_id"));
        Map<Integer, Integer> points = GameRoutes.points(this, g);
        JsonObject players = new JsonObject();
        for (JsonObject p : objs(g, "players")) {
            int throwSum = 0, parSum = 0, played = 0;
            for (JsonObject sc : GameRoutes.scoresOf(g, i(p, "id"))) {
                JsonObject fw = CourseRoutes.fairway(layout, i(sc, "fairway_id"));
                if (i(sc, "throw_amount") == null || fw == null) continue;
                throwSum += i(sc, "throw_amount");
                parSum += i(fw, "par", 0);
                played++;
            }
            List<Integer> us = ints(p, "users");
            JsonObject item = us.isEmpty() ? new JsonObject() : pub(us.get(0));
            item.addProperty("id", String.valueOf(i(p, "id")));
            List<JsonObject> others = new ArrayList<>();
            for (int u : us.subList(Math.min(1, us.size()), us.size())) others.add(pub(u));
            players.add("player-" + i(p, "id"), o("id", String.valueOf(i(p, "id")), "userId", get(item, "userId"),
                    "screenname", s(item, "screenname"), "pic", s(item, "pic"), "frame", s(item, "frame"),
                    "throwAmount", throwSum, "parAmount", parSum, "fairwaysPlayed", played, "points", points.get(i(p, "id")),
                    "dnf", b(p, "dnf"), "hcpFairway", get(p, "hcp_fairway"), "hcpThrows", get(p, "hcp_throws"),
                    "otherUsers", others.isEmpty() ? null : arr(others)));
        }
        JsonObject game = o("id", i(g, "id"), "name", s(g, "name"), "started", s(g, "started"), "ended", s(g, "ended"),
                "thread", s(g, "thread"), "images", 0, "scoreConfig", s(g, "score_config"),
                "stealthMode", b(g, "stealth_mode"), "course", place(i(g, "layout_id")), "players", players);
        feed("game-" + i(g, "id"), o("game", game, "messages", messages(s(g, "thread")).size()),
                audience(usersOf(g), !b(g, "stealth_mode")));
    }

    void planFeed(JsonObject plan) {
        JsonObject invites = new JsonObject();
        Set<Integer> viewers = new LinkedHashSet<>();
        viewers.add(i(plan, "organizer"));
        for (JsonObject inv : objs(plan, "invites")) {
            viewers.add(i(inv, "user"));
            invites.add("user-" + i(inv, "user"), o("invitee", pub(i(inv, "user")), "status", s(inv, "status"),
                    "created", s(inv, "created"), "changed", s(inv, "changed")));
        }
        JsonObject item = o("id", i(plan, "id"), "name", s(plan, "name"), "gameId", i(plan, "game_id"),
                "status", s(plan, "status"), "organizer", pub(i(plan, "organizer")), "time", s(plan, "time"),
                "place", place(i(plan, "layout_id")), "inviteStrategy", s(plan, "invite_strategy"), "invites", invites,
                "created", s(plan, "created"), "changed", s(plan, "changed"), "thread", s(plan, "thread"));
        feed("plan-" + i(plan, "id"), o("gamePlan", item, "messages", messages(s(plan, "thread")).size()), audience(viewers, false));
    }

    void throwFeed(int user) {
        JsonObject items = new JsonObject();
        for (JsonObject t : throwsById.values()) {
            if (i(t, "user_id") != user) continue;
            items.add(String.valueOf(i(t, "id")), o("startLat", get(t, "start_lat"), "startLng", get(t, "start_lng"),
                    "endLat", get(t, "end_lat"), "endLng", get(t, "end_lng"), "distance", get(t, "distance"),
                    "date", s(t, "date"), "description", s(t, "description")));
        }
        if (items.size() == 0) unfeed("measurethrow-" + user);
        else feed("measurethrow-" + user, o("measured_throws", o("items", items, "user", pub(user)), "items", items,
                "user", pub(user)), audience(Set.of(user), true));
    }

    /** GET /firebase/<path>.json, with the Firebase REST query orderBy ("$key" or "$value") and limitToLast/limitToFirst. */
    Object feedRead(Req r) {
        String path = r.path.substring("/firebase/".length());
        if (path.endsWith(".json")) path = path.substring(0, path.length() - 5);
        JsonElement node = tree;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
        }
        if (node == null) return BackendServer.NULL;
        String orderBy = r.q("orderBy");
        if (orderBy == null || !node.isJsonObject()) return node;
        List<Map.Entry<String, JsonElement>> entries = new ArrayList<>(node.getAsJsonObject().entrySet());
        if (orderBy.equals("\"$value\"")) entries.sort((a, c) -> Double.compare(a.getValue().getAsDouble(), c.getValue().getAsDouble()));
        else entries.sort(Map.Entry.comparingByKey());
        Integer last = r.qi("limitToLast"), first = r.qi("limitToFirst");
        if (last != null) entries = entries.subList(Math.max(0, entries.size() - last), entries.size());
        if (first != null) entries = entries.subList(0, Math.min(first, entries.size()));
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : entries) out.add(e.getKey(), e.getValue());
        return out;
    }
}
