package app.io;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public abstract class CloseableKt {
    /**
     * With no cause, a failure from close propagates. With a cause, a close failure is added to
     * the cause as a suppressed exception and is not thrown here.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeException) {
                        ExceptionsKt.addSuppressed(cause, closeException);
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns. The throw only lets this line end in a throw.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static final <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
