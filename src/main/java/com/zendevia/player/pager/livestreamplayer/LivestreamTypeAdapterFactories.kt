/*
 * Supplies the extra Gson type adapter factories for livestream models: one
 * SealedTypeAdapterFactory built from the interaction base type, its Unknown subtype and the field
 * name below.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.common.SealedTypeAdapterFactory
import com.zendevia.gson.TypeAdapterFactory
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model.LivestreamDetailsInteractionRemoteModel

/**
 * Passed as the third argument to SealedTypeAdapterFactory.of.
 */
private const val LIVESTREAM_DETAIL_INTERACTION_TYPE = "interaction_type"

internal val livestreamTypeAdapterFactories = listOf<TypeAdapterFactory>(
    SealedTypeAdapterFactory.of(
        LivestreamDetailsInteractionRemoteModel::class,
        LivestreamDetailsInteractionRemoteModel.Unknown::class,
        LIVESTREAM_DETAIL_INTERACTION_TYPE
    )
)
