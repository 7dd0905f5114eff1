package com.zendevia.ads

import com.zendevia.ads.internal.AdsRepositoryImpl
import com.zendevia.ads.internal.log.AdsLogger
import com.zendevia.ads.internal.utils.AdSettingsParser
import com.zendevia.common.ad.AdOption
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.module.DiModule

/**
 * The ads service of a feed scope (video feed, story block, player pager): one repository serves
 * both the video ads and the ad settings of the scope's feed, with the host's AdOption when the
 * scope has one.
 */
internal val adsServiceScopedModule: DiModule.() -> Unit = {
    singleProvide { AdsLogger() }
    singleProvide { AdSettingsParser(provide(), provideOrNull<AdOption>(), provide()) }
    singleProvide {
        AdsRepositoryImpl(
            httpClient = provide(),
            authenticator = provide(),
            gson = provide(),
            parser = provide(),
            feedResourceInfoProvider = provideOrNull(),
            clientId = provide("CLIENT_ID_QUALIFIER"),
            logger = provide(),
        )
    }
    singleProvide<AdsRepository> { provide<AdsRepositoryImpl>() }
    singleProvide<AdSettingsRepository> { provide<AdsRepositoryImpl>() }
}
