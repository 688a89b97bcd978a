/*
 * Gives a file's name without its last extension.
 */
package app.io;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

abstract class FileUtilsKt extends FileBaseKt {
    public static String nameWithoutExtension(File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "name");
        // Cuts at the last dot, or keeps the whole name when it has none: "a.tar.gz" gives
        // "a.tar".
        return StringsKt.substringBeforeLast(name, '.', name);
    }
}
