/*
 * Base for operators in this package that keep the source they subscribe to as upstream.
 */
package app.rx.operator;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

abstract class UpstreamOperator<T, R> extends Observable<R> {
    protected final ObservableSource<T> upstream;

    UpstreamOperator(ObservableSource<T> upstream) {
        this.upstream = upstream;
    }
}
