/*
 * Carries why a server call failed together with the HTTP status, where -1 stands for no
 * connection.
 */
package fi.pelmeza.service.processor;

/**
 * Exception class for server access
 */
public class ServerAccessException extends Exception {

    /**
     * One shared instance, so its stack trace is the one captured when the class was initialised,
     * not the one from where it is thrown.
     */
    public static final ServerAccessException NO_INTERNET_CONNECTION_EXCEPTION = new ServerAccessException(ErrorReason.NO_CONNECTION,-1);

    private final ErrorReason reason;
    private final int code;

    public ServerAccessException(ErrorReason reason,int status) {
        this.reason = reason;
        this.code = status;
    }

    public ErrorReason getReason() {
        return reason;
    }

    public int getCode() {
        return code;
    }

    public enum ErrorReason {
        NO_CONNECTION,
        UNEXPECTED_RESPONSE
    }
}
