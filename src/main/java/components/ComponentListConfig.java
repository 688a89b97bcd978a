package components;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

import java.io.IOException;

/**
 * Tells a data encoder how to write a ComponentList: one field "items" holding its list, whose
 * elements are written by their own encoders (nested ComponentLists included).
 */
public final class ComponentListConfig implements Configurator {

    public static final Configurator DEFAULT = new ComponentListConfig();

    private static final FieldDescriptor ITEMS = FieldDescriptor.of("items");

    private static final ObjectEncoder<ComponentList> ENCODER = new ObjectEncoder<ComponentList>() {
        @Override
        public void encode(ComponentList list, ObjectEncoderContext context) throws IOException {
            context.add(ITEMS, list.getItems());
        }
    };

    private ComponentListConfig() {
    }

    @Override
    public void configure(EncoderConfig<?> config) {
        // encoders are looked up by the object's exact class, so both types are registered
        config.registerEncoder(ComponentList.class, ENCODER);
        config.registerEncoder(ComponentListImpl.class, ENCODER);
    }
}
