package com.zendevia.sdk

import com.zendevia.bus.FwReadOnlyBus
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.locale.LocaleController
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.error.player.PipEnterError
import com.zendevia.sdk.internal.PlayerLauncherComponent
import com.zendevia.sdk.internal.launch
import com.zendevia.shopping.Shopping
import com.zendevia.viewoptions.ViewOptions
import java.util.Locale

/**
 * The SDK's entry point for the host app: [init] first, then the other members.
 */
object TorbeDex {
    /** The shopping API: listeners, cart behaviour, purchase tracking. */
    val shopping: Shopping
        get() = provideGlobal()

    /** Where the host app registers its analytics subscribers. */
    val eventBus: FwReadOnlyBus
        get() = provideGlobal()

    /** How much the SDK tracks; takes effect at once. */
    var trackingLevel: FwTrackingLevel
        get() = FireworkIoc.trackingLevel
        set(value) {
            FireworkIoc.trackingLevel = value
        }

    /**
     * Starts the SDK with [config]; a second call leaves the first init in place and reports
     * [FireworkInitError.AlreadyInitializedError] to [onError].
     */
    fun init(
        config: TorbeDexConfig,
        onSuccess: (() -> Unit)? = null,
        onError: ((error: FireworkInitError) -> Unit)? = null,
    ) = FireworkIoc.init(config, onSuccess, onError)

    /** Opens the full-screen player on the feed that [viewOptions] names. */
    fun startPlayer(viewOptions: ViewOptions): PlayerLaunchResult =
        if (!SdkStateHolder.isSdkInitialized()) {
            PlayerLaunchResult.Failure("SDK is not initialized")
        } else {
            provideGlobal<PlayerLauncherComponent>().launch(viewOptions)
        }

    /** The language of the SDK's texts and of its requests. */
    fun changeAppLanguage(locale: Locale) = provideGlobal<LocaleController>().setLocale(locale)

    fun isInPip(): Boolean = FireworkIoc.isInPip()

    fun closePip() = FireworkIoc.closePip()

    fun enterPip(onSuccess: ((Boolean) -> Unit)? = null, onError: ((PipEnterError) -> Unit)? = null) =
        FireworkIoc.enterPip(onSuccess, onError)

    private inline fun <reified T : Any> provideGlobal(): T =
        GlobalDiScope.provide(createKey("", T::class.java), ParametersHolder())
            ?: error("SDK is not initialized")
}
