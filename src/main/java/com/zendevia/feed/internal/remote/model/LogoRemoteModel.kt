/*
 * Turns a view's logo setting into the arguments of the GraphQL logo field.
 */
package com.zendevia.feed.internal.remote.model

import com.zendevia.gql.GqlParameterType
import com.zendevia.gql.gqlParamOf
import com.zendevia.viewoptions.LogoConfig

/**
 * Arguments of the logo field: which logo (creator or aggregator) and its name.
 */
internal object LogoRemoteModel {
    /**
     * CreatorLogo gives type "creator" and a name equal to its text. AggregatorLogo differs only
     * in its type.
     */
    fun gqlParameters(logoConfig: LogoConfig): List<GqlParameterType> = when (logoConfig) {
        is LogoConfig.Logo.CreatorLogo -> gqlParamOf(
            GqlParameterType.String("type", "creator"),
            GqlParameterType.String("name", logoConfig.text),
        )
        is LogoConfig.Logo.AggregatorLogo -> gqlParamOf(
            GqlParameterType.String("type", "aggregator"),
            GqlParameterType.String("name", logoConfig.text),
        )
        // NoLogo gives no arguments at all, neither type nor name.
        LogoConfig.NoLogo -> gqlParamOf()
    }
}
