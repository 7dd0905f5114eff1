/*
 * Adapts the app's ImageLoader interface onto FwImageLoader. load turns an ImageLoaderConfig into
 * three things: an FwImageLoaderOption, a list of shape transformers and a listener. It then makes
 * one call to the wrapped loader. The shape drives two of these: a RoundedCorner shape fills the
 * corner flags and radius in the option and also adds a rounded-corner transformer, while a
 * Circular shape adds a circle transformer and leaves the corner spec all false with radius 0.
 * Progress comes back through the listener into onAction, which picks the config callback for
 * start, success or error. The wrapped loader is the only state, and cache invalidation is passed
 * straight to it.
 */
package com.zendevia.imageloading.firework.internal;

import android.widget.ImageView;

import com.zendevia.imageloader.FwImageLoader;
import com.zendevia.imageloader.FwImageLoaderListener;
import com.zendevia.imageloader.FwImageLoaderOption;
import com.zendevia.imageloader.FwRoundedCorner;
import com.zendevia.imageloader.transformers.FwImageLoaderCircleTransformer;
import com.zendevia.imageloader.transformers.FwImageLoaderRoundedCornerTransformer;
import com.zendevia.imageloading.ImageLoader;
import com.zendevia.imageloading.ImageLoaderConfig;
import com.zendevia.imageloading.ImageViewShape;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class FwImageLoaderAdapter implements ImageLoader {
    public final FwImageLoader imageLoader;

    public FwImageLoaderAdapter(FwImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    // Forwards the loader's progress to the matching callback of the config
    public static final void onAction(ImageLoaderConfig config, FwImageLoaderListener.Action action) {
        Function0<Unit> callback;
        // Only ON_ERROR passes an argument (an Exception without cause, as the loader reports
        // none); other actions not listed here are dropped without any callback.
        switch (action) {
            case ON_START:
                callback = config.getOnLoading();
                break;
            case ON_SUCCESS:
                callback = config.getOnLoadCompleted();
                break;
            case ON_ERROR:
                config.getOnLoadFailed().invoke(new Exception("Image load failed"));
                return;
            default:
                return;
        }
        callback.invoke();
    }

    @Override
    public final void load(String url, ImageView imageView, ImageLoaderConfig config) {
        // An empty url returns before the wrapped loader is called, so no config callback
        // (loading, completed or failed) fires and the view is not touched.
        if (url.length() == 0) {
            return;
        }
        Integer placeholder = config.getPlaceholderResId();
        Integer errorDrawableResId = config.getErrorResId();
        ImageViewShape.RoundedCorner roundedShape;
        // Corner flags and radius come only from a RoundedCorner shape; any other shape yields
        // four false flags and radius 0, so a Circular shape gives FwRoundedCorner(false, false,
        // false, false, 0f).
        if (config.getImageViewShape() instanceof ImageViewShape.RoundedCorner) {
            roundedShape = (ImageViewShape.RoundedCorner) config.getImageViewShape();
        } else {
            roundedShape = null;
        }
        boolean isTopLeftRounded = roundedShape != null ? roundedShape.getRoundTopLeftCorner() : false;
        boolean isTopRightRounded = roundedShape != null ? roundedShape.getRoundTopRightCorner() : false;
        boolean isBottomLeftRounded = roundedShape != null ? roundedShape.getRoundBottomLeftCorner() : false;
        boolean isBottomRightRounded = roundedShape != null ? roundedShape.getRoundBottomRightCorner() : false;
        float cornerRadius = roundedShape != null ? roundedShape.getRadius() : 0.0F;

        FwImageLoaderOption option = new FwImageLoaderOption(
                placeholder,
                errorDrawableResId,
                true,
                new FwRoundedCorner(
                        isTopLeftRounded,
                        isTopRightRounded,
                        isBottomRightRounded,
                        isBottomLeftRounded,
                        cornerRadius));
        // Each action the loader reports goes through onAction with this call's config, so the
        // callbacks that fire are those of the config passed to this load.
        FwImageLoaderListener listener = action -> onAction(config, action);

        ImageViewShape shape = config.getImageViewShape();
        List transformers;
        if (shape instanceof ImageViewShape.Circular) {
            transformers = CollectionsKt.listOf(new FwImageLoaderCircleTransformer());
        } else if (shape instanceof ImageViewShape.None) {
            transformers = CollectionsKt.emptyList();
        } else {
            // Any shape subtype other than Circular, None and RoundedCorner ends in
            // NoWhenBranchMatchedException before the loader is called.
            if (!(shape instanceof ImageViewShape.RoundedCorner)) {
                throw new NoWhenBranchMatchedException();
            }
            ImageViewShape currentShape = config.getImageViewShape();
            ImageViewShape.RoundedCorner rounded = null;
            if (currentShape instanceof ImageViewShape.RoundedCorner) {
                rounded = (ImageViewShape.RoundedCorner) currentShape;
            }
            // This is the same radius as the option's corner spec: with radius 12f, both
            // FwRoundedCorner and the transformer get 12f. The fallback to 0f applies only if this
            // second read of the shape is not a RoundedCorner.
            float radius = rounded != null ? rounded.getRadius() : 0.0F;
            transformers = CollectionsKt.listOf(new FwImageLoaderRoundedCornerTransformer(radius));
        }

        imageLoader.load(url, imageView, option, transformers, listener);
    }

    @Override
    public final void invalidateDiskCacheIfNeeded() {
        imageLoader.invalidateDiskCacheIfNeeded();
    }
}
