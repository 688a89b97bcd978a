/*
 * Copies characters from a Reader to a Writer and returns the count. readText collects a whole
 * Reader into a String by copying it into a StringWriter with the default buffer.
 */
package app.io;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import kotlin.jvm.internal.Intrinsics;

public abstract class TextStreamsKt {
    public static final long copyTo(Reader reader, Writer writer, int bufferSize) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "<this>");
        Intrinsics.checkNotNullParameter(writer, "out");
        char[] buffer = new char[bufferSize];
        int charsRead = reader.read(buffer);
        long size = 0;
        // Read returns -1 only at end of input; size counts characters written, not bytes.
        while (charsRead >= 0) {
            writer.write(buffer, 0, charsRead);
            size += charsRead;
            charsRead = reader.read(buffer);
        }
        return size;
    }

    public static long copyTo$default(Reader reader, Writer writer, int bufferSize, int mask, Object marker) throws IOException {
        // Bit 2 of mask means the buffer size was not given, so 8192 is used.
        if ((mask & 2) != 0) {
            bufferSize = 8192;
        }
        return TextStreamsKt.copyTo(reader, writer, bufferSize);
    }

    public static final String readText(Reader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "<this>");
        StringWriter stringWriter = new StringWriter();
        // Passes 0 together with mask 2, so the buffer size falls back to 8192.
        TextStreamsKt.copyTo$default(reader, stringWriter, 0, 2, null);
        String string = stringWriter.toString();
        Intrinsics.checkNotNullExpressionValue(string, "buffer.toString()");
        return string;
    }
}
