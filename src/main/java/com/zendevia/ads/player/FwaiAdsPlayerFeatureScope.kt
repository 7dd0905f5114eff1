package com.zendevia.ads.player

import androidx.fragment.app.Fragment
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope

/** A new scope for each ad page, so each gets its own play id and view model factory. */
internal fun Fragment.getFwaiAdsPlayerFeatureScope(): DiScope = scope(FwaiAdsPlayerScopeInitializer)
