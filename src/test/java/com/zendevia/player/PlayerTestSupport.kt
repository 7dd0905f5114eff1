package com.zendevia.player

import android.content.Context
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.common.playerCoreScopedModule
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.Playable
import com.zendevia.player.player.ProgressUpdateLooper
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A scope holding the SDK's player bindings and the settings they read, as the feed scopes do. */
fun playerScope(context: Context, autoPlayOnComplete: Boolean): DiScope = scope {
    module {
        singleProvide<Context> { context }
        singleProvide("AUTO_PLAY_ON_COMPLETE_QUALIFIER") { autoPlayOnComplete }
        singleProvide("ENABLE_CACHE_QUALIFIER") { false }
        singleProvide("MAX_CACHE_SIZE_IN_BYTE_QUALIFIER") { 1L shl 20 }
    }
    module(playerCoreScopedModule)
}

fun playable(uri: String, id: String = "v1", autoplay: Boolean = false) = Playable(
    id = id, duration = 0.0, variant = "feed", uri = uri, engagementUrl = "", hashtags = emptyList(),
    height = null, width = null, autoplay = autoplay,
    payload = Video(
        id, "feed", FeedResource.Discovery, null, "", false, null, null, uri, null, null, null, emptyList(), null,
        null, null, "", emptyList(), emptyList(), emptyList()
    )
)

/**
 * A WAV of mono 8 kHz mu-law silence. No decoder serves mu-law under Robolectric, so ExoPlayer plays it on
 * its own clock, which moves with Robolectric's clock.
 */
fun muLawWav(seconds: Int): ByteArray {
    val size = seconds * 8000
    return ByteBuffer.allocate(46 + size).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(38 + size).put("WAVE".toByteArray())
        .put("fmt ".toByteArray()).putInt(18).putShort(7).putShort(1).putInt(8000).putInt(8000)
        .putShort(1).putShort(8).putShort(0)
        .put("data".toByteArray()).putInt(size).put(ByteArray(size) { -1 })
        .array()
}

/**
 * Robolectric empties the main looper between tests, which ends the SDK's one process-wide progress loop;
 * this starts it again with no players, as a new process would (a player of an earlier test that still
 * plays would otherwise be the one the loop moves).
 */
fun restartProgressLoop() {
    val field = PlayerFactory::class.java.getDeclaredField("progressUpdateLooper").apply { isAccessible = true }
    val looper = field.get(PlayerFactory) as ProgressUpdateLooper
    looper.javaClass.getDeclaredField("players").apply { isAccessible = true }.set(looper, mutableSetOf<Any>())
    looper.startLoop()
}
