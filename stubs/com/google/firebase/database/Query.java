// Stand-in for com.google.firebase.database.Query (firebase-database, not served). A location plus
// an order (by key unless orderByValue is asked) and an optional limitToLast; the listeners added
// here are kept up to date by FirebaseDatabase.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    static final String ORDER_BY_KEY = "$key";
    static final String ORDER_BY_VALUE = "$value";

    final FirebaseDatabase database;
    final List<String> segments;
    private final String orderBy;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> segments, String orderBy, int limitToLast) {
        this.database = database;
        this.segments = Collections.unmodifiableList(segments);
        this.orderBy = orderBy;
        this.limitToLast = limitToLast;
    }

    public Query orderByKey() {
        return new Query(database, segments, ORDER_BY_KEY, limitToLast);
    }

    public Query orderByValue() {
        return new Query(database, segments, ORDER_BY_VALUE, limitToLast);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        return new Query(database, segments, orderBy, limit);
    }

    public void keepSynced(boolean keepSynced) {
        database.keepSynced(path(), keepSynced);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addRegistration(new FirebaseDatabase.Registration(this, listener, FirebaseDatabase.Registration.VALUE));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addRegistration(new FirebaseDatabase.Registration(this, listener, FirebaseDatabase.Registration.SINGLE));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addRegistration(new FirebaseDatabase.Registration(this, listener, FirebaseDatabase.Registration.CHILD));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeRegistration(path(), listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeRegistration(path(), listener);
    }

    String path() {
        return String.join("/", segments);
    }

    String lastKey() {
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    /** The children of an object value in this query's order, cut to the last limitToLast. */
    JsonElement view(JsonElement value) {
        if (value == null || !value.isJsonObject()) {
            return value;
        }
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>(value.getAsJsonObject().entrySet());
        Comparator<Map.Entry<String, JsonElement>> byKey = (a, b) -> compareKeys(a.getKey(), b.getKey());
        if (ORDER_BY_VALUE.equals(orderBy)) {
            children.sort(((Comparator<Map.Entry<String, JsonElement>>) (a, b) -> compareValues(a.getValue(), b.getValue()))
                    .thenComparing(byKey));
        } else {
            children.sort(byKey);
        }
        if (limitToLast > 0 && children.size() > limitToLast) {
            children = children.subList(children.size() - limitToLast, children.size());
        }
        JsonObject ordered = new JsonObject();
        for (Map.Entry<String, JsonElement> child : children) {
            ordered.add(child.getKey(), child.getValue());
        }
        return ordered;
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : Arrays.asList(path.split("/"))) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    /** Keys that read as whole numbers come first, in number order, then the others as text. */
    private static int compareKeys(String a, String b) {
        Long na = asNumber(a);
        Long nb = asNumber(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        if (na != null || nb != null) {
            return na != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Long asNumber(String key) {
        if (!key.matches("-?\\d{1,10}")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? value : null;
    }

    /** null, false, true, numbers, text, then objects. */
    private static int compareValues(JsonElement a, JsonElement b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a != null && a.isJsonPrimitive()) {
            JsonPrimitive pa = a.getAsJsonPrimitive();
            JsonPrimitive pb = b.getAsJsonPrimitive();
            if (pa.isNumber()) {
                return Double.compare(pa.getAsDouble(), pb.getAsDouble());
            }
            if (pa.isString()) {
                return pa.getAsString().compareTo(pb.getAsString());
            }
        }
        return 0;
    }

    private static int rank(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return 0;
        }
        if (value.isJsonPrimitive()) {
            JsonPrimitive p = value.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean() ? 2 : 1;
            }
            return p.isNumber() ? 3 : 4;
        }
        return 5;
    }
}
