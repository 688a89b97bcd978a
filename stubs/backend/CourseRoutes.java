/*
 * Part of the stand-in for the app's backend (see BackendServer): course locations and layouts,
 * fairway route points, layout statistics (score distribution, play time) and records, computed
 * from the stored games.
 */
package backend;

import static backend.BackendServer.arr;
import static backend.BackendServer.b;
import static backend.BackendServer.d;
import static backend.BackendServer.get;
import static backend.BackendServer.i;
import static backend.BackendServer.now;
import static backend.BackendServer.o;
import static backend.BackendServer.objs;
import static backend.BackendServer.page;
import static backend.BackendServer.s;
import static backend.BackendServer.time;

import backend.BackendServer.Http;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.StatsRoutes.Round;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class CourseRoutes {

    private final Store db;

    CourseRoutes(BackendServer server) {
        db = server.db;
        server.on("GET", "/rest/course/init", r -> page(r, visibleLocations(r.user(), null), r.qi("page"), r.qi("limit")));
        server.on("GET", "/rest/course/changed", r -> page(r, visibleLocations(r.user(), time(r.q("after"))), r.qi("page"), r.qi("limit")));
        server.on("GET", "/rest/course", r -> {
            JsonObject layout = db.layout(r.qi("id"));
            return view(db.locationOf(layout), r.user(), false);
        });
        server.on("GET", "/rest/course/closed", r -> {
            JsonObject location = db.locations.get(r.qi("id"));
            if (location == null) throw new Http(404);
            return List.of(view(location, r.user(), true));
        });
        server.on("GET", "/rest/course/metadata", this::metadata);
        server.on("POST", "/rest/course", this::addCourse);
        server.on("POST", "/rest/course/change/location/location", r -> {
            JsonObject body = r.obj(), location = location(i(body, "id"));
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("location").entrySet()) location.add(e.getKey(), e.getValue());
            location.addProperty("changed", now());
            return view(location, r.uid(), false);
        });
        server.on("POST", "/rest/course/change/location/name", r -> {
            JsonObject body = r.obj(), location = location(i(body, "id"));
            location.addProperty("name", s(body, "name"));
            location.addProperty("changed", now());
            return view(location, r.uid(), false);
        });
        server.on("POST", "/rest/course/change/layout/name", r -> change(r, "name", s(r.obj(), "name")));
        server.on("POST", "/rest/course/change/layout/close", r -> {
            String date = s(r.obj(), "date");
            return change(r, "closed", date == null ? now() : BackendServer.iso(time(date)));
        });
        server.on("POST", "/rest/course/change/visibility/private", r -> {
            Integer adder = i(db.layout(i(r.obj(), "id")), "adder_id");
            if (adder == null || adder != r.uid()) throw new Http(403);
            return change(r, "visibility", "PRIVATE");
        });
        server.on("POST", "/rest/course/report/rush", r -> {
            JsonObject report = r.obj();
            report.addProperty("user", r.uid());
            db.reports.add(report);
            return null;
        });
        server.on("POST", "/rest/course/fairway/points", r -> {
            r.uid();
            for (JsonElement e : r.json().getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                db.routePoints.computeIfAbsent(i(p, "id"), k -> new ArrayList<>())
                        .add(o("lat", get(p, "lat"), "lng", get(p, "lng"), "type", s(p, "type")));
                for (JsonObject layout : db.layouts.values()) if (fairway(layout, i(p, "id")) != null) layout.addProperty("meta_changed", now());
            }
            return new Reply(201, null);
        });
        server.on("GET", "/rest/course/fairway/points", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : objs(db.layout(r.qi("layout_id")), "fairways")) {
                List<JsonObject> points = db.routePoints.get(i(f, "id"));
                if (points != null) list.add(o("fairway_id", i(f, "id"), "route_points", arr(points)));
            }
            return list;
        });
        server.on("GET", "/rest/course/stats/public", this::scoreDistribution);
        server.on("GET", "/rest/course/stats/playtime", this::playTime);
        server.on("GET", "/rest/game/record/", this::gameRecords);
        server.on("GET", "/rest/game/record/layout", this::layoutRecord);
        server.on("GET", "/rest/game/record/layout/friends", this::friendRecords);
    }

    /** Adds a location (no id) or a layout on an existing location (id); answers the new layout. */
    static JsonObject addLocation(Store db, JsonObject in, Integer adder) {
        String adderName = adder == null ? null : Store.screenname(db.user(adder));
        JsonObject location;
        if (i(in, "id") == null) {
            int id = db.id();
            location = o("id", id, "name", s(in, "name"), "address", s(in, "address"), "city", s(in, "city"),
                    "zip", s(in, "zip"), "country_code", s(in, "country_code"), "lat", get(in, "lat"), "lng", get(in, "lng"),
                    "created", now(), "adder_id", adder, "adder_name", adderName, "layouts", new JsonArray());
            db.locations.put(id, location);
        } else {
            location = db.locations.get(i(in, "id"));
            if (location == null) throw new Http(404);
        }
        JsonObject layoutIn = in.getAsJsonObject("layout");
        int layoutId = db.id(), length = 0;
        JsonArray fairways = new JsonArray();
        for (JsonObject f : objs(layoutIn, "fairways")) {
            JsonObject fairway = o("id", db.id(), "layout", layoutId);
            for (String k : new String[]{"number", "par", "distance", "distance_calc", "elevation", "elevation_calc", "hcp"}) {
                fairway.add(k, get(f, k));
            }
            length++;
            fairways.add(fairway);
        }
        Integer edits = i(layoutIn, "edits");
        JsonObject layout = o("id", layoutId, "name", s(layoutIn, "name"), "course_location", i(location, "id"),
                "visibility", s(layoutIn, "visibility") == null ? "PRIVATE" : s(layoutIn, "visibility"),
                "closed", s(layoutIn, "closed"), "edits", edits, "fairways", fairways, "length", length,
                "permanently_closed", false, "created", now(), "changed", now(), "meta_changed", now(),
                "adder_id", adder, "adder_name", adderName);
        if (edits != null && db.layouts.containsKey(edits)) db.layouts.get(edits).addProperty("replaced_by", layoutId);
        location.getAsJsonArray("layouts").add(layout);
        location.addProperty("changed", now());
        db.layouts.put(layoutId, layout);
        return layout;
    }

    private Object addCourse(Req r) {
        int uid = r.uid();
        JsonObject in = r.obj().getAsJsonObject("location");
        if (in == null || in.getAsJsonObject("layout") == null) throw new Http(400);
        if (i(in, "id") == null) {
            for (JsonObject other : db.locations.values()) {
                if (meters(d(in, "lat"), d(in, "lng"), d(other, "lat"), d(other, "lng")) < 100) {
                    throw new Http(409, o("error_code", "another_location_too_close", "related", view(other, uid, false),
                            "related_id", i(other, "id")));
                }
            }
        }
        JsonObject layout = addLocation(db, in, uid), view = view(db.locationOf(layout), uid, false);
        JsonArray layouts = new JsonArray();
        layouts.add(layout);
        for (JsonElement e : view.getAsJsonArray("layouts")) if (e.getAsJsonObject() != layout) layouts.add(e);
        view.add("layouts", layouts);
        return view;
    }

    private JsonObject location(Integer id) {
        JsonObject location = id == null ? null : db.locations.get(id);
        if (location == null) throw new Http(404);
        return location;
    }

    private Object change(Req r, String key, String value) {
        r.uid();
        JsonObject layout = db.layout(i(r.obj(), "id"));
        layout.addProperty(key, value);
        layout.addProperty("changed", now());
        db.locationOf(layout).addProperty("changed", now());
        return layout;
    }

    /** PRIVATE layouts are seen by their adder, GROUP ones also by the adder's friends, OFFICIAL ones by all. */
    private boolean visible(JsonObject layout, Integer user) {
        Integer adder = i(layout, "adder_id");
        switch (String.valueOf(s(layout, "visibility"))) {
            case "PRIVATE":
                return user != null && user.equals(adder);
            case "GROUP":
                return user != null && (user.equals(adder) || adder != null && db.friendsOf(adder).contains(user));
            default:
                return true;
        }
    }

    private JsonObject view(JsonObject location, Integer user, boolean closedOnly) {
        JsonObject copy = location.deepCopy();
        JsonArray layouts = new JsonArray();
        for (JsonObject l : objs(location, "layouts")) {
            if (visible(l, user) && (!closedOnly || s(l, "closed") != null)) layouts.add(l);
        }
        copy.add("layouts", layouts);
        return copy;
    }

    /** Times are kept to the second, so a change made in the second of "after" is sent (again). */
    private List<JsonObject> visibleLocations(Integer user, Instant after) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject location : db.locations.values()) {
            JsonObject view = view(location, user, false);
            if (view.getAsJsonArray("layouts").size() > 0 && (after == null || !time(s(location, "changed")).isBefore(after))) list.add(view);
        }
        return list;
    }

    static JsonObject fairway(JsonObject layout, Integer fairwayId) {
        for (JsonObject f : objs(layout, "fairways")) if (i(f, "id").equals(fairwayId)) return f;
        return null;
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371009 * Math.asin(Math.sqrt(a));
    }

    private List<JsonObject> endedGames(int layoutId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : db.games.values()) if (i(g, "layout_id") == layoutId && s(g, "ended") != null) list.add(g);
        return list;
    }

    private Object metadata(Req r) {
        Instant after = time(r.q("after"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject layout : db.layouts.values()) {
            if (after != null && time(s(layout, "meta_changed")).isBefore(after)) continue;
            boolean map = false;
            for (JsonObject f : objs(layout, "fairways")) map |= db.routePoints.containsKey(i(f, "id"));
            List<JsonObject> games = endedGames(i(layout, "id"));
            double minutes = 0;
            for (JsonObject g : games) minutes += (time(s(g, "ended")).getEpochSecond() - time(s(g, "started")).getEpochSecond()) / 60.0 / games.size();
            list.add(o("layout", i(layout, "id"), "popularity", games.size(), "virtual_map_available", map,
                    "pace_of_play", games.isEmpty() ? null : String.valueOf(Math.round(minutes))));
        }
        return list;
    }

    private Object scoreDistribution(Req r) {
        JsonObject layout = db.layout(r.qi("layout_id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : objs(layout, "fairways")) {
            TreeMap<Integer, Integer> counts = new TreeMap<>();
            int total = 0;
            for (JsonObject g : db.games.values()) {
                for (JsonObject score : objs(g, "scores")) {
                    if (!i(f, "id").equals(i(score, "fairway_id")) || i(score, "throw_amount") == null) continue;
                    counts.merge(i(score, "throw_amount") - i(f, "par", 0), 1, Integer::sum);
                    total++;
                }
            }
            JsonArray percents = new JsonArray();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                percents.add(o("par_relative_score", e.getKey(), "count", e.getValue(), "percent", 100.0 * e.getValue() / total));
            }
            list.add(o("fairway_id", i(f, "id"), "fairway_number", i(f, "number"), "percents", percents));
        }
        return list;
    }

    /** Mean and standard deviation (seconds) of ended games per layout and player count. */
    private Object playTime(Req r) {
        List<JsonObject> layouts = new ArrayList<>();
        if (r.qi("layout_id") != null) layouts.add(db.layout(r.qi("layout_id")));
        else layouts.addAll(objs(location(r.qi("location_id")), "layouts"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject layout : layouts) {
            TreeMap<Integer, List<Long>> bySize = new TreeMap<>();
            for (JsonObject g : endedGames(i(layout, "id"))) {
                bySize.computeIfAbsent(objs(g, "players").size(), k -> new ArrayList<>())
                        .add(time(s(g, "ended")).getEpochSecond() - time(s(g, "started")).getEpochSecond());
            }
            JsonArray estimates = new JsonArray();
            for (Map.Entry<Integer, List<Long>> e : bySize.entrySet()) {
                double mean = e.getValue().stream().mapToLong(Long::longValue).average().orElse(0), var = 0;
                for (long v : e.getValue()) var += (v - mean) * (v - mean) / e.getValue().size();
                estimates.add(o("group_size", e.getKey(), "value", Math.round(mean), "variation", Math.round(Math.sqrt(var))));
            }
            list.add(o("layout_id", i(layout, "id"), "estimates", estimates));
        }
        return list;
    }

    /** Rounds of the game that are the player's best on the layout, or in that season. */
    private Object gameRecords(Req r) {
        JsonObject game = db.game(r.qi("game_id"));
        List<Round> all = StatsRoutes.rounds(db, g -> i(g, "layout_id").equals(i(game, "layout_id")));
        List<JsonObject> records = new ArrayList<>();
        for (Round round : all) {
            if (round.game != game || !round.complete || round.users.size() != 1) continue;
            boolean layoutBest = true, seasonBest = true;
            for (Round other : all) {
                if (!other.complete || !other.users.equals(round.users) || other.throwSum >= round.throwSum) continue;
                layoutBest = false;
                seasonBest &= other.season != round.season;
            }
            if (layoutBest || seasonBest) {
                records.add(o("game_id", i(game, "id"), "player_id", i(round.player, "id"), "throw_amount", round.throwSum));
            }
        }
        if (records.isEmpty()) throw new Http(404);
        return records;
    }

    private Object layoutRecord(Req r) {
        int uid = r.uid();
        Integer layoutId = db.layout(r.qi("layout_id")).get("id").getAsInt();
        int total = 0, complete = 0;
        Round best = null;
        TreeMap<Integer, Round> seasons = new TreeMap<>();
        for (Round round : StatsRoutes.rounds(db, g -> layoutId.equals(i(g, "layout_id")))) {
            if (!round.users.contains(uid)) continue;
            total++;
            if (!round.complete) continue;
            complete++;
            if (best == null || round.throwSum < best.throwSum) best = round;
            seasons.merge(round.season, round, (a, c) -> c.throwSum < a.throwSum ? c : a);
        }
        JsonArray seasonRecords = new JsonArray();
        for (Round round : seasons.values()) seasonRecords.add(record(round));
        return o("total_games", total, "complete_games", complete, "record_game", best == null ? null : record(best),
                "season_records", seasonRecords);
    }

    private static JsonObject record(Round round) {
        return o("game_id", i(round.game, "id"), "season", round.season, "throw_amount", round.throwSum);
    }

    /** Each friend's (and optionally the user's own) best complete single round, ranked by throws. */
    private Object friendRecords(Req r) {
        int uid = r.uid();
        Integer layoutId = db.layout(r.qi("layout_id")).get("id").getAsInt();
        List<Integer> people = new ArrayList<>(db.friendsOf(uid));
        if ("true".equals(r.q("include_own_record"))) people.add(uid);
        List<Round> rounds = StatsRoutes.rounds(db, g -> layoutId.equals(i(g, "layout_id")));
        List<Round> best = new ArrayList<>();
        for (int person : people) {
            rounds.stream().filter(x -> x.complete && x.users.equals(List.of(person)))
                    .min(Comparator.comparingInt(x -> x.throwSum)).ifPresent(best::add);
        }
        best.sort(Comparator.comparingInt(x -> x.throwSum));
        List<JsonObject> list = new ArrayList<>();
        for (Round round : best) {
            long better = best.stream().filter(x -> x.throwSum < round.throwSum).count();
            long same = best.stream().filter(x -> x.throwSum == round.throwSum).count();
            list.add(o("user", db.pub(round.users.get(0)), "game_id", i(round.game, "id"), "throw_amount", round.throwSum,
                    "started", s(round.game, "started"), "stealth_mode", b(round.game, "stealth_mode"),
                    "ranking", better + 1, "hasDraw", same > 1));
        }
        return list;
    }
}
