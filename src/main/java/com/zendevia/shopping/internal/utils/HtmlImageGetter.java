/*
 * Supplies drawables for images referenced in HTML text, starting from a placeholder resource.
 * Sources with an https address are downloaded and subsampled, and long base64 sources are decoded
 * in memory. Any failure keeps the placeholder. Whatever drawable results is then narrowed to
 * maxWidth with its aspect ratio kept.
 */
package com.zendevia.shopping.internal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Patterns;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

public final class HtmlImageGetter implements Html.ImageGetter {
    public final Context context;
    public final int placeholderRes;
    public final int maxWidth;
    /**
     * Lazily created holder whose maxWidth and maxHeight give the decode target used by
     * fetchScaledImage.
     */
    public final Lazy bounds;
    public final Lazy base64Decoder;

    public HtmlImageGetter(Context context, int placeholderRes, int maxWidth) {
        this.context = context;
        this.placeholderRes = placeholderRes;
        this.maxWidth = maxWidth;
        this.bounds = LazyKt.lazy(new SourceHolderFactory(this));
        this.base64Decoder = LazyKt.lazy(HolderFactory.Companion.getInstance());
    }

    /**
     * Downloads the image twice: once to read only its size, then again to decode it with a
     * power-of-two sample size. Network and decode errors propagate to the caller.
     */
    public final BitmapDrawable fetchScaledImage(String url) throws IOException {
        Lazy boundsLazy = this.bounds;
        ((Buffer) boundsLazy.getValue()).maxWidth = this.maxWidth;
        // The holder's maxWidth is overwritten with this getter's value first, while maxHeight is
        // whatever the holder already holds.
        int maxWidth = ((Buffer) boundsLazy.getValue()).maxWidth;
        int maxHeight = ((Buffer) boundsLazy.getValue()).maxHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        HttpURLConnection boundsConnection = (HttpURLConnection) new URL(url).openConnection();
        boundsConnection.connect();
        InputStream boundsStream = boundsConnection.getInputStream();
        BitmapFactory.decodeStream(boundsStream, null, options);
        boundsStream.close();
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        // Example with maxWidth and maxHeight both 1000 and a 4000x3000 image: the halves are
        // 2000x1500, sampleSize 1 passes and becomes 2, then 1000 and 750 fail on height, so the
        // image decodes at 2000x1500.
        if (height > maxHeight || width > maxWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles the sample size while both halved sides still reach the target size
            while (halfHeight / sampleSize >= maxHeight && halfWidth / sampleSize >= maxWidth) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // A second connection is opened because the first stream was fully consumed by the bounds
        // pass.
        HttpURLConnection imageConnection = (HttpURLConnection) new URL(url).openConnection();
        imageConnection.connect();
        InputStream imageStream = imageConnection.getInputStream();
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        return new BitmapDrawable(this.context.getResources(), bitmap);
    }

    @Override
    public final Drawable getDrawable(String source) {
        Drawable drawable = ContextCompat.getDrawable(this.context, this.placeholderRes);
        // The placeholder gets a 100x100 size up front, in case it is the drawable that gets
        // returned.
        drawable.setBounds(0, 0, 100, 100);
        // Sources shorter than 10 characters skip loading and keep the placeholder.
        if (source != null && source.length() != 0 && source.length() >= 10) {
            BitmapDrawable bitmapDrawable = null;
            try {
                if (StringsKt.contains(source, "https://", false) && Patterns.WEB_URL.matcher(source).matches()) {
                    bitmapDrawable = fetchScaledImage(source);
                } else if (StringsKt.contains(source, "base64", false) && source.length() > 200) {
                    base64Decoder.getValue();
                    Bitmap bitmap = Base64ImageDecoder.decodeBase64Image(source);
                    if (bitmap != null) {
                        bitmapDrawable = new BitmapDrawable(this.context.getResources(), bitmap);
                    }
                }
            } catch (Exception e) {
                // The placeholder is kept when the image cannot be loaded
            }
            if (bitmapDrawable != null) {
                drawable = bitmapDrawable;
            }
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int maxWidth = this.maxWidth;
        // Only drawables wider than maxWidth are rescaled. For example, 2000x1000 with maxWidth
        // 500 becomes 500x250, and the long cast keeps the width times height product from
        // overflowing int.
        if (intrinsicWidth > maxWidth && intrinsicHeight > 0 && intrinsicWidth > 0) {
            // Scales down to maxWidth, keeping the aspect ratio
            intrinsicHeight = (int) ((long) maxWidth * intrinsicHeight / intrinsicWidth);
            intrinsicWidth = maxWidth;
        }
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        return drawable;
    }
}
