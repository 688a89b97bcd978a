/*
 * Part of the stand-in for the app's backend (see BackendServer): friends, friend requests,
 * anonymous players and their claim codes, game plans with invites, and message threads.
 */
package backend;

import static backend.BackendServer.arr;
import static backend.BackendServer.b;
import static backend.BackendServer.i;
import static backend.BackendServer.iso;
import static backend.BackendServer.now;
import static backend.BackendServer.o;
import static backend.BackendServer.objs;
import static backend.BackendServer.s;
import static backend.BackendServer.time;

import backend.BackendServer.Http;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

final class SocialRoutes {

    private final Store db;

    SocialRoutes(BackendServer server) {
        db = server.db;
        server.on("GET", "/rest/friend/list", r -> {
            int uid = r.uid();
            List<JsonObject> list = new ArrayList<>();
            for (int f : db.friendsOf(uid)) list.add(friend(uid, f));
            for (JsonObject u : db.users.values()) if (Integer.valueOf(uid).equals(i(u, "owner"))) list.add(friend(uid, i(u, "id")));
            return list;
        });
        server.on("POST", "/rest/friend/mute", r -> {
            JsonObject body = r.obj();
            if (b(body, "muted")) db.muted.computeIfAbsent(r.uid(), k -> new HashSet<>()).add(i(body, "user_id"));
            else db.muted.computeIfAbsent(r.uid(), k -> new HashSet<>()).remove(i(body, "user_id"));
            return null;
        });
        server.on("GET", "/rest/friend/find", r -> {
            int uid = r.uid();
            String text = String.valueOf(r.q("searchtext")).toLowerCase();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : db.users.values()) {
                String hay = (Store.screenname(u) + " " + s(u, "username") + " " + s(u, "email")).toLowerCase();
                if (i(u, "id") != uid && "NORMAL".equals(s(u, "type")) && hay.contains(text)) list.add(simpleFriend(uid, i(u, "id")));
            }
            return list;
        });
        server.on("GET", "/rest/friend/request/list", r -> {
            int uid = r.uid();
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Integer, int[]> e : db.requests.entrySet()) {
                if (e.getValue()[1] == uid) list.add(o("id", e.getKey(), "from", db.pub(e.getValue()[0])));
            }
            int from = Math.min(list.size(), r.qi("offset") == null ? 0 : r.qi("offset"));
            return list.subList(from, r.qi("count") == null ? list.size() : Math.min(list.size(), from + r.qi("count")));
        });
        server.on("POST", "/rest/friend/request/add/{}", r -> {
            int uid = r.uid(), other = i(db.user(r.argi(0)), "id");
            Integer reverse = requestId(other, uid);
            if (reverse != null) {
                db.requests.remove(reverse);
                db.befriend(uid, other);
            } else if (other != uid && !db.friendsOf(uid).contains(other) && requestId(uid, other) == null) {
                db.requests.put(db.id(), new int[]{uid, other});
            }
            return o();
        });
        server.on("POST", "/rest/friend/request/accept", r -> {
            int uid = r.uid();
            int[] request = db.requests.get(r.fi("id"));
            if (request == null || request[1] != uid) throw new Http(404);
            db.requests.remove(r.fi("id"));
            db.befriend(request[0], uid);
            return simpleFriend(uid, request[0]);
        });
        server.on("DELETE", "/rest/friend/request/decline", r -> {
            int uid = r.uid();
            int[] request = db.requests.get(r.qi("id"));
            if (request == null || request[1] != uid && request[0] != uid) throw new Http(404);
            db.requests.remove(r.qi("id"));
            return o();
        });
        server.on("DELETE", "/rest/friend/{}", r -> {
            int uid = r.uid(), other = r.argi(0);
            if (!db.friendsOf(uid).remove(other)) throw new Http(404);
            db.friendsOf(other).remove(uid);
            return db.pub(other);
        });
        server.on("POST", "/rest/friend/add/anon", r -> db.pub(db.newUser(r.f("firstname"), r.f("lastname"),
                r.f("picname"), "ANONYMOUS", r.uid())));
        server.on("GET", "/rest/friend/resolve/merged/list", r -> {
            r.uid();
            List<JsonObject> list = new ArrayList<>();
            for (String id : r.qs("id")) {
                int old = Integer.parseInt(id);
                if (db.merged.containsKey(old)) list.add(o("previouslyKnownAs", old, "user", db.pub(db.resolve(old))));
            }
            return list;
        });
        server.on("POST", "/rest/friend/combination/enable/{}", r -> {
            int anon = ownedAnonymous(r);
            db.codes.put(anon, db.token(6));
            return o("code", db.codes.get(anon));
        });
        server.on("GET", "/rest/friend/combination/{}", r -> {
            String code = db.codes.get(ownedAnonymous(r));
            if (code == null) throw new Http(404);
            return o("code", code);
        });
        server.on("DELETE", "/rest/friend/combination/disable/{}", r -> {
            db.codes.remove(ownedAnonymous(r));
            return null;
        });
        server.on("POST", "/rest/friend/combination/validate", r -> {
            int uid = r.uid(), anon = codeOwner(r.f("code"));
            JsonObject claimable = simpleFriend(uid, anon);
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject g : db.games.values()) if (Store.usersOf(g).contains(anon)) games.add(g);
            games.sort(Comparator.comparing(g -> time(s(g, "started"))));
            claimable.addProperty("gameCount", games.size());
            claimable.addProperty("combinationCode", r.f("code"));
            if (!games.isEmpty()) claimable.add("latestGame", db.fullGame(games.get(games.size() - 1)));
            return claimable;
        });
        server.on("POST", "/rest/friend/combination/redeem", r -> {
            int uid = r.uid(), anon = codeOwner(r.f("code"));
            Integer owner = i(db.user(anon), "owner");
            db.codes.remove(anon);
            db.merge(anon, uid);
            if (owner != null) db.befriend(owner, uid);
            return null;
        });

        server.on("GET", "/rest/plan", r -> {
            r.uid();
            return dashPlan(plan(r.qi("gameplan_id")));
        });
        server.on("POST", "/rest/plan", this::addPlan);
        server.on("DELETE", "/rest/plan/{}", r -> {
            JsonObject plan = plan(r.argi(0));
            if (i(plan, "organizer") != r.uid()) throw new Http(403);
            db.plans.remove(i(plan, "id"));
            db.unfeed("plan-" + i(plan, "id"));
            return null;
        });
        server.on("POST", "/rest/plan/report/{}", r -> {
            db.reports.add(o("plan", i(plan(r.argi(0)), "id"), "user", r.uid(), "reason", r.f("reason"), "text", r.f("text")));
            return o();
        });
        server.on("POST", "/rest/plan/{}/invite/accept", r -> answer(r, "ACCEPTED"));
        server.on("POST", "/rest/plan/{}/invite/pending", r -> answer(r, "PENDING"));
        server.on("POST", "/rest/plan/{}/invite/decline", r -> answer(r, "DECLINED"));
        server.on("POST", "/rest/plan/{}/change", this::changePlan);
        server.on("POST", "/rest/plan/{}/change/invite/strategy", r -> {
            r.uid();
            JsonObject plan = plan(r.argi(0));
            plan.addProperty("invite_strategy", r.f("inviteStrategy"));
            return changed(plan);
        });

        server.on("POST", "/rest/msgthread/{}", r -> {
            int uid = r.uid();
            JsonObject thread = thread(r.arg(0));
            // The app reads and sends message times to the second (its /new cursor): each message of a thread
            // gets a later second than those before it, so none is skipped or returned twice.
            Instant created = Instant.now();
            for (JsonObject m : objs(thread, "messages")) if (created.isBefore(time(s(m, "created")).plusSeconds(1))) created = time(s(m, "created")).plusSeconds(1);
            JsonObject message = o("id", db.id(), "text", r.f("text"), "created", iso(created), "user", db.pub(uid));
            thread.getAsJsonArray("messages").add(message);
            for (JsonObject g : db.games.values()) if (r.arg(0).equals(s(g, "thread"))) db.gameFeed(g);
            for (JsonObject p : db.plans.values()) if (r.arg(0).equals(s(p, "thread"))) db.planFeed(p);
            return message;
        });
        server.on("GET", "/rest/msgthread/{}", r -> {
            r.uid();
            JsonObject thread = thread(r.arg(0));
            List<JsonObject> all = objs(thread, "messages");
            int from = Math.min(all.size(), r.qi("limit") == null ? 0 : r.qi("limit"));
            int to = r.qi("count") == null ? all.size() : Math.min(all.size(), from + r.qi("count"));
            return o("key", s(thread, "key"), "created", s(thread, "created"), "messages", arr(all.subList(from, to)));
        });
        server.on("GET", "/rest/msgthread/{}/new", r -> {
            r.uid();
            JsonObject thread = thread(r.arg(0));
            Instant after = time(r.q("after"));
            List<JsonObject> newer = new ArrayList<>();
            for (JsonObject m : objs(thread, "messages")) if (after == null || time(s(m, "created")).isAfter(after)) newer.add(m);
            return o("key", s(thread, "key"), "created", s(thread, "created"), "messages", arr(newer));
        });
    }

    private JsonObject friend(int uid, int other) {
        JsonObject f = db.pub(other);
        f.addProperty("muted", db.muted.getOrDefault(uid, new HashSet<>()).contains(other));
        return f;
    }

    private JsonObject simpleFriend(int uid, int other) {
        JsonObject f = db.pub(other);
        f.addProperty("commonGames", db.games.values().stream()
                .filter(g -> Store.usersOf(g).contains(uid) && Store.usersOf(g).contains(other)).count());
        return f;
    }

    private Integer requestId(int from, int to) {
        for (Map.Entry<Integer, int[]> e : db.requests.entrySet()) {
            if (e.getValue()[0] == from && e.getValue()[1] == to) return e.getKey();
        }
        return null;
    }

    private int ownedAnonymous(Req r) {
        JsonObject anon = db.user(r.argi(0));
        if (!Integer.valueOf(r.uid()).equals(i(anon, "owner"))) throw new Http(403);
        return i(anon, "id");
    }

    private int codeOwner(String code) {
        for (Map.Entry<Integer, String> e : db.codes.entrySet()) if (e.getValue().equals(code)) return e.getKey();
        throw new Http(404);
    }

    private JsonObject thread(String key) {
        JsonObject thread = db.threads.get(key);
        if (thread == null) throw new Http(404);
        return thread;
    }

    private JsonObject plan(Integer id) {
        JsonObject plan = id == null ? null : db.plans.get(id);
        if (plan == null) throw new Http(404);
        return plan;
    }

    private JsonArray invites(JsonObject plan) {
        JsonArray list = new JsonArray();
        for (JsonObject inv : objs(plan, "invites")) {
            list.add(o("invitee", db.pub(i(inv, "user")), "status", s(inv, "status"), "created", s(inv, "created"), "changed", s(inv, "changed")));
        }
        return list;
    }

    /** DashGamePlanModel (snake_case). */
    private JsonObject dashPlan(JsonObject plan) {
        return o("id", i(plan, "id"), "name", s(plan, "name"), "time", s(plan, "time"), "created", s(plan, "created"),
                "changed", s(plan, "changed"), "game_id", i(plan, "game_id"), "invite_strategy", s(plan, "invite_strategy"),
                "invites", invites(plan), "organizer", db.pub(i(plan, "organizer")), "place", db.place(i(plan, "layout_id")),
                "status", s(plan, "status"), "thread", s(plan, "thread"));
    }

    /** The GamePlan pojo (camelCase) after a change; the feed entry is rewritten too. */
    private JsonObject changed(JsonObject plan) {
        plan.addProperty("changed", now());
        db.planFeed(plan);
        JsonObject view = dashPlan(plan);
        view.add("inviteStrategy", view.remove("invite_strategy"));
        Integer game = i(plan, "game_id");
        if (game != null && db.games.containsKey(game)) view.add("game", db.fullGame(db.games.get(game)));
        return view;
    }

    private void setInvitees(JsonObject plan, List<Integer> invitees) {
        JsonArray invites = new JsonArray();
        for (int user : invitees) {
            if (user == i(plan, "organizer")) continue;
            JsonObject old = objs(plan, "invites").stream().filter(inv -> i(inv, "user") == user).findFirst().orElse(null);
            invites.add(old != null ? old : o("user", i(db.user(user), "id"), "status", "PENDING", "created", now(), "changed", now()));
        }
        plan.add("invites", invites);
    }

    private Object addPlan(Req r) {
        int uid = r.uid();
        JsonObject body = r.obj();
        int id = db.id();
        JsonObject plan = o("id", id, "name", s(body, "name"), "time", iso(time(s(body, "time"))),
                "layout_id", i(db.layout(i(body, "layout_id")), "id"), "organizer", uid,
                "invite_strategy", s(body, "invite_strategy") == null ? "ORGANIZER_ONLY" : s(body, "invite_strategy"),
                "status", "OPEN", "thread", s(db.newThread(), "key"), "created", now(), "changed", now());
        // A plan's thread starts with the plan's name by its organizer: the app shows that message as the plan's header.
        db.threads.get(s(plan, "thread")).getAsJsonArray("messages").add(o("id", db.id(), "text", s(plan, "name"), "created", s(plan, "created"), "user", db.pub(uid)));
        setInvitees(plan, BackendServer.ints(body, "invitees"));
        db.plans.put(id, plan);
        db.planFeed(plan);
        return dashPlan(plan);
    }

    private Object changePlan(Req r) {
        r.uid();
        JsonObject plan = plan(r.argi(0));
        if (r.f("time") != null) plan.addProperty("time", iso(time(r.f("time"))));
        if (r.fi("courseId") != null) plan.addProperty("layout_id", i(db.layout(r.fi("courseId")), "id"));
        if (r.f("name") != null) plan.addProperty("name", r.f("name"));
        if (r.form.containsKey("invitees")) {
            List<Integer> invitees = new ArrayList<>();
            for (String v : r.fs("invitees")) invitees.add(Integer.valueOf(v));
            setInvitees(plan, invitees);
        }
        return changed(plan);
    }

    /** The bearer's own invite gets the status; 412 when not invited (FREE_FOR_ALL plans take anyone). */
    private Object answer(Req r, String status) {
        int uid = r.uid();
        JsonObject plan = plan(r.argi(0));
        JsonObject invite = objs(plan, "invites").stream().filter(inv -> i(inv, "user") == uid).findFirst().orElse(null);
        if (invite == null) {
            if (!"FREE_FOR_ALL".equals(s(plan, "invite_strategy"))) throw new Http(412);
            invite = o("user", uid, "created", now());
            plan.getAsJsonArray("invites").add(invite);
        }
        invite.addProperty("status", status);
        invite.addProperty("changed", now());
        plan.addProperty("changed", now());
        db.planFeed(plan);
        for (JsonElement e : invites(plan)) if (i(e.getAsJsonObject().getAsJsonObject("invitee"), "id") == uid) return e;
        throw new Http(500);
    }
}
