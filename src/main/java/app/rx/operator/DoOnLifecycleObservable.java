/*
 * Operator that calls onSubscribe when an observer subscribes and onDispose when that subscription
 * is disposed, passing items through unchanged. Both callbacks are shared by every subscription
 * made on this instance.
 */
package app.rx.operator;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.observers.DisposableLambdaObserver;

public final class DoOnLifecycleObservable<T> extends UpstreamOperator<T, T>  {

    /**
     * Receives the upstream Disposable when it arrives.
     */
    private final Consumer<? super Disposable> onSubscribe;
    /**
     * Runs when the downstream disposes.
     */
    private final Action onDispose;

    public DoOnLifecycleObservable(Observable<T> source, Consumer<? super Disposable> onSubscribe, Action onDispose) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onDispose = onDispose;
    }

    @Override
    protected void subscribeActual(Observer<? super T> t) {
        // Each subscription wraps t in its own DisposableLambdaObserver with both callbacks, then
        // subscribes upstream.
        upstream.subscribe(new DisposableLambdaObserver<>(t, onSubscribe, onDispose));
    }
}
