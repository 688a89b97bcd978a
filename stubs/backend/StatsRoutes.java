/*
 * Part of the stand-in for the app's backend (see BackendServer): personal statistics, time series,
 * score distributions, rating (premium; 402 without an active purchase) and extended statistics,
 * per-user season statistics for comparing seasons, all computed from the stored ended games.
 */
package backend;

import static backend.BackendServer.b;
import static backend.BackendServer.i;
import static backend.BackendServer.ints;
import static backend.BackendServer.iso;
import static backend.BackendServer.o;
import static backend.BackendServer.objs;
import static backend.BackendServer.s;
import static backend.BackendServer.time;

import backend.BackendServer.Http;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;

final class StatsRoutes {

    /** One player's round in an ended game; scores are {throws, par, penalty 0/1} of scored fairways. */
    static final class Round {
        JsonObject game;
        JsonObject player;
        JsonObject layout;
        List<Integer> users;
        List<int[]> scores = new ArrayList<>();
        int throwSum;
        int parSum;
        boolean complete;
        Instant started;
        Instant ended;
        int season;
    }

    static List<Round> rounds(Store db, Predicate<JsonObject> filter) {
        List<Round> list = new ArrayList<>();
        for (JsonObject g : db.games.values()) {
            if (s(g, "ended") == null || !filter.test(g)) continue;
            JsonObject layout = db.layout(i(g, "layout_id"));
            for (JsonObject p : objs(g, "players")) {
                Round r = new Round();
                r.game = g;
                r.player = p;
                r.layout = layout;
                r.users = ints(p, "users");
                r.started = time(s(g, "started"));
                r.ended = time(s(g, "ended"));
                r.season = r.started.atOffset(ZoneOffset.UTC).getYear();
                for (JsonObject sc : GameRoutes.scoresOf(g, i(p, "id"))) {
                    JsonObject f = CourseRoutes.fairway(layout, i(sc, "fairway_id"));
                    if (f == null || i(sc, "throw_amount") == null) continue;
                    r.scores.add(new int[]{i(sc, "throw_amount"), i(f, "par", 0), b(sc, "penalty") ? 1 : 0});
                    r.throwSum += i(sc, "throw_amount");
                    r.parSum += i(f, "par", 0);
                }
                r.complete = !b(p, "dnf") && r.scores.size() == objs(layout, "fairways").size();
                list.add(r);
            }
        }
        return list;
    }

    private final Store db;

    StatsRoutes(BackendServer server) {
        db = server.db;
        String base = "/rest/game/statistics/personal";
        server.on("GET", base, this::personal);
        server.on("GET", base + "/timeseries/gamecount", r -> series(r, rs -> rs.size()));
        server.on("GET", base + "/timeseries/fairwaysum", r -> series(r, rs -> rs.stream().mapToInt(x -> x.scores.size()).sum()));
        server.on("GET", base + "/timeseries/throwsum", r -> series(r, rs -> rs.stream().mapToInt(x -> x.throwSum).sum()));
        server.on("GET", base + "/scoredistribution", r -> distribution(mine(r.uid(), doubles(r))));
        server.on("GET", base + "/timeseries/scoredistribution", r -> {
            List<JsonObject> list = new ArrayList<>();
            byMonth(mine(premium(r), doubles(r))).forEach((k, rs) -> list.add(o("key", k, "values", distribution(rs))));
            return list;
        });
        server.on("GET", base + "/rating/leaderboard", r -> leaderboard(premium(r)));
        server.on("GET", base + "/rating/rounds", r -> {
            List<Round> rated = rated(premium(r));
            if (rated.isEmpty()) throw new Http(404);
            List<JsonObject> games = new ArrayList<>();
            for (int n = 0; n < rated.size(); n++) {
                Round x = rated.get(n);
                games.add(o("game_id", i(x.game, "id"), "player_id", i(x.player, "id"), "layout_name", s(x.layout, "name"),
                        "location_name", s(db.locationOf(x.layout), "name"), "par", x.parSum, "throw_amount", x.throwSum,
                        "started", iso(x.started), "ended", iso(x.ended), "included", n < 20, "deleted", false));
            }
            return o("games", games, "missing_game_ids", new JsonArray(), "missing_player_ids", new JsonArray(),
                    "quality", Math.min(1.0, rated.size() / 20.0));
        });
        server.on("GET", base + "/extended", this::extended);
        server.on("GET", "/rest/game/statistics/season", r -> {
            r.uid();
            List<Round> rs = mine(db.resolve(r.qi("user_id")), x -> true);
            TreeMap<Integer, List<Round>> years = new TreeMap<>(Comparator.reverseOrder());
            for (Round x : rs) years.computeIfAbsent(x.season, k -> new ArrayList<>()).add(x);
            List<JsonObject> yearly = new ArrayList<>();
            years.forEach((year, list) -> {
                JsonObject y = season(list);
                y.addProperty("year", year);
                yearly.add(y);
            });
            return o("totalStatistic", season(rs), "yearStatistics", yearly);
        });
    }

