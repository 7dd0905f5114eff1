/*
 * Gives the image loader its two threads of execution. One shared cached thread pool runs
 * background work: submitTask returns a Future that callers can cancel, and executeTask is
 * fire-and-forget. A Handler on the main looper runs completion callbacks on the UI thread. Each
 * entry point wraps its argument in a Runnable that calls the matching run method.
 */
package com.zendevia.imageloader.internal;

import android.os.Handler;
import android.os.Looper;

import com.zendevia.imageloader.internal.worker.BitmapLoadTask;
import com.zendevia.imageloader.internal.worker.CompletionNotifier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.jvm.functions.Function0;

public abstract class Dispatcher {

    /**
     * Built once, when the class is loaded, on the main Looper; anything posted to it runs on the
     * main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The cached pool creates threads as needed and reuses idle ones, so concurrent loads are not
     * queued behind a fixed thread count.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The returned Future is what ImageLoadTask stores so that ImageLoaderImpl can cancel the
     * load.
     */
    public static final Future submitTask(BitmapLoadTask task) {
        Future future = executor.submit(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                Dispatcher.runSubmittedTask(task);
            }
        });
        return future;
    }

    public static final void runSubmittedTask(Function0 task) {
        task.invoke();
    }

    /**
     * No Future is kept, so work started this way cannot be cancelled through the dispatcher.
     */
    public static final void executeTask(Function0 task) {
        executor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                Dispatcher.runExecutedTask(task);
            }
        });
    }

    public static final void runExecutedTask(Function0 task) {
        task.invoke();
    }

    // Runs the action on the main thread
    public static final void invokeAction(CompletionNotifier action) {
        mainHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                Dispatcher.runPostedAction(action);
            }
        });
    }

    public static final void runPostedAction(Function0 action) {
        action.invoke();
    }
}
