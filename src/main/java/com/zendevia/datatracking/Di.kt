/*
 * Registers the data-tracking components in two DI module lambdas. dataTrackingServiceModule holds
 * the pieces that need no per-embed values: the log writer, the senders, GeneralEnricher, the
 * purchase tracker, remote config, and the commerce and traffic-source helpers.
 * dataTrackingServiceScopedModule holds the pieces that need scope values such as the
 * "embedInstanceId" string and Presentation, and it ends in the EventTracker. Each provider
 * resolves its dependencies through keys that pair a qualifier with a class. Several String values
 * are told apart only by named qualifiers. The scoped module also resolves types that only the
 * first module registers, such as EventSender, CommerceConfigProvider and TrafficSourceRepository.
 */
package com.zendevia.datatracking

import com.zendevia.ads.AdSettingsRepository
import com.zendevia.authentication.Authenticator
import com.zendevia.common.AsteriskNotationFilterMatcher
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.core.vastparser.XmlVastParser
import com.zendevia.datatracking.commerce.LastEngagementEventRepository
import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository
import com.zendevia.datatracking.internal.commerce.CommerceConfigProvider
import com.zendevia.datatracking.internal.commerce.CommerceConfigRepository
import com.zendevia.datatracking.internal.commerce.engagement.EventFilter
import com.zendevia.datatracking.internal.commerce.engagement.LastEngagementEventStore
import com.zendevia.datatracking.internal.commerce.trafficsource.TrafficSourceRepositoryImpl
import com.zendevia.datatracking.internal.commerce.trafficsource.TrafficSourceStore
import com.zendevia.datatracking.internal.commerce.trafficsource.TrafficSourceTimeHelper
import com.zendevia.datatracking.internal.config.local.LocalConfigSource
import com.zendevia.datatracking.internal.config.remote.RemoteConfigSource
import com.zendevia.datatracking.internal.config.repo.VastEventTrackingRepository
import com.zendevia.datatracking.internal.enricher.TrackingEventEnricher
import com.zendevia.datatracking.internal.enricher.general.EmbedContextEnricher
import com.zendevia.datatracking.internal.enricher.general.GeneralEnricher
import com.zendevia.datatracking.internal.enricher.general.PlayerContextEnricher
import com.zendevia.datatracking.internal.enricher.general.SignatureEnricher
import com.zendevia.datatracking.internal.enricher.purchase.PurchaseEnricher
import com.zendevia.datatracking.internal.filters.DuplicateEventFilter
import com.zendevia.datatracking.internal.filters.ProgressThrottleFilter
import com.zendevia.datatracking.internal.filters.TrackingEventFilter
import com.zendevia.datatracking.internal.log.DataTrackingLogWriter
import com.zendevia.datatracking.internal.purchase.PurchaseTrackerImpl
import com.zendevia.datatracking.internal.sender.EventSender
import com.zendevia.datatracking.internal.sender.RequestSender
import com.zendevia.datatracking.internal.session.SessionState2
import com.zendevia.datatracking.internal.tracker.VisitorEventTracker
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.environmentsettings.EnvironmentSettingsRepository
import com.zendevia.gson.Gson
import com.zendevia.network.http.HttpClient
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.storage.KeyValueStorage
import com.zendevia.tracking.filter.TrackingFilter
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.TimeHelper

/**
 * Builds the components shared by every scope. Several singles here are handed to more than one
 * consumer, so those consumers hold the same instance rather than each holding a copy.
 */
