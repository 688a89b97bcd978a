package tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import t2.d_2;
import t2.i_2;

public class TraceComponentRegistrar implements i_2 {
    /**
     * The finally block closes the trace section even when the factory throws, so begin and end
     * always stay paired.
     */
    private static Object withTrace(String traceName, t2.c_2<?> component, d_2 container) {
        try {
            TraceSection.begin(traceName);
            return component.h().a(container);
        } finally {
            TraceSection.end();
        }

    }
    @Override
    public List<t2.c_2<?>> a(ComponentRegistrar componentRegistrar) {
        List<t2.c_2<?>> tracedComponents = new ArrayList<>();
        for (t2.c_2 component : (List<t2.c_2>) componentRegistrar.getComponents()) {
            final String traceName = component.i();
            // Components without a name pass through unwrapped.
            if (traceName != null) {
                // The loop variable is reassigned below, so the lambda needs this separate final
                // reference.
                final t2.c_2 original = component;
                component = component.t(container -> withTrace(traceName, original, container));
            }

            tracedComponents.add(component);
        }
        return tracedComponents;
    }
}
