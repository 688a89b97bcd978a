/*
 * Public entry point that forwards reading bytes, writing bytes and extension stripping to
 * FileIoKt and FileUtilsKt.
 */
package app.io;

import java.io.File;
import java.io.IOException;

public abstract class FilesKt extends FileUtilsKt {
    public static final byte[] readBytes(File file) throws IOException {
        return FileIoKt.readBytes(file);
    }

    public static final void writeBytes(File file, byte[] bytes) throws IOException {
        FileIoKt.writeBytes(file, bytes);
    }

    public static final String nameWithoutExtension(File file) {
        return FileUtilsKt.nameWithoutExtension(file);
    }
}
