package com.zendevia.sdk

import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.feed.FeedResource
import com.zendevia.datatracking.TrackingEvent.VisitorEvent
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import com.zendevia.logger.LogAppender
import com.zendevia.logger.Logger
import com.zendevia.stubengine.StubLivestreamEngine
import com.zendevia.stubserver.StubServer
import com.zendevia.utility.internal.DebouncedClickListener
import com.zendevia.videofeed.internal.di.VideoFeedScopeConfigurer
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.baseOptions
import com.zendevia.viewoptions.viewOptions
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The SDK as a host app starts it, against [server]: the manifest's meta-data point it there, then,
 * when [start], TorbeDex.init for the app demo-app with the stand-in livestream engine registered and
 * [config], and the network reported up as a device reports it. The global scope, the SDK's
 * initialized state, its tracking level and the logger's appenders are the process's: what other
 * tests left there is set aside first, and [close] puts it back, drops the singles that FireworkIoc's
 * module values keep for the process (a new process has none), closes [server] and turns the click
 * debounce back on (after a tap less than 700 ms before a test's end, the end drops the post that would).
 */
class SdkUnderTest(
    val server: StubServer = StubServer().start(),
    start: Boolean = true,
    config: TorbeDexConfig.Builder.() -> Unit = {},
) : AutoCloseable {
    private val app = RuntimeEnvironment.getApplication()
    private val others = GlobalDiScope.modules.toList()
    private val initialized = SdkStateHolder::class.java.getDeclaredField("initialized").apply { isAccessible = true }
    private val wasInitialized = initialized.get(SdkStateHolder)
    @Suppress("UNCHECKED_CAST")
    private val appenders = Logger::class.java.getDeclaredField("logAppenders").apply { isAccessible = true }.get(Logger) as MutableList<LogAppender>
    private val appendersBefore = appenders.toList()

    init {
        (GlobalDiScope.modules as MutableSet<DiModule>).clear()
        initialized.set(SdkStateHolder, false)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle().apply {
            putString("fw_base_url", server.baseUrl)
            putString("fw_pixel_base_url", server.baseUrl + "/")
            putString("fw_web_socket", server.webSocketUrl)
        }
        if (start) {
            TorbeDex.init(
                TorbeDexConfig.Builder(app).clientId("demo-app").addLivestreamPlayerInitializer(StubLivestreamEngine(app, "IVS"))
                    .apply(config).build()
            )
            get<NetworkMonitor>()
            val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
            shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        }
    }

    // The SDK's modules, whose singles close drops even when a test has taken them out of the global scope.
    private val registered = GlobalDiScope.modules.toList()

    inline fun <reified T> get(qualifier: String = ""): T = GlobalDiScope.provide(createKey(qualifier, T::class.java), ParametersHolder())!!

    /** The scope a feed view of [feed] with [options] builds (VideoFeedScopeConfigurer), bound under the global one. */
    fun scope(feed: FeedResource, options: ViewOptions.Builder.() -> Unit = {}): DiScope =
        feedViewScope(viewOptions { baseOptions { feedResource(feed) }; options() })

    override fun close() {
        (GlobalDiScope.modules + registered).filter { it !in others }.forEach { module ->
            module.factories.values.forEach { factory ->
                factory.javaClass.declaredFields.firstOrNull { it.name == "instance" }?.run { isAccessible = true; set(factory, null) }
            }
        }
        (GlobalDiScope.modules as MutableSet<DiModule>).apply { clear(); addAll(others) }
        initialized.set(SdkStateHolder, wasInitialized)
        TorbeDex.trackingLevel = FwTrackingLevel.ALL
        appenders.retainAll(appendersBefore)
        // The SDK's object events keep the requests they were sent with (to this test's server).
        listOf(VisitorEvent.EmbedInstanceCreatedImpression, VisitorEvent.FeedCreationImpression).forEach { it.requests.clear() }
        server.close()
        DebouncedClickListener.reenable()
    }
}

/** The scope a feed view of [viewOptions] builds (VideoFeedScopeConfigurer, embed embed-1), bound under the global one. */
fun feedViewScope(viewOptions: ViewOptions): DiScope =
    scope(VideoFeedScopeConfigurer("embed-1", viewOptions)).apply { bind(GlobalDiScope); GlobalDiScope.bindScope(this) }

/** Moves the main looper on until [done]. */
fun until(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(5)
    }
    error("timed out")
}
