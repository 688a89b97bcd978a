/*
 * Part of the stand-in for the app's backend (see BackendServer): games, players, scores and game
 * lists, and measured throws. Every change rewrites the game's (or the thrower's) Firebase feed entry.
 */
package backend;

import static backend.BackendServer.arr;
import static backend.BackendServer.b;
import static backend.BackendServer.d;
import static backend.BackendServer.get;
import static backend.BackendServer.i;
import static backend.BackendServer.ints;
import static backend.BackendServer.iso;
import static backend.BackendServer.now;
import static backend.BackendServer.o;
import static backend.BackendServer.objs;
import static backend.BackendServer.page;
import static backend.BackendServer.s;
import static backend.BackendServer.time;

import backend.BackendServer.Http;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

final class GameRoutes {

    private final Store db;

    GameRoutes(BackendServer server) {
        db = server.db;
        server.on("POST", "/rest/game", r -> {
            int uid = r.uid();
            JsonObject g = newGame(uid, r.obj(), null);
            db.gameFeed(g);
            return db.gameView(g, uid);
        });
        server.on("PUT", "/rest/game", this::upload);
        server.on("GET", "/rest/game", r -> db.gameView(db.game(r.qi("id")), r.uid()));
        server.on("GET", "/rest/game/current", r -> {
            int uid = r.uid();
            JsonObject current = db.games.values().stream()
                    .filter(g -> s(g, "ended") == null && Store.usersOf(g).contains(uid))
                    .max(Comparator.comparing(g -> time(s(g, "started")))).orElseThrow(() -> new Http(404));
            return db.gameView(current, uid);
        });
        server.on("POST", "/rest/game/end", r -> {
            JsonObject body = r.obj(), g = db.game(i(body, "id"));
            g.addProperty("ended", s(body, "ended") == null ? now() : iso(time(s(body, "ended"))));
            db.gameFeed(g);
            return db.gameView(g, r.uid());
        });
        server.on("DELETE", "/rest/game/{}", this::delete);
        server.on("POST", "/rest/game/player", r -> {
            int uid = r.uid();
            JsonObject body = r.obj(), g = db.game(i(body, "game_id")), player = addPlayer(g, body.getAsJsonObject("player"));
            db.gameFeed(g);
            JsonArray us = new JsonArray();
            for (int u : ints(player, "users")) us.add(db.pub(u));
            JsonObject view = player.deepCopy();
            view.add("users", us);
            return view;
        });
        server.on("DELETE", "/rest/game/player", r -> {
            r.uid();
            JsonObject[] found = db.player(r.qi("id"));
            if (r.q("dnf") == null) {
                found[0].getAsJsonArray("players").remove(found[1]);
                objs(found[0], "scores").stream().filter(sc -> i(sc, "player_id").equals(i(found[1], "id")))
                        .forEach(sc -> found[0].getAsJsonArray("scores").remove(sc));
            } else {
                found[1].addProperty("dnf", Boolean.parseBoolean(r.q("dnf")));
            }
            db.gameFeed(found[0]);
            return null;
        });
        server.on("POST", "/rest/game/fwplayingorder", r -> {
            r.uid();
            JsonObject body = r.obj();
            db.game(i(body, "id")).addProperty("fairway_playing_order", s(body, "order_comma_separated"));
            return null;
        });
        server.on("POST", "/rest/game/score", this::score);
        server.on("GET", "/rest/game/list/own", r -> list(r, g -> Store.usersOf(g).contains(r.uid())));
        server.on("GET", "/rest/game/list/common", r -> {
            int other = db.resolve(r.qi("another_user_id"));
            return list(r, g -> Store.usersOf(g).contains(r.uid()) && Store.usersOf(g).contains(other));
        });
        server.on("GET", "/rest/game/list/anon", r -> {
            int other = db.resolve(r.qi("another_user_id"));
            boolean own = Integer.valueOf(r.uid()).equals(i(db.user(other), "owner"));
            return list(r, g -> own && Store.usersOf(g).contains(other));
        });
        server.on("GET", "/rest/throws", this::throwList);
        server.on("POST", "/rest/throws", this::addThrow);
        server.on("DELETE", "/rest/throws", r -> {
            int uid = r.uid();
            JsonObject t = db.throwsById.get(r.qi("id"));
            if (t == null || i(t, "user_id") != uid) throw new Http(404);
            db.throwsById.remove(i(t, "id"));
            db.throwFeed(uid);
            return null;
        });
    }

