/*
 * Serves image requests for views with one load per URL. Under the WorkerRegistry lock, load
 * either joins the task already registered for the hashed URL or creates, registers and starts a
 * new one. It then records which task each view last asked for, so that a view switching to
 * another URL detaches from its old task. The old task is cancelled when no view still waits on
 * it.
 */
package com.zendevia.imageloader.internal;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zendevia.imageloader.FwImageLoader;
import com.zendevia.imageloader.FwImageLoaderListener;
import com.zendevia.imageloader.FwImageLoaderOption;
import com.zendevia.imageloader.internal.worker.ImageLoadTask;
import com.zendevia.imageloader.internal.worker.WorkerRegistry;
import com.zendevia.storage.CacheWindowManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public final class ImageLoaderImpl implements FwImageLoader {
    public final CacheComponents cacheComponents;
    public final WorkerRegistry workerRegistry;
    public final CacheWindowManager windowManager;
    /**
     * Maps imageView.hashCode() to the task last requested for that view; entries are overwritten,
     * not removed, in the shown code.
     */
    public final ConcurrentHashMap activeWorkers = new ConcurrentHashMap();

    public ImageLoaderImpl(CacheComponents cacheComponents, CacheWindowManager cacheWindowManager, WorkerRegistry workerRegistry) {
        this.cacheComponents = cacheComponents;
        this.windowManager = cacheWindowManager;
        this.workerRegistry = workerRegistry;
    }

    @Override // com.zendevia.imageloader.FwImageLoader
    public final void load(String url, ImageView imageView, FwImageLoaderOption imageLoaderOption, List transformers, FwImageLoaderListener listener) {
        int viewHash;
        // The view's hash is the key in both a task's listeners and activeWorkers; width and
        // height are read as they are at call time.
        ViewInfo viewInfo = new ViewInfo(imageView.getWidth(), imageView.getHeight(), viewHash = imageView.hashCode());
        ImageTarget imageTarget = new ImageTarget(imageView, listener, imageLoaderOption, transformers);
        WorkerRegistry workerRegistry = this.workerRegistry;
        ImageLoadTask imageLoadTask = null;
        // Holding the registry lock makes the check and the insert for a URL atomic, so two calls
        // for the same URL cannot both create a task.
        synchronized (workerRegistry) {
            // Tasks are keyed by the hashed file name of the URL, not by the URL text.
            String hashedKey = FileUtilsKt.hashFileName(url);
            if (workerRegistry.tasks.containsKey(hashedKey)) {
                // This prepares the view the same way ImageLoadTask.run does for a new task: clear
                // it, signal ON_START, apply center crop, then the placeholder.
                imageView.setImageDrawable(null);
                if (listener != null) {
                    listener.onAction(FwImageLoaderListener.Action.ON_START);
                }
                if (imageLoaderOption.getCenterCrop()) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                Number placeHolderInt = imageLoaderOption.getPlaceHolderInt();
                if (placeHolderInt != null) {
                    imageView.setImageResource(placeHolderInt.intValue());
                }
                ImageLoadTask existingTask = (ImageLoadTask) workerRegistry.tasks.get(hashedKey);
                Bitmap bitmap = existingTask != null ? existingTask.bitmap : null;
                // A task that already has its bitmap shows it at once without registering the
                // view; otherwise the view joins the listeners and waits.
                if (bitmap != null) {
                    imageTarget.showBitmap(bitmap);
                } else if (existingTask != null) {
                    existingTask.listeners.put(viewHash, imageTarget);
                }
                imageLoadTask = existingTask;
            } else {
                imageLoadTask = new ImageLoadTask(url, viewInfo, workerRegistry.cacheComponents);
                imageLoadTask.listeners.put(viewHash, imageTarget);
                workerRegistry.tasks.put(hashedKey, imageLoadTask);
                // run executes on the caller's thread and touches the views directly, so load must
                // be called on the thread that owns the ImageView.
                imageLoadTask.run();
            }
        }
        // For example, if view V asked for URL A and now asks for B, V is removed from A's
        // listeners, and A's future is cancelled with interruption only if no listener remains.
        if (imageLoadTask != null) {
            // Cancel the load previously started for the same view, unless other views still wait on it
            if (this.activeWorkers.get(viewHash) != null) {
                ImageLoadTask previousTask = (ImageLoadTask) this.activeWorkers.get(viewHash);
                if (previousTask != null && previousTask != imageLoadTask) {
                    previousTask.listeners.remove(viewHash);
                    Future future = previousTask.future;
                    if (future != null && previousTask.listeners.isEmpty()) {
                        future.cancel(true);
                    }
                }
            }
            this.activeWorkers.put(viewHash, imageLoadTask);
        }
    }

    @Override // com.zendevia.imageloader.FwImageLoader
    public final void invalidateDiskCacheIfNeeded() {
        // Expired-cache clearing runs on the background pool, and this call returns without
        // waiting for it.
        Dispatcher.executeTask(new ExpiredCacheClearer(this));
    }
}
