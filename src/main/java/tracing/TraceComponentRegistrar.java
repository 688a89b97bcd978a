/*
 * Wraps the factory of each named component so that creating it runs inside a trace section
 * carrying the component's name; components without a name are returned unchanged.
 */
package tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TraceComponentRegistrar implements ComponentRegistrarProcessor {
    private static Object withTrace(String traceName, Component<?> component, ComponentContainer container) {
        try {
            TraceSection.begin(traceName);
            return component.getFactory().create(container);
        } finally {
            TraceSection.end();
        }

    }
    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
        List<Component<?>> tracedComponents = new ArrayList<>();
        for (Component component : componentRegistrar.getComponents()) {
            final String traceName = component.getName();
            if (traceName != null) {
                // A final copy is captured because the loop variable is reassigned on the next
                // line.
                final Component original = component;
                component = component.withFactory(container -> withTrace(traceName, original, container));
            }

            tracedComponents.add(component);
        }
        return tracedComponents;
    }
}
