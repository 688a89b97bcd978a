/*
 * Pairs one flight property of a disc (speed, glide, turn or fade) with its value, kept as text.
 */
package fi.pelmeza.data;

public class DiscStat {
    private StatType type;
    /**
     * Kept as a String, so any number formatting is up to whoever builds the stat.
     */
    private String value;

    public DiscStat(StatType type, String value) {
        this.type = type;
        this.value = value;
    }

    public StatType getType() {
        return type;
    }

    public void setType(StatType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Each constant carries a fixed translation key string, returned by getTranslationKey.
     */
    public enum StatType {
        SPEED("DISC_PROPERTY_SPEED"), GLIDE("DISC_PROPERTY_GLIDE"), TURN("DISC_PROPERTY_TURN"), FADE("DISC_PROPERTY_FADE");

        final String translationKey;

        StatType(String translationKey) {
            this.translationKey = translationKey;
        }

        public String getTranslationKey() {
            return translationKey;
        }
    }
}
