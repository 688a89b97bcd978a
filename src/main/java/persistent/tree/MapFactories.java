package persistent.tree;

/**
 * Key mappers for building a map from a list of keys and a map of values.
 */
public final class MapFactories {

    /** Turns a key of the new map into the key its value is stored under in the value map. */
    public interface KeyMapper {
        Object map(Object key);
    }

    private static final KeyMapper IDENTITY = new KeyMapper() {
        @Override
        public Object map(Object key) {
            return key;
        }
    };

    private MapFactories() {
    }

    /** The mapper that looks each value up under its own key. */
    public static KeyMapper identity() {
        return IDENTITY;
    }
}
