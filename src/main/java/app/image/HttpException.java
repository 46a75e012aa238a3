package app.image;

import java.io.IOException;

/**
 * Thrown when an http request fails.
 */
public final class HttpException extends IOException {
    /**
     * The code is also appended to the message, for example "Http request failed, status code:
     * 404".
     */
    private final int statusCode;

    /**
     * Constructs an exception for the given status code.
     *
     * @param statusCode The status code from the failed request.
     */
    public HttpException(int statusCode) {
        this("Http request failed", statusCode);
    }

    /**
     * Creates an exception with the given detailed message and status code.
     *
     * @param message A detailed message for the exception.
     * @param statusCode The status code from the failed request.
     */
    public HttpException(String message, int statusCode) {
        this(message, statusCode, null);
    }

    /**
     * Creates an exception with the given detailed message, status code, and {@link
     * Throwable} cause.
     *
     * @param message A detailed message for the exception.
     * @param statusCode The status code from the failed request.
     * @param cause A {@link Throwable} to be used as the underlying cause for the exception.
     */
    public HttpException(String message, int statusCode, Throwable cause) {
        // A null message yields "null, status code: N".
        super(message + ", status code: " + statusCode, cause);
        this.statusCode = statusCode;
    }

}
