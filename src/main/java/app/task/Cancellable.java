package app.task;

/**
 * The cancellable handed to app.ui.MainThreadDispatcher; it calls nothing on it.
 */
public interface Cancellable {
}
