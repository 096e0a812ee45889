package app.rx.operator;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Emits 0, 1, 2 and so on: the first value after initialDelay, then one more every period, timed
 * by the given scheduler.
 */
public final class TimerObservable extends c3.a<Long> {
    final long initialDelay;
    final long period;
    final TimeUnit unit;
    final c3.d_2 scheduler;

    public TimerObservable(long initialDelay, long period, TimeUnit unit, c3.d_2 scheduler) {
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void i(c3.c_2<? super Long> observer) {
        TimerObserver timerObserver = new TimerObserver(observer);
        // timerObserver reaches the observer before any task is scheduled, so the observer already
        // has it when the first tick runs.
        observer.d(timerObserver);
        c3.d_2 s = scheduler;

        // this scheduler type gets the periodic task through a worker of its own
        if (s instanceof j3.l_2) {
            c3.d_2.b_2 worker = s.b();
            timerObserver.setResource(worker);
            worker.d(timerObserver, initialDelay, period, unit);
        } else {
            d3.b_2 task = s.c(timerObserver, initialDelay, period, unit);
            timerObserver.setResource(task);
        }
    }

    static final class TimerObserver extends AtomicReference<d3.b_2> implements d3.b_2, Runnable {

        private static final long serialVersionUID = 346773832286157679L;
        final c3.c_2<? super Long> downstream;

        /**
         * Only run changes this, and the first value emitted is 0.
         */
        long counter;

        TimerObserver(c3.c_2<? super Long> downstream) {
            this.downstream = downstream;
        }

        public void setResource(d3.b_2 d) {
            f3.b_2.i(this, d);
        }

        @Override
        public void b() {
            f3.b_2.a(this);
        }

        @Override
        public boolean e() {
            return get() == f3.b_2.DISPOSED;
        }

        @Override
        public void run() {
            // A tick that arrives after disposal emits nothing.
            if (get() != f3.b_2.DISPOSED) {
                downstream.c(counter++);
            }
        }
    }
}
