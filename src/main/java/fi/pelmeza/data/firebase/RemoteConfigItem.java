package fi.pelmeza.data.firebase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

/**
 * One remote config value, read as text, flag or number. The conversions are Firebase's own, so
 * a value that does not parse as the asked type throws IllegalArgumentException.
 */
public class RemoteConfigItem {

    private final FirebaseRemoteConfigValue value;

    public RemoteConfigItem(FirebaseRemoteConfigValue value) {
        this.value = value;
    }

    public boolean asBoolean() {
        return value.asBoolean();
    }

    public String asString() {
        return value.asString();
    }

    public String getValue() {
        return value.asString();
    }

    public boolean getBooleanValue() {
        return value.asBoolean();
    }

    public int getIntValue() {
        return (int) value.asLong();
    }

    public double getDoubleValue() {
        return value.asDouble();
    }

    public String getStringValue() {
        return value.asString();
    }
}
