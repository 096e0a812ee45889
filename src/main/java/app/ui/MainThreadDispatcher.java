package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import app.lifecycle.LifecycleHandle;
import app.task.Cancellable;

public final class MainThreadDispatcher {
    /**
     * None of the three arguments is stored or used, so construction leaves nothing behind.
     */
    public MainThreadDispatcher(LifecycleHandle lifecycle, Cancellable cancellable, Glide glide) {
        // The main-thread handler is created but not kept.
        new Handler(Looper.getMainLooper());
    }
}
