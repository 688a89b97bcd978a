package app.io;

import java.io.File;

import x5.m_2;

abstract class FileUtilsKt extends FileBaseKt {
    public static String nameWithoutExtension(File file) {
        m_2.f(file, "<this>");
        // getName() gives only the last path element, so directory names never affect the result.
        String name = file.getName();
        m_2.e(name, "name");
        return F5.g_2.m0(name, '.', "");
    }
}
