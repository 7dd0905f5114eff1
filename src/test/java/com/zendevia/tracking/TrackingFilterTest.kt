package com.zendevia.tracking

import com.zendevia.common.AsteriskNotationFilterMatcher
import com.zendevia.di.functions.module
import com.zendevia.environmentsettings.CommerceTrackingConfig
import com.zendevia.environmentsettings.EnvironmentConfig
import com.zendevia.environmentsettings.EnvironmentSettingsRepository
import com.zendevia.environmentsettings.EnvironmentSettingsResult
import com.zendevia.environmentsettings.EventTrackingConfig
import com.zendevia.environmentsettings.MultiStreamConfig
import com.zendevia.tracking.filter.TrackingFilter
import com.zendevia.tracking.filter.trackingFilterServiceModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class TrackingFilterTest {
    private var level = TrackingLevel.ALL
    private val settings = object : EnvironmentSettingsRepository {
        override suspend fun fetch() = EnvironmentSettingsResult.Remote(
            EnvironmentConfig(
                MultiStreamConfig("", emptyMap()),
                CommerceTrackingConfig(emptyList(), emptyList(), 0, 0, emptyList()),
                EventTrackingConfig(eventAllowList = listOf("feed:click_video"), eventBlockList = listOf("feed:*", "sdk_log")),
            )
        )
    }
    private val filter = module {
        singleProvide(Function0::class.java, "") { { level } }
        singleProvide(EnvironmentSettingsRepository::class.java, "") { settings }
        singleProvide(AsteriskNotationFilterMatcher::class.java, "") { AsteriskNotationFilterMatcher() }
        trackingFilterServiceModule()
    }.provide<TrackingFilter>()

    private fun dropped(vararg events: String) = runBlocking { events.filter { filter.shouldDrop(it) } }

    @Test
    fun allPassesEssentialOnlyKeepsWhatTheListsAllowNoneDropsAll() {
        val events = arrayOf("feed:create_feed_impression", "feed:click_video", "sdk_log", "commerce:click_add_to_cart")
        assertEquals(emptyList<String>(), dropped(*events))

        level = TrackingLevel.ESSENTIAL_ONLY
        assertEquals(listOf("feed:create_feed_impression", "sdk_log"), dropped(*events))

        level = TrackingLevel.NONE
        assertEquals(events.toList(), dropped(*events))
    }
}