    /** Games, fairways, throws and games per course (SimpleCourse = layout) of some rounds. */
    private JsonObject season(List<Round> rs) {
        TreeMap<Integer, Integer> perLayout = new TreeMap<>();
        for (Round x : rs) perLayout.merge(i(x.layout, "id"), 1, Integer::sum);
        List<JsonObject> courses = new ArrayList<>();
        perLayout.forEach((id, count) -> courses.add(o("course", o("id", id, "name", s(db.layout(id), "name")), "count", count)));
        return o("games", rs.size(), "totalFairways", rs.stream().mapToInt(x -> x.scores.size()).sum(),
                "totalThrows", rs.stream().mapToInt(x -> x.throwSum).sum(), "courseGameCounts", courses);
    }

    private int premium(Req r) {
        int uid = r.uid();
        if (!db.hasPurchase(uid)) throw new Http(402);
        return uid;
    }

    private static Predicate<Round> doubles(Req r) {
        boolean doubles = "true".equals(r.q("doubles"));
        return x -> x.users.size() == (doubles ? 2 : 1);
    }

    private List<Round> mine(int uid, Predicate<Round> filter) {
        return mine(db, uid, filter);
    }

    private static List<Round> mine(Store db, int uid, Predicate<Round> filter) {
        List<Round> list = new ArrayList<>();
        for (Round x : rounds(db, g -> Store.usersOf(g).contains(uid))) if (x.users.contains(uid) && filter.test(x)) list.add(x);
        return list;
    }

    /** Keys "YYYY-MM" with a 0-based month, as the app expects. */
    private static TreeMap<String, List<Round>> byMonth(List<Round> rounds) {
        TreeMap<String, List<Round>> map = new TreeMap<>();
        for (Round x : rounds) {
            ZonedDateTime t = x.started.atZone(ZoneOffset.UTC);
            map.computeIfAbsent(String.format("%04d-%02d", t.getYear(), t.getMonthValue() - 1), k -> new ArrayList<>()).add(x);
        }
        return map;
    }

    private Object series(Req r, Function<List<Round>, Integer> value) {
        String filter = r.q("player_filtering") == null ? "NONE" : r.q("player_filtering");
        List<JsonObject> list = new ArrayList<>();
        byMonth(mine(r.uid(), x -> filter.equals("NONE") || x.users.size() == (filter.equals("DOUBLES") ? 2 : 1)))
                .forEach((k, rs) -> list.add(o("key", k, "value", value.apply(rs))));
        return list;
    }

    private static List<JsonObject> distribution(List<Round> rounds) {
        TreeMap<Integer, Integer> counts = new TreeMap<>();
        for (Round x : rounds) for (int[] sc : x.scores) counts.merge(sc[0] - sc[1], 1, Integer::sum);
        List<JsonObject> list = new ArrayList<>();
        counts.forEach((k, v) -> list.add(o("par_relative_score", k, "count", v)));
        return list;
    }

