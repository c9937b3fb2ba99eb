/*
 * Stand-in for the app's backend (for tests and the start command), not the real server.
 * Thrown by a handler to answer {"code":<code>,"message":<message>}.
 */
package standin.server;

public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
