/*
 * Builds the app's players around one shared progress looper. create hands the player factory a
 * data source factory that reads through a disk cache over HTTP when caching is on, or a plain
 * DefaultDataSource.Factory when it is off, while createLightPlayer gets only the looper and a
 * mute flag. The evictor, cache, database provider and the cache and HTTP factories are built
 * lazily and kept in nullable fields that are never reset, so later calls reuse them and ignore
 * differing arguments. In create the evictor is built first, then the cache from it, then the data
 * source factory from the cache.
 */
package com.zendevia.player

import android.content.Context

import com.zendevia.android.exoplayer2.database.DatabaseProvider
import com.zendevia.android.exoplayer2.database.StandaloneDatabaseProvider
import com.zendevia.android.exoplayer2.upstream.DataSource
import com.zendevia.android.exoplayer2.upstream.DefaultDataSource
import com.zendevia.android.exoplayer2.upstream.DefaultHttpDataSource
import com.zendevia.android.exoplayer2.upstream.cache.Cache
import com.zendevia.android.exoplayer2.upstream.cache.CacheDataSource
import com.zendevia.android.exoplayer2.upstream.cache.CacheEvictor
import com.zendevia.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.zendevia.android.exoplayer2.upstream.cache.SimpleCache
import com.zendevia.player.player.LightPlayer
import com.zendevia.player.player.Player
import com.zendevia.player.player.internal.factory.FireworkPlayerFactory
import com.zendevia.player.player.internal.light.LightPlayerImpl
import com.zendevia.player.player.internal.threading.ProgressUpdateLooperImpl
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.state.StartEventStateContainer

import java.io.File

/**
 * Holds shared state: one progress looper, one cache, one evictor, one database provider and lazily
 * built data source factories, reused by every player created here.
 */
object PlayerFactory {

    /**
     * Created once with the object and handed to every player from both create and
     * createLightPlayer.
     */
    private val progressUpdateLooper = ProgressUpdateLooperImpl()

    /**
     * One SimpleCache in one folder under the app cache dir, so media cached by an earlier run is
     * reused and the evictor keeps the folder within its size.
     */
    private fun cache(context: Context, cacheEvictor: CacheEvictor): Cache {
        // Only the first call builds the cache; later calls return that same cache even when given
        // another context or evictor.
        if (cache == null) {
            val cacheDirectory = File(context.cacheDir, CACHE_FOLDER)
            // Creates the folder and any missing parents; when it already exists mkdirs returns
            // false, and that result is ignored.
            cacheDirectory.mkdirs()
            cache = SimpleCache(
                cacheDirectory,
                cacheEvictor,
                databaseProvider(context)
            )
        }
        return cache!!
    }

    private fun cacheEnabledDatasourceFactory(
        context: Context,
        isCacheEnabled: Boolean,
        cache: Cache
    ): DataSource.Factory {
        // With caching off a new DefaultDataSource.Factory is returned on every call and the cache
        // argument is not used.
        return if (isCacheEnabled) {
            if (cacheEnabledDataSource == null) {
                cacheEnabledDataSource = CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(httpDataSourceFactory())
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
            }
            cacheEnabledDataSource!!
        } else {
            DefaultDataSource.Factory(context)
        }
    }

    private fun cacheEvictor(maxCacheSizeInBytes: Long): CacheEvictor {
        // The first call fixes the size limit, e.g. a first call with 100 MB and a later one with
        // 500 MB still leaves a 100 MB limit.
        if (cacheEvictor == null) {
            cacheEvictor = LeastRecentlyUsedCacheEvictor(maxCacheSizeInBytes)
        }
        return cacheEvictor!!
    }

    private fun databaseProvider(context: Context): DatabaseProvider {
        if (databaseProvider == null) {
            // Built once from the first context and passed to SimpleCache, which keeps its index
            // in it.
            databaseProvider = StandaloneDatabaseProvider(context)
        }
        return databaseProvider!!
    }

    private fun httpDataSourceFactory(): DataSource.Factory {
        if (httpDataSource == null) {
            httpDataSource = DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
        }
        return httpDataSource!!
    }

    private const val CACHE_FOLDER = "fw_player_cache"
    private var cache: Cache? = null
    private var cacheEvictor: CacheEvictor? = null
    private var databaseProvider: DatabaseProvider? = null

    private var cacheEnabledDataSource: DataSource.Factory? = null
    private var httpDataSource: DataSource.Factory? = null

    /**
     * The cache and its directory are created on the first call, even when isCacheEnabled is false.
     */
    fun create(
        context: Context,
        display: FwPlayerView,
        autoPlayOnComplete: Boolean,
        isCacheEnabled: Boolean,
        maxCacheSizeInBytes: Long,
        handleAudioFocus: Boolean,
        startEventStateContainer: StartEventStateContainer,
        playerConfigProvider: PlayerConfigProvider
    ): Player = FireworkPlayerFactory.getExoPlayer(
        context = context,
        display = display,
        autoPlayOnComplete = autoPlayOnComplete,
        datasourceFactory = cacheEnabledDatasourceFactory(
            context, isCacheEnabled, cache(
                context,
                cacheEvictor(maxCacheSizeInBytes)
            )
        ),
        handleAudioFocus = handleAudioFocus,
        startEventStateContainer = startEventStateContainer,
        progressUpdateLooper = progressUpdateLooper,
        playerConfigProvider = playerConfigProvider
    )

    /**
     * Gets no data source factory or cache from this object, only the shared looper and the mute
     * flag.
     */
    fun createLightPlayer(
        context: Context,
        muteOnLaunch: Boolean
    ): LightPlayer =
        LightPlayerImpl(
            context = context,
            progressUpdateLooper = progressUpdateLooper,
            muteOnLaunch = muteOnLaunch
        )

    /**
     * Returns a new container on each call; this object keeps no reference to it.
     */
    fun createStartEventStateContainer(): StartEventStateContainer {
        return StartEventStateContainer()
    }
}
