// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database, not served): a
// location in the database tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> segments) {
        super(database, segments, null, 0);
    }

    public DatabaseReference child(String pathString) {
        List<String> childSegments = new ArrayList<>(segments);
        childSegments.addAll(split(pathString));
        return new DatabaseReference(database, childSegments);
    }
}
