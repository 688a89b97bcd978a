package app.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Whole-file reads and writes.
 */
abstract class FileIoKt {

    /**
     * Reads the file to its end. The length reported at the start only sizes the buffer, so a file
     * that grows or shrinks while being read still comes back whole.
     */
    static byte[] readBytes(File file) throws IOException {
        Intrinsics.checkNotNullParameter(file, "<this>");
        FileInputStream input = new FileInputStream(file);
        Throwable failure = null;
        try {
            UnsafeByteArrayOutputStream out =
                    new UnsafeByteArrayOutputStream((int) Math.min(file.length(), Integer.MAX_VALUE - 8));
            StreamsKt.copyTo(input, out, 8192);
            // the buffer is handed out without a copy when the length was exact
            return out.size() == out.getBuffer().length ? out.getBuffer() : out.toByteArray();
        } catch (Throwable t) {
            failure = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(input, failure);
        }
    }

    /** Replaces the file's content with bytes, creating the file when it does not exist. */
    static void writeBytes(File file, byte[] bytes) throws IOException {
        Intrinsics.checkNotNullParameter(file, "<this>");
        Intrinsics.checkNotNullParameter(bytes, "array");
        FileOutputStream output = new FileOutputStream(file);
        Throwable failure = null;
        try {
            output.write(bytes);
        } catch (Throwable t) {
            failure = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(output, failure);
        }
    }
}
