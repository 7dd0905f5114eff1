/*
 * Sets up the DI bindings for the viewer count widget. It binds a repository, built on the
 * channel's viewer count data source, and adds a factory entry that returns a
 * ViewModelProvider.Factory. When that factory creates the view model, it fetches a LocaleProvider
 * and the repository from the same scope. getViewerCountFeatureScope builds a fresh scope from
 * this block for each caller.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevia.channelconn.viewercount.LivestreamViewerCountDataSource
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.data.ViewerCountRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.domain.ViewerCountRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation.ViewerCountViewModel

internal val viewerCountFeatureScope: DiScope.() -> Unit = {
    module {
        // The repository is built from a LivestreamViewerCountDataSource, which is fetched from
        // this scope when the binding is built.
        singleProvide(ViewerCountRepository::class.java, "") {
            ViewerCountRepositoryImpl(
                livestreamViewerCountDataSource = provide(
                    createKey("", LivestreamViewerCountDataSource::class.java),
                    ParametersHolder()
                )
            )
        }

        val viewModelKey = createKey("", ViewerCountViewModel::class.java)
        // The view model's key maps to a ViewModelProvider.Factory, not to the view model itself,
        // so a lookup by this key gives the factory.
        factories[viewModelKey] = object : TypeFactory<ViewModelProvider.Factory> {
            // The ViewModel factory is built once and reused on later builds
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                // The first build creates the factory and stores it through also. Later builds on
                // this entry return that same instance.
                factory?.let { return it }
                return object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        // Dependencies are fetched inside create, not inside build. So each view
                        // model creation asks the scope for them again.
                        val localeProvider: LocaleProvider =
                            provide(createKey("", LocaleProvider::class.java), ParametersHolder())
                        val repository: ViewerCountRepository =
                            provide(createKey("", ViewerCountRepository::class.java), ParametersHolder())
                        // modelClass is not checked, so every call produces a
                        // ViewerCountViewModel.
                        return ViewerCountViewModel(localeProvider, repository) as T
                    }
                }.also { factory = it }
            }
        }
    }
}

/** A new scope for each viewer count view, as its view model factory is cached per scope. */
internal fun getViewerCountFeatureScope(): DiScope = scope(viewerCountFeatureScope)
