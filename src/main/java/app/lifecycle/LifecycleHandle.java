package app.lifecycle;

/**
 * The lifecycle handed to app.ui.MainThreadDispatcher; it calls nothing on it.
 */
public interface LifecycleHandle {
}
