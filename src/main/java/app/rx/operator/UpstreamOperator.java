package app.rx.operator;

/**
 * Base for operators that keep the source they subscribe to.
 */
abstract class UpstreamOperator<T, R> extends c3.a<R> {
    protected final c3.b_2<T> upstream;

    UpstreamOperator(c3.b_2<T> upstream) {
        this.upstream = upstream;
    }
}
