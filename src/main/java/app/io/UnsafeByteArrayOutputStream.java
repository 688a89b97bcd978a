/*
 * A byte stream that hands out its internal array without copying; only the first size() bytes
 * hold written data.
 */
package app.io;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.internal.Intrinsics;

final class UnsafeByteArrayOutputStream extends ByteArrayOutputStream {
    public UnsafeByteArrayOutputStream(int size) {
        super(size);
    }

    public final byte[] getBuffer() {
        byte[] buffer = this.buf;
        Intrinsics.checkNotNullExpressionValue(buffer, "buf");
        return buffer;
    }
}
