package tracing;

import androidx.tracing.Trace;

/**
 * Opens and closes a named section in the platform trace, so component creation shows up in
 * system traces. Every begin must be followed by an end on the same thread.
 */
final class TraceSection {

    private TraceSection() {
    }

    static void begin(String name) {
        Trace.beginSection(name);
    }

    static void end() {
        Trace.endSection();
    }
}