    private JsonObject newGame(int uid, JsonObject body, String ended) {
        Integer layoutId = i(db.layout(i(body, "layout_id")), "id");
        int id = db.id();
        JsonObject g = o("id", id, "name", s(body, "name"), "layout_id", layoutId,
                "started", s(body, "started") == null ? now() : iso(time(s(body, "started"))), "ended", ended,
                "owner", uid, "thread", s(db.newThread(), "key"),
                "score_config", s(body, "score_config") == null ? "THROWS" : s(body, "score_config"),
                "team_throw_order_config", s(body, "team_throw_order_config"), "stealth_mode", b(body, "stealth_mode"),
                "include_in_rating", !b(body, "exclude_from_rating"), "automatic_ending", false,
                "players", new JsonArray(), "scores", new JsonArray(), "plan_id", i(body, "planId"));
        for (JsonObject p : objs(body, "players")) addPlayer(g, p);
        db.games.put(id, g);
        db.layout(layoutId).addProperty("meta_changed", now());
        JsonObject plan = i(body, "planId") == null ? null : db.plans.get(i(body, "planId"));
        if (plan != null) {
            plan.addProperty("game_id", id);
            plan.addProperty("status", "STARTED");
            db.planFeed(plan);
        }
        return g;
    }

    private JsonObject addPlayer(JsonObject g, JsonObject p) {
        JsonArray users = new JsonArray();
        for (int u : ints(p, "users")) users.add(i(db.user(u), "id"));
        JsonObject player = o("id", db.id(), "users", users, "dnf", b(p, "dnf"), "group", s(p, "group"),
                "hcp_fairway", get(p, "hcp_fairway"), "hcp_throws", get(p, "hcp_throws"));
        g.getAsJsonArray("players").add(player);
        return player;
    }

    /** A finished game in one go; players are matched to the app's players by transfer_id. */
    private Object upload(Req r) {
        int uid = r.uid();
        JsonObject body = r.obj();
        if (s(body, "ended") == null) throw new Http(400);
        JsonObject g = newGame(uid, body, iso(time(s(body, "ended"))));
        List<JsonObject> sent = objs(body, "players"), made = objs(g, "players");
        Map<Integer, Integer> transfer = new HashMap<>();
        JsonArray map = new JsonArray();
        for (int n = 0; n < sent.size(); n++) {
            transfer.put(i(sent.get(n), "transfer_id"), i(made.get(n), "id"));
            map.add(o("player_id", i(made.get(n), "id"), "transfer_id", i(sent.get(n), "transfer_id")));
        }
        for (JsonObject sc : objs(body, "scores")) {
            Integer player = transfer.get(i(sc, "player_transfer_id"));
            if (player == null) throw new Http(400);
            g.getAsJsonArray("scores").add(o("player_id", player,
                    "fairway_id", i(sc, "fairway_id") != null ? i(sc, "fairway_id") : i(sc, "fairwayId"),
                    "throw_amount", i(sc, "throw_amount") != null ? i(sc, "throw_amount") : i(sc, "throwAmount"),
                    "penalty", b(sc, "penalty"), "putts", get(sc, "putts"), "increment", i(sc, "increment", 0),
                    "changed", s(sc, "changed") == null ? now() : iso(time(s(sc, "changed")))));
        }
        db.gameFeed(g);
        return o("game", db.gameView(g, uid), "transfer_map", map);
    }

    private Object delete(Req r) {
        int uid = r.uid();
        JsonObject g = db.games.get(r.argi(0));
        if (g == null) throw new Http(404);
        if (i(g, "owner") == uid) {
            db.games.remove(i(g, "id"));
            db.unfeed("game-" + i(g, "id"));
            return null;
        }
        for (JsonObject p : objs(g, "players")) {
            if (ints(p, "users").contains(uid)) {
                g.getAsJsonArray("players").remove(p);
                db.gameFeed(g);
                return null;
            }
        }
        throw new Http(403);
    }

    /** Upsert by player and fairway; an edit with a lower increment than the stored one is ignored. */
    private Object score(Req r) {
        r.uid();
        JsonObject in = r.obj();
        JsonObject[] found = db.player(i(in, "player_id"));
        JsonObject g = found[0];
        if (CourseRoutes.fairway(db.layout(i(g, "layout_id")), i(in, "fairway_id")) == null) throw new Http(400);
        JsonArray scores = g.getAsJsonArray("scores");
        for (JsonObject stored : objs(g, "scores")) {
            if (!i(stored, "player_id").equals(i(in, "player_id")) || !i(stored, "fairway_id").equals(i(in, "fairway_id"))) continue;
            if (i(in, "increment", 0) < i(stored, "increment", 0)) return stored;
            scores.remove(stored);
        }
        JsonObject score = o("player_id", i(in, "player_id"), "fairway_id", i(in, "fairway_id"),
                "throw_amount", i(in, "throw_amount"), "penalty", b(in, "penalty"), "putts", get(in, "putts"),
                "increment", i(in, "increment", 0), "changed", s(in, "changed") == null ? now() : iso(time(s(in, "changed"))));
        scores.add(score);
        db.gameFeed(g);
        return score;
    }

