package com.zendevia.imageloader.transformers

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.zendevia.imageloader.FwImageLoaderOption
import com.zendevia.imageloader.FwImageLoaderTransformer
import com.zendevia.imageloader.FwRoundedCorner

/**
 * A transformer to apply rounded corners to an image loaded with FwImageLoader.
 *
 * This class implements the `FwImageLoaderTransformer` interface and provides a way to round the
 * corners of an image by a specified radius.
 *
 * @param radius The radius in pixels for the rounded corners (default is 0f, meaning no rounding).
 * @see FwImageLoaderTransformer
 */
class FwImageLoaderRoundedCornerTransformer(
    private val radius: Float = 0f
) : FwImageLoaderTransformer {

    /**
     * Transforms the input bitmap by applying rounded corners.
     *
     * @param bitmap The input bitmap to be transformed.
     * @param fwImageLoaderOption Additional options for the transformation. This may
     * contain information about which corners to round.
     * @return The transformed bitmap with rounded corners.
     */
    override fun transform(bitmap: Bitmap, fwImageLoaderOption: FwImageLoaderOption): Bitmap {
        val fwRoundedCorner = fwImageLoaderOption.fwRoundedCorner
        return roundedCornerBitmap(bitmap, radius, fwRoundedCorner)
    }

    private fun roundedCornerBitmap(
        bitmap: Bitmap,
        radius: Float,
        fwRoundedCorner: FwRoundedCorner?
    ): Bitmap {
        // With null options, or a corner whose flag is false, that corner gets radius 0. The
        // default radius of 0 leaves all corners square.
        val roundedTopLeft = if (fwRoundedCorner?.roundTopLeftCorner == true) radius else 0f
        val roundedTopRight = if (fwRoundedCorner?.roundTopRightCorner == true) radius else 0f
        val roundedBottomLeft = if (fwRoundedCorner?.roundBottomLeftCorner == true) radius else 0f
        val roundedBottomRight = if (fwRoundedCorner?.roundBottomRightCorner == true) radius else 0f

        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent whatever the
        // input's config.
        val output =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        paint.isAntiAlias = true
        // The output has the input's size, so the shader maps pixels 1:1 and CLAMP never stretches
        // edges.
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        val rect = RectF(
            0f,
            0f,
            bitmap.width.toFloat(),
            bitmap.height.toFloat()
        )

        // addRoundRect takes four x/y pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. Equal x and y per corner give circular arcs.
        val cornerRadii = floatArrayOf(
            roundedTopLeft,
            roundedTopLeft,
            roundedTopRight,
            roundedTopRight,
            roundedBottomRight,
            roundedBottomRight,
            roundedBottomLeft,
            roundedBottomLeft
        )
        val path = Path().apply {
            addRoundRect(
                rect,
                cornerRadii,
                Path.Direction.CW
            )
            close()
        }
        // Only the path is painted. Pixels outside it keep the transparent start value.
        canvas.drawPath(path, paint)

        // A new bitmap is returned. The input is not recycled here.
        return output
    }
}
