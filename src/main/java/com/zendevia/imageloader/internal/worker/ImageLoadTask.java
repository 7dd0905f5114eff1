/*
 * Represents one URL's load, shared by every view that asks for it. The registry calls run on the
 * caller's thread: it prepares each registered view with a cleared image, an ON_START callback,
 * optional center crop and a placeholder. It then hands a BitmapLoadTask to the dispatcher's pool
 * and keeps the resulting Future for cancellation.
 */
package com.zendevia.imageloader.internal.worker;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zendevia.imageloader.FwImageLoaderListener;
import com.zendevia.imageloader.internal.CacheComponents;
import com.zendevia.imageloader.internal.Dispatcher;
import com.zendevia.imageloader.internal.ImageTarget;
import com.zendevia.imageloader.internal.ViewInfo;

import java.util.LinkedHashMap;
import java.util.concurrent.Future;

public final class ImageLoadTask implements Runnable {
    public final CacheComponents cacheComponents;
    public final String key;
    /**
     * Keys are view hash codes; insertion order means views are prepared in the order they
     * registered.
     */
    public final LinkedHashMap<Integer, ImageTarget> listeners = new LinkedHashMap<>();
    public final ViewInfo request;
    /**
     * Read by ImageLoaderImpl.load; once it is non-null, new requests for the URL are shown from
     * it immediately.
     */
    public Bitmap bitmap;
    /**
     * Null until run submits the background work; the loader checks for null before cancelling.
     */
    public Future future;

    public ImageLoadTask(String url, ViewInfo viewInfo, CacheComponents cacheComponents) {
        this.key = url;
        this.request = viewInfo;
        this.cacheComponents = cacheComponents;
    }

    @Override // java.lang.Runnable
    public final void run() {
        for (Object value : this.listeners.values()) {
            ImageTarget imageTarget = (ImageTarget) value;
            // The old drawable is cleared first, so a view without a placeholder does not keep
            // showing a previous image.
            imageTarget.view.setImageDrawable(null);
            FwImageLoaderListener listener = imageTarget.listener;
            if (listener != null) {
                listener.onAction(FwImageLoaderListener.Action.ON_START);
            }
            if (imageTarget.option.getCenterCrop()) {
                imageTarget.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Number placeHolderInt = imageTarget.option.getPlaceHolderInt();
            if (placeHolderInt != null) {
                imageTarget.view.setImageResource(placeHolderInt.intValue());
            }
        }
        this.future = Dispatcher.submitTask(new BitmapLoadTask(this));
    }
}
