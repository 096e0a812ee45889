package app.rx.operator;

public final class DoOnLifecycleObservable<T> extends UpstreamOperator<T, T>  {

    private final e3.c_2<? super d3.b_2> onSubscribe;
    private final e3.a onDispose;

    public DoOnLifecycleObservable(c3.a<T> source, e3.c_2<? super d3.b_2> onSubscribe, e3.a onDispose) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onDispose = onDispose;
    }

    @Override
    protected void i(c3.c_2<? super T> t) {
        // Each subscription wraps t in its own h3.a with both callbacks, then subscribes upstream.
        upstream.a(new h3.a<>(t, onSubscribe, onDispose));
    }
}
