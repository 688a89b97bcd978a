// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigValue (firebase-config, not
// served): one config value, read as text, number or flag.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {

    String asString();

    boolean asBoolean() throws IllegalArgumentException;

    long asLong() throws IllegalArgumentException;

    double asDouble() throws IllegalArgumentException;
}