val dataTrackingServiceModule: DiModule.() -> Unit = {
    singleProvide(DataTrackingLogWriter::class.java, "") { DataTrackingLogWriter() }

    singleProvide(RequestSender::class.java, "") {
        // The Function0 key carries no return type after erasure, so any unqualified Function0
        // registered in the graph satisfies the first parameter.
        RequestSender(
            provide(createKey("", Function0::class.java), ParametersHolder()),
            provide(
                createKey("", EnvironmentSettingsRepository::class.java),
                ParametersHolder()
            ),
            provide(
                createKey("", AsteriskNotationFilterMatcher::class.java),
                ParametersHolder()
            )
        )
    }

    singleProvide(EventSender::class.java, "") {
        // This single DataTrackingLogWriter also goes to RemoteConfigSource, TrafficSourceStore
        // and TrafficSourceRepositoryImpl, so all of them write through one log writer.
        EventSender(
            client = provide(createKey("", HttpClient::class.java), ParametersHolder()),
            logWriter = provide(createKey("", DataTrackingLogWriter::class.java), ParametersHolder()),
            authenticator = provide(createKey("", Authenticator::class.java), ParametersHolder()),
            trackingFilter = provide(createKey("", TrackingFilter::class.java), ParametersHolder()),
        )
    }

    singleProvide(GeneralEnricher::class.java, "") {
        // oauthAppUid and deviceId are both resolved as String and differ only by qualifier.
        // Swapping CLIENT_ID_QUALIFIER and DEVICE_ID_QUALIFIER would compile, but it would
        // silently swap the two values in enriched events.
        GeneralEnricher(
            oauthAppUid = provide(createKey("CLIENT_ID_QUALIFIER", String::class.java), ParametersHolder()),
            deviceId = provide(createKey("DEVICE_ID_QUALIFIER", String::class.java), ParametersHolder()),
            environmentInfoProvider = provide(
                createKey("", EnvironmentInfoProvider::class.java),
                ParametersHolder()
            ),
            productInfoProvider = provide(createKey("", ProductInfoProvider::class.java), ParametersHolder()),
            sessionManager = provide(createKey("", SessionManager::class.java), ParametersHolder()),
            timeHelper = provide(createKey("", TimeHelper::class.java), ParametersHolder()),
            authenticator = provide(createKey("", Authenticator::class.java), ParametersHolder()),
        )
    }

    singleProvide(PurchaseTracker::class.java, "") {
        // Uses the same EventSender single that VisitorEventTracker resolves. It also uses the
        // same GeneralEnricher key that the scoped enricher list reads through GlobalDiScope, so
        // purchase events and visitor events share those instances.
        PurchaseTrackerImpl(
            sender = provide(createKey("", EventSender::class.java), ParametersHolder()),
            enricher = provide(createKey("", GeneralEnricher::class.java), ParametersHolder()),
        )
    }

    factoryProvide(RemoteConfigSource::class.java, "") {
        // Registered as a factory, so each VastEventTrackingRepository built by the scoped factory
        // resolves a RemoteConfigSource of its own.
        RemoteConfigSource(
            authenticator = provide(createKey("", Authenticator::class.java), ParametersHolder()),
            httpClient = provide(createKey("", HttpClient::class.java), ParametersHolder()),
            logWriter = provide(createKey("", DataTrackingLogWriter::class.java), ParametersHolder()),
        )
    }

    singleProvide(XmlVastParser::class.java, "") { XmlVastParser.newInstance() }

    singleProvide(CommerceConfigProvider::class.java, "") {
        // Registered under the CommerceConfigProvider key, not under its own class.
        // TrafficSourceRepositoryImpl, PurchaseEnricher and VisitorEventTracker all request it
        // through that interface key.
        CommerceConfigRepository(
            environmentSettingsRepository = provide(
                createKey("", EnvironmentSettingsRepository::class.java),
                ParametersHolder()
            )
        )
    }

    singleProvide(LastEngagementEventRepository::class.java, "") {
        // Bound as LastEngagementEventRepository and backed by KeyValueStorage. PurchaseEnricher
        // and VisitorEventTracker both resolve this one single, so they read and write through the
        // same store object.
        LastEngagementEventStore(
            provide(createKey("", KeyValueStorage::class.java), ParametersHolder())
        )
    }

    singleProvide(TrafficSourceTimeHelper::class.java, "") {
        // Wraps TimeHelper. TrafficSourceRepositoryImpl receives both this wrapper and the plain
        // TimeHelper.
        TrafficSourceTimeHelper(
            provide(createKey("", TimeHelper::class.java), ParametersHolder())
        )
    }

    singleProvide(TrafficSourceStore::class.java, "") {
        // Uses the same KeyValueStorage key as LastEngagementEventStore. Gson handles the
        // conversion, and failures are passed to the shared log writer.
        TrafficSourceStore(
            provide(createKey("", KeyValueStorage::class.java), ParametersHolder()),
            provide(createKey("", Gson::class.java), ParametersHolder()),
            provide(createKey("", DataTrackingLogWriter::class.java), ParametersHolder())
        )
    }

    singleProvide(EventFilter::class.java, "") {
        // VisitorEventTracker receives this as its engagementFilter. The same
        // AsteriskNotationFilterMatcher key also feeds RequestSender and
        // TrafficSourceRepositoryImpl.
        EventFilter(
            provide(
                createKey("", AsteriskNotationFilterMatcher::class.java),
                ParametersHolder()
            ),
        )
    }

    singleProvide(TrafficSourceRepository::class.java, "") {
        // Bound under the TrafficSourceRepository interface. It combines the commerce config, the
        // persisted store and both time helpers, so every one of those keys must resolve before
        // the first PurchaseEnricher can be built.
        TrafficSourceRepositoryImpl(
            commerceConfigProvider = provide(createKey("", CommerceConfigProvider::class.java), ParametersHolder()),
            trafficSourceStore = provide(createKey("", TrafficSourceStore::class.java), ParametersHolder()),
            timeHelper = provide(createKey("", TimeHelper::class.java), ParametersHolder()),
            asteriskNotationFilterMatcher = provide(
                createKey("", AsteriskNotationFilterMatcher::class.java),
                ParametersHolder()
            ),
            trafficSourceTimeHelper = provide(createKey("", TrafficSourceTimeHelper::class.java), ParametersHolder()),
            logWriter = provide(createKey("", DataTrackingLogWriter::class.java), ParametersHolder())
        )
    }
}

