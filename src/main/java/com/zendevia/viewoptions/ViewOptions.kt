package com.zendevia.viewoptions

import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdOption
import com.zendevia.common.feed.FeedResource

/**
 * View options. Use [Builder] to configure options to suit your view.
 *
 * Customize layout, title, player and more.
 */
class ViewOptions private constructor(
    val layoutOption: LayoutOption = LayoutOption.Builder().build(),
    val titleOption: TitleOption = TitleOption.Builder().build(),
    val playerOption: PlayerOption = PlayerOption.Builder().build(),
    val ctaOption: CtaOption = CtaOption.Builder().build(),
    val adOption: AdOption = AdOption.Builder().build(),
    val adBadgeOption: AdBadgeOption = AdBadgeOption.Builder().build(),
    val baseOption: BaseOption = BaseOption.Builder().build(),
    val storyBlockOption: StoryBlockOption = StoryBlockOption.Builder().build(),
    ) {

    /**
     * Builder class for [ViewOptions].
     *
     * Use each options method to override default settings.
     */
    class Builder {
        /**
         * Each field starts from its own builder's defaults, so build() with no setter calls gives
         * the same options as the constructor defaults. A setter replaces only the one option it
         * is given.
         */
        private var layoutOption = LayoutOption.Builder().build()
        private var titleOption = TitleOption.Builder().build()
        private var playerOption = PlayerOption.Builder().build()
        private var ctaOption = CtaOption.Builder().build()
        private var adOption = AdOption.Builder().build()
        private var adBadgeOption = AdBadgeOption.Builder().build()
        private var baseOption = BaseOption.Builder().build()
        private var storyBlockOption = StoryBlockOption.Builder().build()

        /**
         * Call to customize the title.
         */
        fun titleOption(titleOption: TitleOption) = apply { this.titleOption = titleOption }

        /**
         * Call to customize the player.
         */
        fun playerOption(playerOption: PlayerOption) = apply { this.playerOption = playerOption }

        /**
         * Call to customize the layout.
         */
        fun layoutOption(layoutOption: LayoutOption) = apply { this.layoutOption = layoutOption }

        /**
         * Call to customize the call to action button.
         */
        fun ctaOption(ctaOption: CtaOption) = apply { this.ctaOption = ctaOption }

        /**
         * Call to customize the ad.
         */
        fun adOption(adOption: AdOption) = apply { this.adOption = adOption }

        /**
         * Call to customize the ad badge.
         */
        fun adBadgeOption(adBadgeOption: AdBadgeOption) = apply { this.adBadgeOption = adBadgeOption }

        /**
         * Replaces the base option. Like the other setters, it returns this builder so calls can
         * be chained.
         */
        fun baseOption(baseOption: BaseOption) = apply { this.baseOption = baseOption }

        /**
         * Call to customize the story block.
         */
        fun storyBlockOption(storyBlockOption: StoryBlockOption) = apply {
            this.storyBlockOption = storyBlockOption
        }

        /**
         * Each call makes a new ViewOptions from the current fields. A later setter call changes
         * only this builder, not options already built, so one builder can produce several
         * variants.
         */
        fun build(): ViewOptions {
            return ViewOptions(
                layoutOption = layoutOption,
                titleOption = titleOption,
                playerOption = playerOption,
                ctaOption = ctaOption,
                adOption = adOption,
                adBadgeOption = adBadgeOption,
                baseOption = baseOption,
                storyBlockOption = storyBlockOption,
            )
        }
    }

    /**
     * Discovery is a single object, so every use of this constant refers to the same instance.
     */
    companion object {
        val DEFAULT_FEED_RESOURCE: FeedResource.Discovery = FeedResource.Discovery
    }
}
