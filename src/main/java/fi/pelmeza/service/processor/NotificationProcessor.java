package fi.pelmeza.service.processor;

import android.content.Context;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * Basic interface for notification bundle processing
 */
public interface NotificationProcessor {

    /**
     * Keys of the notification data map. Category selects the processor and action selects the
     * handler inside it.
     */
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_ACTION = "action";
    public static final String KEY_VALUE = "value";
    public static final String KEY_LABEL = "label";

    /**
     * Test if this processor matches the bundle.
     */
    boolean matches(Map bundle);

    /**
     * Processes the bundle for processor supported category & actions.
     * @throws IllegalArgumentException if not supported
     */
    void process(String type, Map bundle, Context context) throws IOException, URISyntaxException;
}
