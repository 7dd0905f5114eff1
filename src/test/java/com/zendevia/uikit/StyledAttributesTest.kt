package com.zendevia.uikit

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.content.res.ColorStateList
import com.zendevia.uikit.util.FadingEdgeLayout
import com.zendevia.uikit.widget.FwProgressBar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StyledAttributesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun widgetsReadTheirStyledAttributes() {
        val fading = FadingEdgeLayout(
            activity,
            Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fw__fel_edge, "top|bottom")
                .addAttribute(R.attr.fw__fel_size_top, "12px")
                .addAttribute(R.attr.fw__fel_size_bottom, "30px")
                .build()
        )
        assertEquals(FadingEdgeLayout.FADE_EDGE_TOP or FadingEdgeLayout.FADE_EDGE_BOTTOM, fading.fadeEdges)
        assertArrayEquals(intArrayOf(12, 30, 10, 10), fading.fadeSizes) // unset sides keep 10dp

        val progress = FwProgressBar(
            activity,
            Robolectric.buildAttributeSet().addAttribute(R.attr.fw__indeterminate_progress_color, "#ff00ff00").build()
        )
        val state = GradientDrawable::class.java.getDeclaredField("mGradientState")
            .apply { isAccessible = true }.get(progress.indeterminateDrawable)
        val tint = state.javaClass.getDeclaredField("mTint").apply { isAccessible = true }.get(state) as ColorStateList
        assertEquals(0xff00ff00.toInt(), tint.defaultColor)
    }
}
