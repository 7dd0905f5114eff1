package com.zendevia.cta

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import org.robolectric.RuntimeEnvironment
import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.functions.module
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CtaFadeAnimatorTest {

    /** Millis after the start at which the first alpha and colour frames arrive. */
    private fun firstFrames(ctaDelay: CtaDelay, highlightDelay: CtaDelay, durationMillis: Long): Pair<Long, Long> {
        val diModule = module {
            singleProvide<Context> { RuntimeEnvironment.getApplication() }
            singleProvide("CTA_DELAY_QUALIFIER") { ctaDelay }
            singleProvide("CTA_HIGHLIGHT_DELAY_QUALIFIER") { highlightDelay }
        }
        CtaFeatureModuleConfig(diModule)
        val animator = CtaFadeAnimatorFactory(diModule)(ParametersHolder())
        var alphaAt = -1L
        var colorAt = -1L
        val start = SystemClock.uptimeMillis()
        animator.onAlphaUpdate = { _: Float -> if (alphaAt < 0) alphaAt = SystemClock.uptimeMillis() - start }
        animator.onColorUpdate = { _: Int -> if (colorAt < 0) colorAt = SystemClock.uptimeMillis() - start }
        animator.playAnimation(durationMillis, 0xFF1E6FD9.toInt())
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        return alphaAt to colorAt
    }

    @Test
    fun `button fades in after its delay in seconds or share of the video, highlight after its own`() {
        // Alpha after 2 s; a percentage highlight counts from the start: half of 10 s.
        val (alpha, color) = firstFrames(
            CtaDelay(2f, CtaDelayUnit.SECONDS), CtaDelay(0.5f, CtaDelayUnit.PERCENTAGE), 10_000L
        )
        assertTrue(alpha.toString(), alpha in 2000..2100)
        assertTrue(color.toString(), color in 5000..5100)
        // Alpha after a fifth of 10 s; a constant highlight counts from the end of the alpha delay.
        val (alpha2, color2) = firstFrames(
            CtaDelay(0.2f, CtaDelayUnit.PERCENTAGE), CtaDelay(1f, CtaDelayUnit.SECONDS), 10_000L
        )
        assertTrue(alpha2.toString(), alpha2 in 2000..2100)
        assertTrue(color2.toString(), color2 in 3000..3100)
    }
}
