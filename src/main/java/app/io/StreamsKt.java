/*
 * Copies an input stream to an output stream through a buffer and returns the number of bytes
 * copied; copyTo$default fills in the default buffer size.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

public abstract class StreamsKt {
    public static final long copyTo(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
        Intrinsics.checkNotNullParameter(inputStream, "<this>");
        Intrinsics.checkNotNullParameter(outputStream, "out");
        byte[] buffer = new byte[bufferSize];
        int bytesRead = inputStream.read(buffer);
        long total = 0;
        // Loops until read returns -1 at end of stream. For example, 20000 bytes with an 8192
        // buffer take three reads plus the final one, and the method returns 20000.
        while (bytesRead >= 0) {
            outputStream.write(buffer, 0, bytesRead);
            total += (long) bytesRead;
            bytesRead = inputStream.read(buffer);
        }
        return total;
    }

    public static long copyTo$default(InputStream inputStream, OutputStream outputStream, int bufferSize, int mask, Object marker) throws IOException {
        // Bit 2 of mask marks bufferSize as omitted, so it becomes 8192; the marker is not used.
        if ((mask & 2) != 0) {
            bufferSize = 8192;
        }
        return StreamsKt.copyTo(inputStream, outputStream, bufferSize);
    }
}