    /** DashPersonalOverallStatistic of the rounds. */
    private static JsonObject block(Store db, List<Round> rounds) {
        int pars = 0, birdies = 0, bogeys = 0, eagles = 0, aces = 0, penalties = 0, fairways = 0, throwSum = 0;
        long duration = 0;
        Set<Object> games = new HashSet<>(), layouts = new HashSet<>(), locations = new HashSet<>(), countries = new HashSet<>(), seasons = new HashSet<>();
        TreeMap<String, Integer> configs = new TreeMap<>();
        for (Round x : rounds) {
            for (int[] sc : x.scores) {
                int diff = sc[0] - sc[1];
                fairways++;
                throwSum += sc[0];
                penalties += sc[2];
                if (sc[0] == 1) aces++;
                else if (diff <= -2) eagles++;
                if (diff == 0) pars++;
                if (diff == -1) birdies++;
                if (diff == 1) bogeys++;
            }
            if (!games.add(x.game)) continue;
            duration += x.ended.getEpochSecond() - x.started.getEpochSecond();
            layouts.add(i(x.layout, "id"));
            locations.add(i(x.layout, "course_location"));
            countries.add(String.valueOf(s(db.locationOf(x.layout), "country_code")));
            seasons.add(x.season);
            configs.merge(s(x.game, "score_config"), 1, Integer::sum);
        }
        JsonArray configCounts = new JsonArray();
        configs.forEach((k, v) -> configCounts.add(o("score_config", k, "count", v)));
        return o("game_count", games.size(), "fairway_sum", fairways, "throw_sum", throwSum, "par_sum", pars,
                "birdie_sum", birdies, "bogey_sum", bogeys, "eagle_not_hin1_sum", eagles, "hin1_sum", aces,
                "penalties_sum", penalties, "duration_sum", duration, "layout_count", layouts.size(),
                "location_count", locations.size(), "country_count", countries.size(), "season_count", seasons.size(),
                "score_config_count", configCounts);
    }

    /** GlobalPersonalUpsiStatistics for /rest/account/me. */
    static JsonObject global(Store db, int uid) {
        JsonObject b = block(db, mine(db, uid, x -> true));
        return o("gamesPlayed", b.get("game_count"), "totalFairways", b.get("fairway_sum"), "totalThrows", b.get("throw_sum"),
                "pars", b.get("par_sum"), "birdies", b.get("birdie_sum"), "bogies", b.get("bogey_sum"),
                "eagles", b.get("eagle_not_hin1_sum").getAsInt() + b.get("hin1_sum").getAsInt(),
                "eaglesNotHin1", b.get("eagle_not_hin1_sum"), "holeInOnes", b.get("hin1_sum"),
                "secondsSpentPlaying", b.get("duration_sum"), "uniqueCourses", b.get("layout_count"),
                "coursesInUniqueCountries", b.get("country_count"));
    }

    private Object personal(Req r) {
        int uid = r.uid();
        ZoneId zone;
        try {
            zone = ZoneId.of(r.q("client_timezone"));
        } catch (RuntimeException e) {
            zone = ZoneOffset.UTC;
        }
        List<Round> all = mine(uid, x -> true);
        Instant now = Instant.now(), last = null;
        int last30 = 0, prev30 = 0;
        int[] hours = new int[24], weekdays = new int[8];
        TreeSet<LocalDate> days = new TreeSet<>();
        Set<Object> games = new HashSet<>();
        for (Round x : all) {
            if (!games.add(x.game)) continue;
            long age = ChronoUnit.DAYS.between(x.started, now);
            if (age < 30) last30++;
            else if (age < 60) prev30++;
            ZonedDateTime local = x.started.atZone(zone);
            hours[local.getHour()]++;
            weekdays[local.getDayOfWeek().getValue()]++;
            days.add(local.toLocalDate());
            if (last == null || x.ended.isAfter(last)) last = x.ended;
        }
        JsonArray hourList = new JsonArray(), weekdayList = new JsonArray();
        for (int h = 0; h < 24; h++) hourList.add(o("key", String.valueOf(h), "value", hours[h]));
        for (int d = 1; d <= 7; d++) weekdayList.add(o("key", String.valueOf(d), "value", weekdays[d]));
        // daily streaks: runs of consecutive playing days; the current one must reach today or yesterday
        JsonObject longest = null, current = null;
        LocalDate start = null, prev = null, today = now.atZone(zone).toLocalDate();
        for (LocalDate day : days) {
            if (prev == null || !day.equals(prev.plusDays(1))) start = day;
            prev = day;
            int length = (int) ChronoUnit.DAYS.between(start, day) + 1;
            JsonObject streak = o("streak_length", length, "streak_start", iso(start.atStartOfDay(zone).toInstant()),
                    "streak_end", iso(day.atStartOfDay(zone).toInstant()));
            if (longest == null || length > i(longest, "streak_length")) longest = streak;
            current = !day.isBefore(today.minusDays(1)) ? streak : null;
        }
        List<JsonObject> board = leaderboard(uid);
        Integer rating = rating(uid), position = null;
        boolean shared = false;
        for (JsonObject entry : board) {
            if (rating == null || i(entry.getAsJsonObject("user"), "id") == uid) continue;
            if (i(entry, "rating") > rating) position = position == null ? 2 : position + 1;
            shared |= i(entry, "rating").equals(rating);
        }
        JsonObject overallBlock = block(db, all);
        JsonObject overall = o("game_count_last_30d", last30, "game_count_prev_30d", prev30,
                "hour_game_count_distribution", hourList, "weekday_game_count_distribution", weekdayList,
                "daily_streak_current", current, "daily_streak_longest", longest,
                "current_rating", rating, "number_of_rated_friends", Math.max(0, board.size() - (rating == null ? 0 : 1)),
                "position_in_friend_ranking", rating == null ? null : position == null ? 1 : position, "ranking_position_shared", shared,
                "layout_count", overallBlock.get("layout_count"), "location_count", overallBlock.get("location_count"),
                "country_count", overallBlock.get("country_count"), "season_count", overallBlock.get("season_count"));
        return o("single_player", block(db, mine(uid, x -> x.users.size() == 1)), "doubles", block(db, mine(uid, x -> x.users.size() == 2)),
                "overall", overall, "last_changed", iso(last == null ? now : last), "response_created", iso(now));
    }

