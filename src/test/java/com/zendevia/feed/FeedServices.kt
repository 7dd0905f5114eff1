package com.zendevia.feed

import android.content.Context
import android.net.ConnectivityManager
import com.zendevia.ads.adsServiceScopedModule
import com.zendevia.channelconn.channelConnectionServiceModule
import com.zendevia.channelconn.lightChannelConnectorScopedModule
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.feed.FeedResource
import com.zendevia.datatracking.TrackingHosts
import com.zendevia.datatracking.TrackingServices
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.livestream.livestreamServiceModule
import com.zendevia.stubserver.StubServer
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.baseOptions
import com.zendevia.viewoptions.playerOptions
import com.zendevia.viewoptions.viewOptions
import com.zendevia.viewoptions.viewOptionsScopedModule
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The feed services against [server]: in the global scope what FireworkIoc.startDi adds for feeds
 * (an online NetworkMonitor and the websocket address of its basic and extended modules,
 * feedServiceModule, livestreamServiceModule, channelConnectionServiceModule) over the tracking
 * services' client, authenticator and Gson; [scope] builds a feed view's scope. [close] removes them.
 */
class FeedServices(private val server: StubServer) : AutoCloseable {
    init {
        TrackingHosts.baseUrl = server.baseUrl
        TrackingServices.reset()
    }

    private val installed = listOf(
        module {
            singleProvide(NetworkMonitor::class.java, "") { online(RuntimeEnvironment.getApplication()) }
            singleProvide(String::class.java, "WEB_SOCKET_BASE_URL_QUALIFIER") { server.webSocketUrl }
        },
        module(feedServiceModule),
        module(livestreamServiceModule),
        module(channelConnectionServiceModule),
    ).onEach(GlobalDiScope::module)

    private fun online(context: Context) = NetworkMonitor(context).also {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
    }

    /** The feed part of the scope a feed view of [feed] builds and binds (VideoFeedScopeConfigurer). */
    fun scope(feed: FeedResource, player: PlayerOption.Builder.() -> Unit = {}): DiScope = scope {
        module {
            singleProvide { viewOptions { baseOptions { feedResource(feed) }; playerOptions(player) } }
            singleProvide(String::class.java, "embedInstanceId") { "embed-1" }
        }
        module(viewOptionsScopedModule)
        module(adsServiceScopedModule)
        module(lightChannelConnectorScopedModule)
        module(feedServiceScopedModule)
    }.apply { bind(GlobalDiScope); GlobalDiScope.bindScope(this) }

    override fun close() {
        (GlobalDiScope.modules as MutableSet).removeAll(installed)
        server.close()
    }
}

inline fun <reified T> DiScope.get(): T = provide(createKey("", T::class.java), ParametersHolder())!!
