/*
 * Bootstraps the SDK: init reads endpoint URLs from the host app's manifest metadata, registers
 * log appenders, starts the dependency-injection container and then pulls services back out of the
 * global scope to finish setup. The container is filled in a fixed order: a basic module built
 * from the config, a core module of shared infrastructure, the feature and service modules, any
 * livestream player modules the config supplies, and last an extended module whose bindings depend
 * on values already resolvable from the earlier modules. Once init has completed, the PiP helpers
 * look up their collaborators in the same global scope and fall back to a default when nothing is
 * registered.
 */
package com.zendevia.sdk

import android.content.Context
import android.content.pm.PackageManager
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.hostAppAnalyticsServiceModule
import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.AuthenticatorConfigProvider
import com.zendevia.authentication.authenticationServiceModule
import com.zendevia.bus.FwBus
import com.zendevia.bus.FwBusFactory
import com.zendevia.bus.FwReadOnlyBus
import com.zendevia.channelconn.channelConnectionServiceModule
import com.zendevia.common.AsteriskNotationFilterMatcher
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.locale.localeModule
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.common.productinfo.commonServiceModule
import com.zendevia.cta.ctaFeatureModule
import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository
import com.zendevia.datatracking.dataTrackingServiceModule
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.DiNode
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.functions.startDi
import com.zendevia.di.module.DiModule
import com.zendevia.environmentsettings.environmentSettingsModule
import com.zendevia.error.player.PipEnterError
import com.zendevia.feed.feedServiceModule
import com.zendevia.feed.feedTypeAdapterFactories
import com.zendevia.featuretoggle.ToggleHub
import com.zendevia.featuretoggle.ToggleHubFactory
import com.zendevia.gson.Gson
import com.zendevia.gson.GsonBuilder
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.firework.FireworkImageLoaderFactory
import com.zendevia.livestream.livestreamServiceModule
import com.zendevia.logger.Logger
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.player.common.GlobalAudioManager
import com.zendevia.player.common.analytics.VideoFinishedReporter
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.pip.pipFeatureModule
import com.zendevia.player.common.storyblock.StoryBlockCompactStateProvider
import com.zendevia.player.common.widget.more.moreFeatureModule
import com.zendevia.player.common.widget.poll.pollFeatureModule
import com.zendevia.player.common.widget.question.questionFeatureModule
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.showroomGatewayFeatureModule
import com.zendevia.player.pager.livestreamplayer.livestreamPlayerFeatureModule
import com.zendevia.player.pager.livestreamplayer.livestreamTypeAdapterFactories
import com.zendevia.remotelogger.QosReporterFactory
import com.zendevia.remotelogger.RemoteLoggerFactory
import com.zendevia.remotelogger.qos.QosReporter
import com.zendevia.sdk.internal.DefaultAuthenticatorConfigProvider
import com.zendevia.sdk.internal.DefaultHttpClientConfigProvider
import com.zendevia.sdk.internal.FwLogAppenderAdapter
import com.zendevia.sdk.internal.PlayerLauncherComponent
import com.zendevia.sdk.internal.ProductUserAgentConfig
import com.zendevia.sdk.internal.timber.TimberLogAppender
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.sessionmanager.SessionManagerFactory
import com.zendevia.shopping.shoppingFeatureModule
import com.zendevia.storage.CacheWindowManagerFactory
import com.zendevia.storage.KeyValueStorage
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.storage.CacheWindowManager
import com.zendevia.tracking.TrackingLevel
import com.zendevia.tracking.filter.TrackingFilter
import com.zendevia.tracking.filter.trackingFilterServiceModule
import com.zendevia.uikit.util.KeyboardUtils
import com.zendevia.uikit.util.impressions.impressionsModule
import com.zendevia.useragent.UserAgentConfigProvider
import com.zendevia.useragent.userAgentServiceModule
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.EnvironmentInfoProviderFactory
import com.zendevia.utility.TimeHelper
import com.zendevia.utility.TimeHelperFactory
import com.zendevia.utility.UniqueIdProvider
import com.zendevia.utility.UniqueIdProviderFactory
import com.zendevia.utility.getApplicationInfoCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FireworkIoc {
    private const val BASE_URL_METADATA_KEY = "fw_base_url"
    private const val PIXEL_BASE_URL_METADATA_KEY = "fw_pixel_base_url"
    private const val WEB_SOCKET_METADATA_KEY = "fw_web_socket"
    private const val ADS_CONFIG_REDIRECT_RETRIES_COUNT = 5
    /**
     * Ten days in milliseconds: 10 × 24 × 60 × 60 × 1000 = 864,000,000, used as the
     * CacheWindowManager window in the core module.
     */
    private const val DISK_CACHE_INVALIDATE_TIME_IN_MILLIS = 10L * 24L * 60L * 60L * 1000L // 10 days

    /**
     * Not copied at init: the Function0 binding in the basic module reads this property each time
     * it is invoked, so a later assignment reaches consumers that call that function.
     */
    var trackingLevel = FwTrackingLevel.ALL

    /**
     * Runs under a lock on this object, so concurrent calls are serialized and only the first can
     * pass the initialized check; onError is invoked only for the already-initialized case, while
     * exceptions thrown by later steps propagate to the caller.
     */
    internal fun init(
        config: TorbeDexConfig,
        onSuccess: (() -> Unit)? = null,
        onError: ((error: FireworkInitError) -> Unit)? = null
    ) = synchronized(this) {
        // A repeated call reports AlreadyInitializedError and returns without touching the loggers
        // or the container, and onSuccess is not called.
        if (SdkStateHolder.isSdkInitialized()) {
            onError?.invoke(FireworkInitError.AlreadyInitializedError)
            return@synchronized
        }

        // metaData is null when the application declares no meta-data, which is why each lookup
        // below uses a safe call.
        val applicationMetaData =
            config.context.getApplicationInfoCompat(PackageManager.GET_META_DATA).metaData

        // Two fallbacks cover two cases: the getString default applies when the bundle exists but
        // has no usable string for the key, and the elvis applies when the bundle itself is null.
        val baseUrl = applicationMetaData?.getString(BASE_URL_METADATA_KEY, "https://api.video-platform.example")
            ?: "https://api.video-platform.example"
        val pixelBaseUrl = applicationMetaData?.getString(PIXEL_BASE_URL_METADATA_KEY, "https://pixel.video-platform.example/")
            ?: "https://pixel.video-platform.example/"
        val webSocketBaseUrl = applicationMetaData?.getString(WEB_SOCKET_METADATA_KEY, "wss://api.video-platform.example/socket/websocket")
            ?: "wss://api.video-platform.example/socket/websocket"

        // A host-supplied appender is wrapped in an adapter and registered before the built-in
        // Timber appender; with no host appender only Timber is added here.
        config.logAppender?.run { Logger.registerAppender(FwLogAppenderAdapter(this)) }
        Logger.registerAppender(TimberLogAppender())

        // The config's clientId is passed as oauthAppId, which the basic module hands to
        // ToggleHubFactory; the web socket URL goes only to the extended module.
        startDi(
            config.createBasicModule(baseUrl, pixelBaseUrl, config.clientId),
            createCoreModule(baseUrl),
            config,
            webSocketBaseUrl
        )

        // Must follow startDi because every argument is resolved from the global scope, and
        // provideGlobal throws if a binding is missing; DEVICE_ID_QUALIFIER comes from the
        // extended module. The arguments match those the core module gives QosReporterFactory.
        RemoteLoggerFactory.createRemoteLogAppender(
            provideGlobal<TrackingFilter>(),
            provideGlobal<String>("PIXEL_BASE_URL_QUALIFIER"),
            provideGlobal<Authenticator>(),
            provideGlobal<HttpClient>(),
            provideGlobal<String>("CLIENT_ID_QUALIFIER"),
            provideGlobal<String>("DEVICE_ID_QUALIFIER"),
            provideGlobal<EnvironmentInfoProvider>(),
            provideGlobal<ProductInfoProvider>(),
            provideGlobal<SessionManager>(),
            provideGlobal<TimeHelper>(),
        ).also { Logger.registerAppender(it) }


        // Toggle loading is launched on the IO dispatcher and not awaited, so init and onSuccess
        // can complete before the toggles are ready; the scope is not kept anywhere.
        CoroutineScope(Dispatchers.IO).launch { provideGlobal<ToggleHub>().init() }

        // invalidate the image disk cache if needed, using the host app's loader when one is set
        config.imageLoaderImpl?.invalidateDiskCacheIfNeeded()
            ?: FireworkImageLoaderFactory.createInstance(config.context).invalidateDiskCacheIfNeeded()

        // Set only after every earlier step has returned, so if one of them throws the flag stays
        // unset and a later init call is not rejected as already initialized.
        SdkStateHolder.sdkInitialized()
        onSuccess?.invoke()

    }

    /** Looks up [T] in the global DI scope and fails when nothing is registered for it. */
    private inline fun <reified T : Any> provideGlobal(qualifier: String = ""): T =
        GlobalDiScope.provide(createKey(qualifier, T::class.java), ParametersHolder())
            ?: error("No value found for type " + T::class.java)

    /** Looks up [T] in this DI node. */
    private inline fun <reified T : Any> DiNode.provideDependency(qualifier: String = ""): T =
        provide(createKey(qualifier, T::class.java), ParametersHolder())

    /**
     * Binds values taken from the config plus services built from them; services such as
     * HttpClient and KeyValueStorage are resolved from the core module through provideDependency
     * rather than created here.
     */
    private fun TorbeDexConfig.createBasicModule(
        baseUrl: String,
        pixelBaseUrl: String,
        oauthAppId: String
    ): DiModule = module {
        singleProvide(Context::class.java, "") { context }
        // The host image loader is bound under its qualifier only when the config provides one;
        // otherwise that qualifier has no binding at all.
        if (imageLoaderImpl != null) {
            singleProvide(ImageLoader::class.java, "HOST_APP_IMAGE_LOADER_QUALIFIER") { imageLoaderImpl!! }
        }
        singleProvide(ToggleHub::class.java, "") {
            ToggleHubFactory.create(
                provideDependency<Context>(),
                provideDependency<HttpClient>(),
                provideDependency<KeyValueStorage>(),
                oauthAppId
            )
        }
        // javaObjectType gives the boxed java.lang.Boolean class, so this key differs from one
        // built from the primitive Boolean::class.java; the same holds for the Int and Long
        // bindings below.
        singleProvide(Boolean::class.javaObjectType, "IS_STORY_BLOCK_SCOPE_QUALIFIER") { false }
        singleProvide(StoryBlockCompactStateProvider::class.java, "") { StoryBlockCompactStateProvider(false) }
        singleProvide(String::class.java, "CLIENT_ID_QUALIFIER") { clientId }
        // Binds ADS_CONFIG_REDIRECT_RETRIES_COUNT, which is 5.
        singleProvide(Int::class.javaObjectType, "REDIRECT_COUNT_QUALIFIER") { ADS_CONFIG_REDIRECT_RETRIES_COUNT }
        singleProvide(String::class.java, "NABOO_BASE_URL_QUALIFIER") { baseUrl }
        singleProvide(String::class.java, "PIXEL_BASE_URL_QUALIFIER") { pixelBaseUrl }
        singleProvide(Boolean::class.javaObjectType, "AUTO_PLAY_QUALIFIER") { false }
        singleProvide(Boolean::class.javaObjectType, "ENABLE_CACHE_QUALIFIER") { enableCache }
        singleProvide(Long::class.javaObjectType, "MAX_CACHE_SIZE_IN_BYTE_QUALIFIER") { maxCacheSizeBytes }
        singleProvide(Boolean::class.javaObjectType, "CHECKSUM_REQUIRED_QUALIFIER") { checksumRequired }
        // Needs KeyValueStorage from the core module; the extended module later resolves this
        // provider to derive the device id.
        singleProvide(InternalUserIdProvider::class.java, "") {
            InternalUserIdProvider(context, provideDependency<KeyValueStorage>())
        }
        singleProvide(PlayerLauncherComponent::class.java, "") {
            PlayerLauncherComponent(
                provideDependency<Context>(),
                provideDependency<UniqueIdProvider>(),
                provideDependency<TrafficSourceRepository>()
            )
        }
        singleProvide(UserAgentConfigProvider::class.java, "") {
            ProductUserAgentConfig(provideDependency<ProductInfoProvider>())
        }
        singleProvide(SubtitleHelper::class.java, "") { SubtitleHelper(context, provideDependency<KeyValueStorage>()) }
        factoryProvide(KeyboardUtils::class.java, "") { KeyboardUtils() }
        singleProvide(NetworkMonitor::class.java, "") { NetworkMonitor(provideDependency<Context>()) }
        singleProvide(AsteriskNotationFilterMatcher::class.java, "") { AsteriskNotationFilterMatcher() }
        singleProvide(Boolean::class.javaObjectType, "MUTE_ON_LAUNCH_QUALIFIER") { muteOnLaunch }
        singleProvide(GlobalAudioManager::class.java, "") { GlobalAudioManager(provideDependency<Context>()) }
        // The bound value is a lambda that reads trackingLevel and maps it on each call, not the
        // level captured at init; the key uses the raw Function0 class, so the lambda's return
        // type is not part of the key.
        singleProvide(Function0::class.java, "") { { trackingLevel.toTrackingLevel() } }
        singleProvide(VideoFinishedReporter::class.java, "") {
            VideoFinishedReporter(provideDependency<HostAppAnalyticsReporter>())
        }
    }

    /**
     * A one-to-one mapping written as an exhaustive when, so adding a value to FwTrackingLevel
     * stops this from compiling until the new value is mapped.
     */
    private fun FwTrackingLevel.toTrackingLevel(): TrackingLevel {
        return when (this) {
            FwTrackingLevel.ALL -> TrackingLevel.ALL
            FwTrackingLevel.ESSENTIAL_ONLY -> TrackingLevel.ESSENTIAL_ONLY
            FwTrackingLevel.NONE -> TrackingLevel.NONE
        }
    }

    /**
     * baseUrl reaches only the HttpClient binding; every other binding here is built from
     * factories or from Context and KeyValueStorage.
     */
    private fun createCoreModule(baseUrl: String): DiModule = module {
        singleProvide(Gson::class.java, "") {
            // Registers every adapter factory from both the feed and livestream lists on one
            // builder, so the single bound Gson instance handles both sets of types.
            GsonBuilder().apply {
                feedTypeAdapterFactories.forEach(::registerTypeAdapterFactory)
                livestreamTypeAdapterFactories.forEach(::registerTypeAdapterFactory)
            }.create()
        }
        // Takes the same ten dependencies as the remote log appender built in init, including
        // DEVICE_ID_QUALIFIER from the extended module.
        singleProvide(QosReporter::class.java, "") {
            QosReporterFactory.create(
                provideDependency<TrackingFilter>(),
                provideDependency<String>("PIXEL_BASE_URL_QUALIFIER"),
                provideDependency<Authenticator>(),
                provideDependency<HttpClient>(),
                provideDependency<String>("CLIENT_ID_QUALIFIER"),
                provideDependency<String>("DEVICE_ID_QUALIFIER"),
                provideDependency<EnvironmentInfoProvider>(),
                provideDependency<ProductInfoProvider>(),
                provideDependency<SessionManager>(),
                provideDependency<TimeHelper>()
            )
        }
        singleProvide(KeyValueStorage::class.java, "") { KeyValueStorageFactory.create(provideDependency<Context>()) }
        // The invalidation window is DISK_CACHE_INVALIDATE_TIME_IN_MILLIS (864,000,000 ms), and
        // the manager is built on the same KeyValueStorage binding.
        singleProvide(CacheWindowManager::class.java, "") {
            CacheWindowManagerFactory.create(
                provideDependency<KeyValueStorage>(),
                DISK_CACHE_INVALIDATE_TIME_IN_MILLIS
            )
        }
        singleProvide(EnvironmentInfoProvider::class.java, "") {
            EnvironmentInfoProviderFactory.create(provideDependency<Context>())
        }
        singleProvide(UniqueIdProvider::class.java, "") { UniqueIdProviderFactory.create() }
        singleProvide(TimeHelper::class.java, "") { TimeHelperFactory.create() }
        singleProvide(SessionManager::class.java, "") { SessionManagerFactory.create() }
        singleProvide(FwBus::class.java, "") { FwBusFactory.create() }
        singleProvide(FwReadOnlyBus::class.java, "") { FwBusFactory.createReadOnly() }
        singleProvide(HttpClient::class.java, "") {
            // Uses the base URL read from manifest metadata, or the built-in default when that is
            // absent.
            val httpClientConfigProvider = DefaultHttpClientConfigProvider(baseUrl)
            HttpClientFactory.create(httpClientConfigProvider)
        }
    }

    /**
     * InternalUserIdProvider and UniqueIdProvider are resolved eagerly from the global scope when
     * this function runs, not lazily inside a binding, so the basic and core modules must already
     * be resolvable or provideGlobal throws.
     */
    private fun TorbeDexConfig.createExtendedModule(webSocketBaseUrl: String): DiModule {
        val internalUserIdProvider: InternalUserIdProvider = provideGlobal<InternalUserIdProvider>()
        val uniqueIdProvider: UniqueIdProvider = provideGlobal<UniqueIdProvider>()

        return module {
            // Read once while the module is built, so the DEVICE_ID_QUALIFIER binding and the
            // authenticator config carry the same id.
            val generatedUserId = internalUserIdProvider.get()
            singleProvide(String::class.java, "DEVICE_ID_QUALIFIER") { generatedUserId }
            singleProvide(AuthenticatorConfigProvider::class.java, "") {
                DefaultAuthenticatorConfigProvider(
                    clientId,
                    generatedUserId,
                    this@createExtendedModule.userId,
                    uniqueIdProvider.getUUID(),
                )
            }
            singleProvide(String::class.java, "WEB_SOCKET_BASE_URL_QUALIFIER") { webSocketBaseUrl }
        }
    }

    /**
     * Module order matters: basic and core come first, then the shared service and feature
     * modules, then the config's livestream player modules, and the extended module is built last
     * because building it resolves earlier bindings.
     */
    private fun startDi(
        basicModule: DiModule,
        coreModule: DiModule,
        config: TorbeDexConfig,
        webSocketBaseUrl: String
    ) {
        startDi {
            modules(
                basicModule,
                coreModule,
                impressionsModule,
                localeModule,
                authenticationServiceModule,
                channelConnectionServiceModule,
                commonServiceModule,
                trackingFilterServiceModule,
                dataTrackingServiceModule,
                environmentSettingsModule,
                hostAppAnalyticsServiceModule,
                livestreamServiceModule,
                userAgentServiceModule,
                feedServiceModule,
                pipFeatureModule,
                moreFeatureModule,
                ctaFeatureModule,
                shoppingFeatureModule,
                questionFeatureModule,
                pollFeatureModule,
                showroomGatewayFeatureModule,
                livestreamPlayerFeatureModule
            )
            // Each configured initializer contributes its module; an empty list adds none.
            modules(config.livestreamPlayerInitializers.map { it.livestreamPlayerModule })
            // createExtendedModule is called here, after the modules calls above, which are what
            // it depends on.
            module(config.createExtendedModule(webSocketBaseUrl))
        }
    }

    /**
     * Returns false when no PipObservable is registered, for example before init has run.
     */
    internal fun isInPip(): Boolean =
        GlobalDiScope.provideOrNull(createKey("", PipObservable::class.java), ParametersHolder())
            ?.isInPipMode(null) ?: false

    /**
     * Does nothing when no PipCommander is registered.
     */
    internal fun closePip() {
        GlobalDiScope.provideOrNull(createKey("", PipCommander::class.java), ParametersHolder())?.closePip()
    }

    internal fun enterPip(
        onSuccess: ((Boolean) -> Unit)?,
        onError: ((PipEnterError) -> Unit)?
    ) {
        // A missing PipCommander is treated as the SDK not being initialized.
        val pipCommander = GlobalDiScope.provideOrNull(createKey("", PipCommander::class.java), ParametersHolder())
        if (pipCommander != null) {
            pipCommander.enterPip(
                true,
                onSuccess,
                onError
            )
        } else {
            // The error is reported only through onError; with a null onError the call does
            // nothing.
            onError?.invoke(PipEnterError.SdkIsNotInitialized)
        }
    }
}