    /** Complete single rounds of rated games, newest first. */
    private List<Round> rated(int uid) {
        List<Round> list = mine(uid, x -> x.complete && x.users.size() == 1 && b(x.game, "include_in_rating"));
        list.sort(Comparator.comparing((Round x) -> x.started).reversed());
        return list;
    }

    /** Mean over the latest 20 rated rounds of 1000 - 180 * (throws - par) / fairways; null without rounds. */
    private Integer rating(int uid) {
        List<Round> rated = rated(uid);
        if (rated.isEmpty()) return null;
        double sum = 0;
        for (Round x : rated.subList(0, Math.min(20, rated.size()))) sum += 1000 - 180.0 * (x.throwSum - x.parSum) / x.scores.size();
        return (int) Math.round(sum / Math.min(20, rated.size()));
    }

    private List<JsonObject> leaderboard(int uid) {
        List<Integer> people = new ArrayList<>(db.friendsOf(uid));
        people.add(uid);
        List<JsonObject> list = new ArrayList<>();
        for (int person : people) {
            Integer rating = rating(person);
            if (rating == null) continue;
            JsonObject user = db.pub(person);
            user.addProperty("muted", db.muted.getOrDefault(uid, new HashSet<>()).contains(person));
            list.add(o("user", user, "rating", rating, "changed", iso(rated(person).get(0).ended)));
        }
        list.sort(Comparator.comparing((JsonObject x) -> i(x, "rating")).reversed());
        return list;
    }

    private Object extended(Req r) {
        int uid = premium(r);
        TreeMap<String, Integer> countries = new TreeMap<>();
        TreeMap<Integer, Integer> partners = new TreeMap<>();
        TreeMap<Integer, List<Round>> locations = new TreeMap<>();
        for (Round x : mine(uid, y -> true)) {
            countries.merge(String.valueOf(s(db.locationOf(x.layout), "country_code")), 1, Integer::sum);
            for (int u : x.users) if (u != uid) partners.merge(u, 1, Integer::sum);
            locations.computeIfAbsent(i(x.layout, "course_location"), k -> new ArrayList<>()).add(x);
        }
        List<JsonObject> countryList = new ArrayList<>(), partnerList = new ArrayList<>(), locationList = new ArrayList<>();
        countries.forEach((k, v) -> countryList.add(o("country_code", k, "count", v)));
        partners.forEach((k, v) -> partnerList.add(o("user", db.pub(k), "count", v)));
        for (Map.Entry<Integer, List<Round>> e : locations.entrySet()) {
            Round latest = e.getValue().stream().max(Comparator.comparing((Round x) -> x.started)).get();
            locationList.add(o("count", e.getValue().size(), "item_identifier", o("location_id", e.getKey(),
                    "location_name", s(db.locations.get(e.getKey()), "name"), "layout_name", s(latest.layout, "name"),
                    "game_id", i(latest.game, "id"), "game_date", iso(latest.started))));
        }
        return o("country_distribution", countryList, "doubles_partner_distribution", partnerList, "location_distribution", locationList);
    }
}
