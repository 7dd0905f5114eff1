package com.zendevia.imageloader.transformers

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.zendevia.imageloader.FwImageLoaderOption
import com.zendevia.imageloader.FwImageLoaderTransformer

/**
 * Crops the centre square of the bitmap into a circle; outside the circle stays transparent.
 */
class FwImageLoaderCircleTransformer : FwImageLoaderTransformer {

    override fun transform(bitmap: Bitmap, fwImageLoaderOption: FwImageLoaderOption): Bitmap {
        val size = minOf(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Shifts the source so its centre square lands on the output.
        shader.setLocalMatrix(
            Matrix().apply {
                setTranslate(-(bitmap.width - size) / 2f, -(bitmap.height - size) / 2f)
            }
        )
        val paint = Paint().apply {
            isAntiAlias = true
            this.shader = shader
        }
        val radius = size / 2f
        Canvas(output).drawCircle(radius, radius, radius, paint)
        return output
    }
}
