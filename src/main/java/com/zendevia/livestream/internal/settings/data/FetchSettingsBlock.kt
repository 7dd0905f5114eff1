package com.zendevia.livestream.internal.settings.data

import com.zendevia.livestream.MultihostLivestreamSettings
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The block [MultihostLivestreamSettingsRepositoryImpl] runs on the IO dispatcher: fetches the
 * settings and caches them. The second argument is the completion the Java caller passes (null).
 */
internal class FetchSettingsBlock(
    private val owner: MultihostLivestreamSettingsRepositoryImpl,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> MultihostLivestreamSettings {
    override suspend fun invoke(scope: CoroutineScope): MultihostLivestreamSettings =
        FetchMultihostSettings(owner).invoke()
}