/**
 * Builds the per-scope part of the graph. Its providers depend on "embedInstanceId" and
 * Presentation, which the first module never registers.
 */
val dataTrackingServiceScopedModule: DiModule.() -> Unit = {
    singleProvide(FeedResourceInfoProvider::class.java, "") {
        // Uses provideOrNull, so a scope without a FeedResource still gets a provider, built with
        // null. Every consumer below also resolves FeedResourceInfoProvider with provideOrNull.
        FeedResourceInfoProvider(
            provideOrNull(createKey("", FeedResource::class.java), ParametersHolder())
        )
    }

    singleProvide(SessionState2::class.java, "") {
        // Single, so the tracker that counts plays and the enricher that sends the counts share
        // one SessionState2.
        SessionState2(
            provide(createKey("", SessionManager::class.java), ParametersHolder())
        )
    }

    factoryProvide(LocalConfigSource::class.java, "") {
        // Registered as a factory, so each VastEventTrackingRepository gets a fresh
        // LocalConfigSource as its localConfigCache.
        LocalConfigSource()
    }

    factoryProvide(EventTrackingRepository::class.java, "") {
        // Registered as a factory under EventTrackingRepository. Every resolution builds a new
        // repository with its own RemoteConfigSource and LocalConfigSource. It reads the same
        // "embedInstanceId" and CLIENT_ID_QUALIFIER strings that the enrichers use.
        VastEventTrackingRepository(
            remoteConfigSource = provide(createKey("", RemoteConfigSource::class.java), ParametersHolder()),
            vastParser = provide(createKey("", XmlVastParser::class.java), ParametersHolder()),
            productInfoProvider = provide(createKey("", ProductInfoProvider::class.java), ParametersHolder()),
            environmentInfoProvider = provide(
                createKey("", EnvironmentInfoProvider::class.java),
                ParametersHolder()
            ),
            embedInstanceId = provide(createKey("embedInstanceId", String::class.java), ParametersHolder()),
            feedResourceInfoProvider = provideOrNull(
                createKey("", FeedResourceInfoProvider::class.java),
                ParametersHolder()
            ),
            oauthAppUid = provide(createKey("CLIENT_ID_QUALIFIER", String::class.java), ParametersHolder()),
            presentation = provide(createKey("", Presentation::class.java), ParametersHolder()),
            sessionManager = provide(createKey("", SessionManager::class.java), ParametersHolder()),
            authenticator = provide(createKey("", Authenticator::class.java), ParametersHolder()),
            localConfigCache = provide(createKey("", LocalConfigSource::class.java), ParametersHolder())
        )
    }

    factoryProvide(List::class.java, "") {
        // Boolean::class.javaObjectType is java.lang.Boolean, whereas Boolean::class.java would be
        // the primitive boolean class. The key therefore matches only a registration made with the
        // boxed class.
        val signatureEnricher = SignatureEnricher(
            provide(createKey("CHECKSUM_REQUIRED_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder())
        )
        // The key is the raw List class, so the tracker must cast the result unchecked. The list
        // holds EmbedContext, General, Signature, Purchase and PlayerContext enrichers in that
        // order. As a factory, each resolution builds new enrichers, except the GeneralEnricher
        // and SessionState2 singles. GlobalDiScope.provide can return null, and in that case error
        // throws an IllegalStateException that names the missing type.
        listOf<TrackingEventEnricher>(
            EmbedContextEnricher(
                provide(createKey("", SessionState2::class.java), ParametersHolder()),
                provide(createKey("", Presentation::class.java), ParametersHolder()),
                provideOrNull(
                    createKey("", FeedResourceInfoProvider::class.java),
                    ParametersHolder()
                ),
                provide(createKey("embedInstanceId", String::class.java), ParametersHolder())
            ),
            // The general enricher is shared through the global scope
            GlobalDiScope.provide<GeneralEnricher>(createKey("", GeneralEnricher::class.java), ParametersHolder())
                ?: error("No value found for type " + GeneralEnricher::class.java),
            signatureEnricher,
            PurchaseEnricher(
                lastEngagementEventRepository = provide(
                    createKey("", LastEngagementEventRepository::class.java),
                    ParametersHolder()
                ),
                commerceConfigSource = provide(createKey("", CommerceConfigProvider::class.java), ParametersHolder()),
                timeHelper = provide(createKey("", TimeHelper::class.java), ParametersHolder()),
                trafficSourceRepository = provide(
                    createKey("", TrafficSourceRepository::class.java),
                    ParametersHolder()
                )
            ),
            PlayerContextEnricher(
                oauthAppUid = provide(createKey("CLIENT_ID_QUALIFIER", String::class.java), ParametersHolder()),
                feedResourceInfoProvider = provideOrNull(
                    createKey("", FeedResourceInfoProvider::class.java),
                    ParametersHolder()
                ),
                embedInstanceId = provide(createKey("embedInstanceId", String::class.java), ParametersHolder()),
                environmentInfoProvider = provide(
                    createKey("", EnvironmentInfoProvider::class.java),
                    ParametersHolder()
                ),
                productInfoProvider = provide(createKey("", ProductInfoProvider::class.java), ParametersHolder()),
            ),
        )
    }

    singleProvide(Array<TrackingEventFilter>::class.java, "") {
        // Registered as a single, so the same ProgressThrottleFilter and DuplicateEventFilter
        // instances serve every event the scope's tracker handles. This lets any state they keep
        // persist between events. DuplicateEventFilter is built from AdSettingsRepository.
        arrayOf<TrackingEventFilter>(
            ProgressThrottleFilter(),
            DuplicateEventFilter(
                repository = provide(createKey("", AdSettingsRepository::class.java), ParametersHolder())
            )
        )
    }

    singleProvide(EventTracker::class.java, "") {
        // The tracker is single, but the repository and enricher list it resolves are factories.
        // It shares the scope's single SessionState2 with the EmbedContextEnricher in the list.
        @Suppress("UNCHECKED_CAST")
        VisitorEventTracker(
            repository = provide(createKey("", EventTrackingRepository::class.java), ParametersHolder()),
            enrichers = provide(createKey("", List::class.java), ParametersHolder()) as List<TrackingEventEnricher>,
            sender = provide(createKey("", EventSender::class.java), ParametersHolder()),
            sessionManager = provide(createKey("", SessionManager::class.java), ParametersHolder()),
            session = provide(createKey("", SessionState2::class.java), ParametersHolder()),
            filters = provide(createKey("", Array<TrackingEventFilter>::class.java), ParametersHolder()),
            lastEngagementEventRepository = provide(
                createKey("", LastEngagementEventRepository::class.java),
                ParametersHolder()
            ),
            engagementFilter = provide(createKey("", EventFilter::class.java), ParametersHolder()),
            commerceConfigProvider = provide(createKey("", CommerceConfigProvider::class.java), ParametersHolder()),
            timeHelper = provide(createKey("", TimeHelper::class.java), ParametersHolder()),
            feedResourceInfoProvider = provideOrNull(
                createKey("", FeedResourceInfoProvider::class.java),
                ParametersHolder()
            ),
        )
    }
}
