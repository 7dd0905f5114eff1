package com.zendevia.player.pager

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.locale.localeModule
import com.zendevia.cta.ctaFeatureModule
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.functions.module
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.FeedServices
import com.zendevia.feed.get
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.installPipServices
import com.zendevia.player.common.playerPageScope
import com.zendevia.player.common.uninstall
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.common.widget.more.moreFeatureModule
import com.zendevia.player.common.widget.poll.pollFeatureModule
import com.zendevia.player.common.widget.question.questionFeatureModule
import com.zendevia.player.pager.livestreamplayer.PageActivity
import com.zendevia.shopping.shoppingFeatureModule
import com.zendevia.storage.CacheWindowManagerFactory
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.stubserver.StubServer
import com.zendevia.uikit.toPlayable
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.playerOptions
import com.zendevia.viewoptions.viewOptions
import com.zendevia.uikit.util.KeyboardUtils
import com.zendevia.uikit.util.impressions.impressionsModule
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Pages of the full-screen pager over a feed view's scope of [feed] from the stand-in server: the
 * pager's parent scope from the program's modules (with pager/Di.kt's pager module),
 * with the modules startDi lists for the page's widgets in the global scope. [show] puts a page in an activity and
 * makes it the visible one, as the pager does.
 */
internal class PagerPages(val server: StubServer, feed: FeedResource, player: PlayerOption.Builder.() -> Unit = {}) : AutoCloseable {
    private val feeds = FeedServices(server)
    private val feedScope = feeds.scope(feed)
    val repository = feedScope.get<FeedRepository>().also { runBlocking { it.getFeedElements() } }
    private val global = installPipServices() + listOf(
        module {
            singleProvide { KeyboardUtils() }
            singleProvide { CacheWindowManagerFactory.create(KeyValueStorageFactory.create(RuntimeEnvironment.getApplication()), 1L) }
        },
        module(localeModule), module(impressionsModule), module { shoppingFeatureModule() },
        moreFeatureModule, module(ctaFeatureModule), pollFeatureModule, questionFeatureModule,
    ).onEach(GlobalDiScope::module)
    val scope = playerPageScope(RuntimeEnvironment.getApplication(), server, pager = true, viewOptions { playerOptions(player) })
        .apply { bind(feedScope) }
    val shared: PlayerSharedViewModel = scope.get()
    private val activity = Robolectric.buildActivity(PageActivity::class.java, Intent()).setup().get()

    fun element(index: Int): FeedElement = repository.feedElements.value[index]

    fun <F : Fragment> show(fragment: F, element: FeedElement): F {
        // As the pager does: its elements up to the page's, which it makes the playing one.
        val pager = scope.get<PlayerFeedElementRepository>()
        if (pager.feedElementsFlow.value.none { it.id == element.id }) runBlocking { pager.loadFirstFeedElements(repository.getFeedElementIndex(element)) }
        pager.playingFeedElementIndex = pager.feedElementsFlow.value.indexOfFirst { it.id == element.id }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shared.setVisibleElement(element.id, element.toPlayable())
        return fragment
    }

    /** Moves the clocks (main looper and the page's player) until [done]. */
    fun runUntil(video: FwPlayerView, done: () -> Boolean) {
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            (video.exoPlayerView.player as ExoPlayer?)?.let { shadowOf(it.playbackLooper).idle() }
            if (done()) return
            Thread.sleep(2)
        }
        error("timed out")
    }

    override fun close() {
        global.uninstall()
        GlobalDiScope.unbindScope(scope.scopeId)
        feeds.close()
    }
}