    private Object list(Req r, Predicate<JsonObject> filter) {
        int uid = r.uid();
        Integer layout = r.qi("layout_id");
        List<JsonObject> games = new ArrayList<>();
        db.games.values().stream().filter(g -> (layout == null || layout.equals(i(g, "layout_id"))) && filter.test(g))
                .sorted(Comparator.comparing((JsonObject g) -> time(s(g, "started"))).reversed())
                .forEach(g -> games.add(db.gameView(g, uid)));
        r.header("total_games", games.size());
        return page(r, games, r.qi("page"), r.qi("limit"));
    }

    static List<JsonObject> scoresOf(JsonObject g, Integer playerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sc : objs(g, "scores")) if (i(sc, "player_id").equals(playerId)) list.add(sc);
        return list;
    }

    /**
     * MATCH_PLAY: one point for the single lowest score of a fairway. SKINS: the single lowest score
     * wins the fairway and every tied fairway before it. Only fairways that every player has scored count.
     */
    static Map<Integer, Integer> points(Store db, JsonObject g) {
        Map<Integer, Integer> points = new HashMap<>();
        boolean skins = "SKINS".equals(s(g, "score_config"));
        if (!skins && !"MATCH_PLAY".equals(s(g, "score_config"))) return points;
        List<JsonObject> fairways = objs(db.layout(i(g, "layout_id")), "fairways");
        fairways.sort(Comparator.comparingInt(f -> i(f, "number", 0)));
        int carry = 0;
        for (JsonObject f : fairways) {
            Map<Integer, Integer> throwsOf = new HashMap<>();
            for (JsonObject p : objs(g, "players")) {
                points.putIfAbsent(i(p, "id"), 0);
                for (JsonObject sc : scoresOf(g, i(p, "id"))) {
                    if (i(sc, "fairway_id").equals(i(f, "id")) && i(sc, "throw_amount") != null) throwsOf.put(i(p, "id"), i(sc, "throw_amount"));
                }
            }
            if (throwsOf.isEmpty() || throwsOf.size() < objs(g, "players").size()) continue;
            int min = throwsOf.values().stream().min(Integer::compare).get();
            List<Integer> winners = new ArrayList<>();
            throwsOf.forEach((p, t) -> {
                if (t == min) winners.add(p);
            });
            carry = skins ? carry + 1 : 1;
            if (winners.size() == 1) {
                points.merge(winners.get(0), carry, Integer::sum);
                carry = 0;
            }
        }
        return points;
    }

    private JsonObject throwView(JsonObject t) {
        JsonObject view = t.deepCopy();
        view.add("user", db.pub(i(t, "user_id")));
        return view;
    }

    private Object addThrow(Req r) {
        int uid = r.uid();
        JsonObject in = r.obj();
        Instant now = Instant.now();
        String description = null;
        Integer layoutId = i(in, "layout");
        if (layoutId != null && db.layouts.containsKey(layoutId)) {
            JsonObject layout = db.layout(layoutId), fw = CourseRoutes.fairway(layout, i(in, "fairway_id"));
            description = s(db.locationOf(layout), "name") + " - " + s(layout, "name") + (fw == null ? "" : " #" + i(fw, "number"));
        }
        int id = db.id();
        JsonObject t = o("id", id, "user_id", uid, "layout", layoutId, "fairway", i(in, "fairway_id"), "fairway_id", i(in, "fairway_id"),
                "start_lat", get(in, "start_lat"), "start_lng", get(in, "start_lng"), "end_lat", get(in, "end_lat"),
                "end_lng", get(in, "end_lng"), "distance", (float) CourseRoutes.meters(d(in, "start_lat"), d(in, "start_lng"),
                        d(in, "end_lat"), d(in, "end_lng")), "date", iso(now), "season", now.atOffset(ZoneOffset.UTC).getYear(),
                "description", description);
        db.throwsById.put(id, t);
        db.throwFeed(uid);
        return throwView(t);
    }

    private Object throwList(Req r) {
        int uid = r.uid();
        List<JsonObject> mine = new ArrayList<>();
        JsonObject longest = null;
        TreeMap<Integer, JsonObject> seasons = new TreeMap<>();
        for (JsonObject t : db.throwsById.values()) {
            if (i(t, "user_id") != uid) continue;
            mine.add(0, throwView(t));
            if (longest == null || d(t, "distance") > d(longest, "distance")) longest = t;
            seasons.merge(i(t, "season"), t, (a, c) -> d(c, "distance") > d(a, "distance") ? c : a);
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject t : seasons.values()) records.add(throwView(t));
        return o("record_throw", longest == null ? null : throwView(longest), "season_records", arr(records),
                "throws_list", arr(page(r, mine, r.qi("page"), r.qi("limit"))));
    }
}
