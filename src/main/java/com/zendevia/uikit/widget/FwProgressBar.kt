/*
 * Progress bar that loads its indeterminate and horizontal drawables from the library's resources,
 * then applies an optional indeterminate tint from XML. The XML color goes through
 * setIndeterminateProgressColor, the same path callers use at runtime.
 */
package com.zendevia.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import com.zendevia.uikit.R

internal class FwProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    init {
        indeterminateDrawable = AppCompatResources.getDrawable(context, R.drawable.fw__ic_progress_bar)
        progressDrawable = AppCompatResources.getDrawable(context, R.drawable.fw__ic_horizontal_progress_bar)

        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.FwProgressBar)

            val indeterminateProgressColor = array.getColor(
                R.styleable.FwProgressBar_fw__indeterminate_progress_color, 0
            )

            // 0 is the fallback when the attribute is absent, so a color of 0 set in XML is
            // ignored too.
            if (indeterminateProgressColor != 0) {
                setIndeterminateProgressColor(indeterminateProgressColor)
            }

            array.recycle()
        }
    }

    fun setIndeterminateProgressColor(@ColorInt color: Int) {
        // The tint goes on the drawable currently set, so replacing indeterminateDrawable later
        // drops it.
        indeterminateDrawable.setTint(color)
    }
}
