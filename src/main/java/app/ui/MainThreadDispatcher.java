package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.b_2;

import app.lifecycle.LifecycleHandle;
import app.task.Cancellable;

public final class MainThreadDispatcher {
    /**
     * None of the three arguments is stored or used, so construction leaves nothing behind.
     */
    public MainThreadDispatcher(LifecycleHandle lifecycle, Cancellable cancellable, b_2 glide) {
        // The main-thread handler is created but not kept.
        new Handler(Looper.getMainLooper());
    }
}
