/*
 * Unchecked exception with only a message, constructible only within app.error.
 */
package app.error;

final class AppException extends RuntimeException {
    AppException(String message) {
        super(message);
    }
}
