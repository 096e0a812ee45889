/*
 * Emits 0, 1, 2 and onward to each observer, first after initialDelay and then every period in
 * unit, on the given Scheduler. Each subscription gets its own TimerObserver, which is both the
 * Runnable the scheduler runs and the Disposable handed downstream. The scheduled task or worker
 * is stored inside it, so disposing the TimerObserver stops the ticks.
 */
package app.rx.operator;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class TimerObservable extends Observable<Long> {
    final long initialDelay;
    final long period;
    final TimeUnit unit;
    final Scheduler scheduler;

    public TimerObservable(long initialDelay, long period, TimeUnit unit, Scheduler scheduler) {
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer<? super Long> observer) {
        TimerObserver timerObserver = new TimerObserver(observer);
        // onSubscribe comes before scheduling so the observer holds the Disposable before any
        // onNext can arrive.
        observer.onSubscribe(timerObserver);
        Scheduler s = scheduler;

        // this scheduler type gets the periodic task through a worker of its own
        if (s instanceof TrampolineScheduler) {
            Scheduler.Worker worker = s.createWorker();
            timerObserver.setResource(worker);
            worker.schedulePeriodically(timerObserver, initialDelay, period, unit);
        } else {
            Disposable task = s.schedulePeriodicallyDirect(timerObserver, initialDelay, period, unit);
            timerObserver.setResource(task);
        }
    }

    static final class TimerObserver extends AtomicReference<Disposable> implements Disposable, Runnable {

        private static final long serialVersionUID = 346773832286157679L;
        final Observer<? super Long> downstream;

        /**
         * Per-subscription tick count; the first run emits 0 and then increments.
         */
        long counter;

        TimerObserver(Observer<? super Long> downstream) {
            this.downstream = downstream;
        }

        public void setResource(Disposable d) {
            // setOnce stores d a single time; if dispose already ran, d is disposed at once,
            // stopping a task scheduled after cancellation.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return get() == DisposableHelper.DISPOSED;
        }

        @Override
        public void run() {
            // Skips emission after dispose, in case a tick was already running or queued.
            if (get() != DisposableHelper.DISPOSED) {
                downstream.onNext(counter++);
            }
        }
    }
}
