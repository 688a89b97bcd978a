package app.io;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import x5.m_2;

public abstract class TextStreamsKt {
    /**
     * Counts chars, not bytes. The loop stops only on a negative read count, and neither reader
     * nor writer is closed.
     */
    public static final long copyTo(Reader reader, Writer writer, int bufferSize) throws IOException {
        m_2.f(reader, "<this>");
        m_2.f(writer, "out");
        char[] buffer = new char[bufferSize];
        int charsRead = reader.read(buffer);
        long size = 0;
        while (charsRead >= 0) {
            writer.write(buffer, 0, charsRead);
            size += charsRead;
            charsRead = reader.read(buffer);
        }
        return size;
    }

    public static long copyTo$default(Reader reader, Writer writer, int bufferSize, int mask, Object marker) throws IOException {
        if ((mask & 2) != 0) {
            bufferSize = 8192;
        }
        return TextStreamsKt.copyTo(reader, writer, bufferSize);
    }

    /**
     * Reads the reader to its end without closing it. An empty reader gives an empty string.
     */
    public static final String readText(Reader reader) throws IOException {
        m_2.f(reader, "<this>");
        StringWriter stringWriter = new StringWriter();
        // Passes 0 with mask 2, so copyTo$default uses an 8192-char buffer instead.
        TextStreamsKt.copyTo$default(reader, stringWriter, 0, 2, null);
        String string = stringWriter.toString();
        m_2.e(string, "buffer.toString()");
        return string;
    }
}
