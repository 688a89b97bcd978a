/*
 * Part of the stand-in for the app's backend (see BackendServer): in-app purchase records and offers
 * (no store-side check: what the app posts is recorded), the disc shop with orders, a plain payment
 * page and wishlists, and the OpenWeatherMap replacement answering from the nearest seeded station.
 */
package backend;

import static backend.BackendServer.b;
import static backend.BackendServer.d;
import static backend.BackendServer.get;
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
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ShopRoutes {

    private final Store db;
    private final Map<String, Integer> sold = new HashMap<>();

    ShopRoutes(BackendServer server) {
        db = server.db;
        server.on("GET", "/rest/iap/products", r -> db.seed.get("products"));
        server.on("GET", "/rest/iap/purchases", r -> {
            int uid = r.uid();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : db.purchases) if (i(p, "user") == uid) list.add(p);
            return list;
        });
        server.on("POST", "/rest/iap/purchase/google", this::validate);
        server.on("POST", "/rest/iap/offer/availability", r -> {
            int uid = r.uid();
            JsonObject body = r.obj(), offer = db.offers.get(s(body, "token"));
            if (offer == null || !i(offer, "provider").equals(i(body, "provider_id"))) throw new Http(404);
            return offer(offer, uid != i(offer, "provider"));
        });
        server.on("POST", "/rest/iap/offer/code/validate", r -> {
            int uid = r.uid();
            for (JsonObject code : objs(db.seed, "offerCodes")) {
                if (code.get("code").getAsString().equalsIgnoreCase(String.valueOf(s(r.obj(), "code")))) return offer(code, !db.hasPurchase(uid));
            }
            throw new Http(404);
        });

        server.on("GET", "/v2/shop", r -> {
            JsonObject store = db.seed.getAsJsonObject("store").deepCopy();
            List<JsonObject> promote = new ArrayList<>();
            Instant now = Instant.now();
            for (JsonObject ad : db.ads) {
                boolean on = b(ad, "active") && (s(ad, "begin") == null || !time(s(ad, "begin")).isAfter(now))
                        && (s(ad, "end") == null || !time(s(ad, "end")).isBefore(now));
                for (JsonObject disc : discs(s(ad, "udi"), s(ad, "productId"))) {
                    if (!on || b(ad, "hideOutOfStock") && i(disc, "quantity", 0) == 0) continue;
                    disc.addProperty("promoteEng", s(ad, "promoteEng"));
                    disc.addProperty("promoteFin", s(ad, "promoteFin"));
                    promote.add(disc);
                    break;
                }
            }
            store.add("discs", BackendServer.arr(discs(null, null)));
            store.add("promote", BackendServer.arr(promote));
            store.addProperty("updated", now());
            return store;
        });
        server.on("GET", "/v2/shop/inventory", r -> discs(r.q("udi"), r.q("productid")));
        server.on("POST", "/v2/shop/admin/promote/set", r -> {
            r.uid();
            JsonObject ad = r.obj();
            db.ads.removeIf(a -> String.valueOf(s(a, "udi")).equals(s(ad, "udi")));
            db.ads.add(ad);
            return null;
        });
        server.on("POST", "/v2/shop/order", this::order);
        server.on("POST", "/v2/shop/order/cancel", r -> setOrder(r, "CANCELLED"));
        server.on("POST", "/v2/shop/order/paid", r -> setOrder(r, "PAID"));
        server.on("GET", "/v2/shop/pay/{}", this::payPage);
        server.on("GET", "/v2/shop/pay/{}/{}", r -> {
            r.rawText = true;
            JsonObject order = db.orders.get(r.arg(0));
            if (order == null) throw new Http(404);
            return "<html><body><p>" + r.arg(1) + ": order " + r.arg(0) + "</p></body></html>";
        });
        server.on("GET", "/v2/shop/wishlist", r -> {
            int uid = r.uid();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject w : db.wishlist) if (i(w, "user") == uid) list.add(w);
            return list;
        });
        server.on("POST", "/v2/shop/wishlist/add", r -> {
            int uid = r.uid();
            JsonObject body = r.obj();
            List<JsonObject> found = discs(s(body, "udi"), null);
            if (found.isEmpty()) throw new Http(404);
            JsonObject item = o("wishlist_id", String.valueOf(db.id()), "user", uid, "disc", found.get(0),
                    "notify", get(body, "notify"), "display", get(body, "notify"), "timestamp", now());
            db.wishlist.add(item);
            return item;
        });
        server.on("POST", "/v2/shop/wishlist/remove", r -> {
            int uid = r.uid();
            String id = s(r.obj(), "wishlist_id");
            if (!db.wishlist.removeIf(w -> i(w, "user") == uid && s(w, "wishlist_id").equals(id))) throw new Http(404);
            return null;
        });

        server.on("GET", "/data/2.5/weather", r -> weather(r, false));
        server.on("GET", "/data/2.5/forecast", r -> weather(r, true));
    }

    private static JsonObject offer(JsonObject offer, boolean redeemable) {
        return o("offer_identifier", s(offer, "offer_identifier"), "offer_valid_until", s(offer, "valid_until"),
                "product_id", s(offer, "product_id"), "redeemable", redeemable && time(s(offer, "valid_until")).isAfter(Instant.now()));
    }

    /** Records the purchase; a premium purchase also puts an offer in the feed of the buyer's friends. */
    private Object validate(Req r) {
        int uid = r.uid();
        JsonObject body = r.obj(), product = null;
        for (JsonObject p : objs(db.seed, "products")) if (s(p, "product_id").equals(s(body, "google_product_id"))) product = p;
        if (product == null || s(body, "purchase_token") == null) throw new Http(404);
        for (JsonObject p : db.purchases) if (s(body, "purchase_token").equals(s(p, "purchase_token"))) return p;
        Instant now = Instant.now();
        boolean subscription = "SUBSCRIPTION".equals(s(product, "product_type"));
        Integer days = i(product, "subscription_length_days");
        JsonObject purchase = o("id", s(body, "order_id") == null ? "order-" + db.id() : s(body, "order_id"), "user", uid,
                "product_id", s(product, "product_id"), "product_name", s(product, "name"), "autorenews", subscription,
                "grace_period", false, "on_hold", false, "subscription_start", iso(now),
                "subscription_end", days == null ? null : iso(now.plus(days, ChronoUnit.DAYS)), "purchase_token", s(body, "purchase_token"));
        db.purchases.add(purchase);
        JsonObject friendOffer = db.seed.getAsJsonObject("friendOffer");
        if (friendOffer != null && s(friendOffer, "for_product").equals(s(product, "name"))) {
            String token = db.token(12);
            db.offers.put(token, o("provider", uid, "offer_identifier", s(friendOffer, "offer_identifier"),
                    "product_id", s(friendOffer, "product_id"), "valid_until", iso(now.plus(i(friendOffer, "days", 30), ChronoUnit.DAYS))));
            JsonObject item = o("offerToken", token, "couponAvailable", true, "date", iso(now), "user", db.pub(uid));
            item.add("purchase-upsiblack", item.deepCopy());
            Set<Integer> friends = db.audience(Set.of(uid), true);
            friends.remove(uid);
            db.feed("purchase-upsiblack-" + db.id(), item, friends);
        }
        return purchase;
    }

    /** Seeded discs (matching udi or product id when given), quantity less what paid orders took. */
    private List<JsonObject> discs(String udi, String productId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject disc : objs(db.seed.getAsJsonObject("store"), "discs")) {
            if (udi != null && !udi.equals(s(disc, "udi")) || productId != null && !productId.equals(s(disc, "productId"))) continue;
            JsonObject copy = disc.deepCopy();
            copy.addProperty("quantity", i(disc, "quantity", 0) - sold.getOrDefault(s(disc, "id"), 0));
            list.add(copy);
        }
        return list;
    }

    private Object order(Req r) {
        int uid = r.uid();
        String id = db.token(10);
        JsonArray rows = r.json().getAsJsonArray();
        db.orders.put(id, o("id", id, "user", uid, "rows", rows, "status", "OPEN", "created", now()));
        JsonArray events = new JsonArray();
        events.add(o("forEvent", "complete", "endsWith", "/complete"));
        events.add(o("forEvent", "processing", "includes", "/processing"));
        events.add(o("forEvent", "stockProblems", "endsWith", "/stock"));
        return o("order_id", id, "payment_url", db.base + "/v2/shop/pay/" + id, "events", events);
    }

    /** A plain page standing in for the store's payment site: one link finishes the payment. */
    private Object payPage(Req r) {
        r.rawText = true;
        JsonObject order = db.orders.get(r.arg(0));
        if (order == null) throw new Http(404);
        double total = 0;
        boolean inStock = true;
        StringBuilder rows = new StringBuilder();
        for (JsonObject row : objs(order, "rows")) {
            for (JsonObject disc : discs(null, null)) {
                if (!disc.get("id").getAsString().equals(s(row, "id"))) continue;
                total += d(disc, "price") * i(row, "quantity", 1);
                inStock &= i(disc, "quantity", 0) >= i(row, "quantity", 1);
                rows.append("<li>").append(s(disc, "title")).append(" x ").append(i(row, "quantity", 1)).append("</li>");
            }
        }
        String next = db.base + "/v2/shop/pay/" + r.arg(0) + (inStock ? "/complete" : "/stock");
        return "<html><body><ul>" + rows + "</ul><p>" + String.format("%.2f", total) + "</p><a id=\"pay\" href=\"" + next
                + "\">" + (inStock ? "Pay" : "Out of stock") + "</a></body></html>";
    }

    private Object setOrder(Req r, String status) {
        int uid = r.uid();
        JsonObject order = db.orders.get(s(r.obj(), "id"));
        if (order == null || i(order, "user") != uid) throw new Http(404);
        if (status.equals("PAID") && !"PAID".equals(s(order, "status"))) {
            for (JsonObject row : objs(order, "rows")) sold.merge(s(row, "id"), i(row, "quantity", 1), Integer::sum);
        }
        order.addProperty("status", status);
        return null;
    }

    // ---- weather ----

    private Object weather(Req r, boolean forecast) {
        if (r.requestHeader("x-api-key") == null || r.requestHeader("x-api-key").isEmpty()) {
            throw new Http(401, o("cod", 401, "message", "Invalid API key"));
        }
        if (r.q("lat") == null || r.q("lon") == null) throw new Http(400, o("cod", "400", "message", "Nothing to geocode"));
        double lat = Double.parseDouble(r.q("lat")), lon = Double.parseDouble(r.q("lon"));
        JsonObject station = null;
        for (JsonObject st : objs(db.seed, "stations")) {
            if (station == null || CourseRoutes.meters(lat, lon, d(st, "lat"), d(st, "lon"))
                    < CourseRoutes.meters(lat, lon, d(station, "lat"), d(station, "lon"))) station = st;
        }
        if (station == null) throw new Http(404);
        String units = String.valueOf(r.q("units"));
        List<JsonObject> steps = objs(station, "weather");
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        long[] sun = sun(d(station, "lat"), d(station, "lon"), now.atOffset(ZoneOffset.UTC).toLocalDate());
        JsonObject coord = o("lat", lat, "lon", lon), sys = o("country", s(station, "country"), "sunrise", sun[0], "sunset", sun[1]);
        if (!forecast) {
            JsonObject current = conditions(steps.get(0), units, now.getEpochSecond());
            current.add("coord", coord);
            current.add("sys", sys);
            current.addProperty("name", s(station, "name"));
            current.addProperty("id", objs(db.seed, "stations").indexOf(station) + 1);
            current.addProperty("cod", 200);
            return current;
        }
        JsonArray list = new JsonArray();
        long first = (now.getEpochSecond() / 10800 + 1) * 10800;
        for (int n = 0; n < 40; n++) {
            long dt = first + n * 10800L;
            JsonObject step = conditions(steps.get((n + 1) % steps.size()), units, dt);
            step.addProperty("dt_txt", Instant.ofEpochSecond(dt).toString().replace('T', ' ').replace("Z", ""));
            list.add(step);
        }
        sys.add("coord", coord);
        sys.addProperty("name", s(station, "name"));
        return o("cod", 200, "message", 0, "cnt", list.size(), "list", list, "city", sys, "coord", coord);
    }

    /** One OpenWeatherMap condition block from a seeded step (metric values converted to the units asked). */
    private static JsonObject conditions(JsonObject step, String units, long dt) {
        double c = d(step, "temp"), temp = units.equals("imperial") ? c * 9 / 5 + 32 : units.equals("metric") ? c : c + 273.15;
        double wind = units.equals("imperial") ? d(step, "wind") * 2.23694 : d(step, "wind");
        JsonArray weather = new JsonArray();
        weather.add(o("id", i(step, "id"), "main", s(step, "main"), "description", s(step, "description"), "icon", s(step, "icon")));
        return o("dt", dt, "weather", weather, "main", o("temp", temp, "feels_like", temp, "temp_min", temp, "temp_max", temp,
                "pressure", i(step, "pressure", 1013), "humidity", i(step, "humidity", 70)),
                "wind", o("speed", wind, "deg", i(step, "deg", 0)), "clouds", o("all", i(step, "clouds", 0)),
                "rain", get(step, "rain") == null ? null : o("threeHours", s(step, "rain")), "visibility", 10000);
    }

    /** Sunrise and sunset (epoch seconds) from solar declination and hour angle; polar day/night clamp. */
    static long[] sun(double lat, double lon, LocalDate date) {
        double decl = Math.toRadians(-23.44 * Math.cos(Math.toRadians(360.0 / 365 * (date.getDayOfYear() + 10))));
        double cos = (Math.sin(Math.toRadians(-0.83)) - Math.sin(Math.toRadians(lat)) * Math.sin(decl))
                / (Math.cos(Math.toRadians(lat)) * Math.cos(decl));
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) * 240, noon = 43200 - lon * 240;
        long midnight = date.atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        return new long[]{midnight + Math.round(noon - halfDay), midnight + Math.round(noon + halfDay)};
    }
}
