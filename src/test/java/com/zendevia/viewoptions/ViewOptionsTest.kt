/*
 * Checks how view options are resolved. One test merges a primary and a fallback built with
 * viewOptions and checks that ViewOptionsMerger chooses per field inside each option group. The
 * other puts a ViewOptions into a fresh dependency-injection scope with viewOptionsScopedModule
 * and reads values by class and qualifier. It checks the defaults an empty builder yields and a
 * rule that links the story block to the play/pause button.
 */
package com.zendevia.viewoptions

import com.zendevia.common.PlayerMode
import com.zendevia.common.ad.AdBadgeTextType
import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.common.cta.CtaStyle
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.videofeed.options.ViewOptionsMerger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewOptionsTest {

    @Test
    fun mergeTakesEachFieldFromThePrimaryAndUnsetOnesFromTheFallback() {
        // Only columnCount and autoplay are set on both sides, so only they show which side wins.
        val primary = viewOptions {
            layoutOptions { columnCount(4) }
            playerOptions { autoplay(true) }
        }
        val fallback = viewOptions {
            baseOptions { feedResource(FeedResource.Discovery) }
            layoutOptions { columnCount(2); itemSpacing(8) }
            playerOptions { autoplay(false); enablePipMode(true) }
            adBadgeOptions { adBadgeLabel(AdBadgeTextType.AD) }
        }

        val merged = ViewOptionsMerger.prioritizedMerge(primary, fallback)

        // Within layoutOption, columnCount comes from the primary (4 over 2), while itemSpacing,
        // which the primary leaves unset, comes from the fallback (8), so groups are merged per
        // field and not taken whole.
        assertEquals(4, merged.layoutOption.columnCount)
        assertEquals(8, merged.layoutOption.itemSpacing)
        assertEquals(true, merged.playerOption.autoplay)
        assertEquals(true, merged.playerOption.enablePipMode)
        assertSame(FeedResource.Discovery, merged.baseOption.feedResource)
        assertEquals(AdBadgeTextType.AD, merged.adBadgeOption.adBadgeLabel)
        // Neither side sets showFeedTitle, so the merge leaves it null rather than filling in a
        // default.
        assertNull(merged.titleOption.showFeedTitle)
    }

    @Test
    fun scopedModuleFillsUnsetOptionsWithThePlayersDefaults() {
        // Builds a new scope on each call, so every lookup sees only the options passed to it,
        // provided as a single beside viewOptionsScopedModule.
        fun <T> provide(options: ViewOptions, cls: Class<T>, qualifier: String = ""): T? = scope {
            module { singleProvide { options } }
            module(viewOptionsScopedModule)
        }.provide(createKey(qualifier, cls), ParametersHolder())

        val unset = viewOptions { }
        assertEquals(PlayerMode.FULL_BLEED_MODE, provide(unset, PlayerMode::class.java))
        assertSame(ViewOptions.DEFAULT_FEED_RESOURCE, provide(unset, FeedResource::class.java))
        assertSame(LogoConfig.NoLogo, provide(unset, LogoConfig::class.java))
        assertEquals(false, provide(unset, Boolean::class.java, "ENABLE_PIP_MODE_QUALIFIER"))
        assertEquals(true, provide(unset, Boolean::class.java, "SHARE_BUTTON_VISIBILITY_QUALIFIER"))
        assertEquals("", provide(unset, String::class.java, "SHARE_BASE_URL_QUALIFIER"))
        assertEquals(CtaDelay(3f, CtaDelayUnit.SECONDS), provide(unset, CtaDelay::class.java, "CTA_DELAY_QUALIFIER"))
        assertEquals(CtaStyle(null, null, null, null), provide(unset, CtaStyle::class.java, "CTA_STYLE_QUALIFIER"))

        // With auto play off in the story block, the play/pause button shows even when hidden.
        val noAutoPlay = viewOptions {
            playerOptions { showPlayPauseButtonInVideo(false) }
            storyBlockOptions { enableAutoPlay(false) }
        }
        assertEquals(true, provide(noAutoPlay, Boolean::class.java, "PLAY_PAUSE_BUTTON_IN_VIDEO_VISIBILITY_QUALIFIER"))
        // The same hide request with the story block's auto play left unset stays hidden, so an
        // unset story-block auto play does not count as off.
        val autoPlay = viewOptions { playerOptions { showPlayPauseButtonInVideo(false) } }
        assertEquals(false, provide(autoPlay, Boolean::class.java, "PLAY_PAUSE_BUTTON_IN_VIDEO_VISIBILITY_QUALIFIER"))
    }

}
