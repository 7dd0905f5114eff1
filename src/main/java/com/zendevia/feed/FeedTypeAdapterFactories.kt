/*
 * Registers one adapter factory for the sealed InteractionRemoteModel. It uses the GraphQL
 * "__typename" field as the type field and InteractionRemoteModel.Unknown as the fallback type.
 */
package com.zendevia.feed

import com.zendevia.common.SealedTypeAdapterFactory
import com.zendevia.feed.internal.remote.model.InteractionRemoteModel
import com.zendevia.gson.TypeAdapterFactory

private const val GRAPH_QL_TYPE_NAME = "__typename"

internal val feedTypeAdapterFactories: List<TypeAdapterFactory> = listOf(
    SealedTypeAdapterFactory.of(
        baseType = InteractionRemoteModel::class,
        unknownType = InteractionRemoteModel.Unknown::class,
        typeFieldName = GRAPH_QL_TYPE_NAME
    )
)
