package app.io;

/**
 * Base of the file helper classes; holds no members of its own.
 */
abstract class FileBaseKt {
}
