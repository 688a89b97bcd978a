// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth, not served): the signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
