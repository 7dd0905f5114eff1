/*
 * Registers the scoped shopping dependencies: an image loader, a shared ShoppingViewModel, and one
 * TypeFactory for each of four view model classes, keyed by that class with an empty qualifier.
 * Each TypeFactory hands out a ViewModelProvider.Factory whose create call builds the view model
 * and resolves its constructor arguments with provide() at that moment, not when the module is set
 * up. The resolved dependencies include the ShoppingViewModel, so the screens' view models can be
 * handed the same instance.
 */
package com.zendevia.shopping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.firework.FireworkImageLoaderFactory
import com.zendevia.shopping.internal.bottomsheet.ShoppingBottomSheetViewModel
import com.zendevia.shopping.internal.productdetails.ProductDetailsViewModel
import com.zendevia.shopping.internal.productoptions.ProductOptionsViewModel
import com.zendevia.shopping.internal.products.ProductsViewModel
import com.zendevia.shopping.internal.shared.ShoppingViewModel

val shoppingFeatureScopedModule: DiModule.() -> Unit = {
    singleProvide<ImageLoader> {
        // Asks the global scope for an ImageLoader under the host-app qualifier with empty
        // parameters; only if that returns null is a loader built by FireworkImageLoaderFactory
        // from the provided context.
        GlobalDiScope.provideOrNull(
            createKey("HOST_APP_IMAGE_LOADER_QUALIFIER", ImageLoader::class.java),
            ParametersHolder()
        ) ?: FireworkImageLoaderFactory.createInstance(
            context = provide()
        )
    }
    singleProvide {
        // The session id is the value registered under the "embedInstanceId" qualifier, not an
        // unqualified one.
        ShoppingViewModel(
            shoppingContext = provide(),
            feedInfoProvider = provide(),
            sessionId = provide(qualifier = "embedInstanceId")
        )
    }
    factories[createKey("", ShoppingBottomSheetViewModel::class.java)] =
        object : TypeFactory<ViewModelProvider.Factory> {
            // The view model factory is created on the first build and reused afterwards.
            private var factory: ViewModelProvider.Factory? = null

            // paramsHolder is not read, so the factory returned does not depend on the parameters
            // passed in.
            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory =
                factory ?: object : ViewModelProvider.Factory {
                    // create ignores modelClass and returns a new ShoppingBottomSheetViewModel on
                    // every call, with its three dependencies resolved from this module each time.
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ShoppingBottomSheetViewModel(
                            sharedState = provide(),
                            logger = provide(),
                            shopping = provide()
                        ) as T
                }.also { factory = it }
        }
    factories[createKey("", ProductsViewModel::class.java)] =
        object : TypeFactory<ViewModelProvider.Factory> {
            // The view model factory is created on the first build and reused afterwards.
            private var factory: ViewModelProvider.Factory? = null

            // As above, the cached factory is returned once it exists, whatever parameters are
            // passed.
            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory =
                factory ?: object : ViewModelProvider.Factory {
                    // The three provide() calls are untyped, so each resolves by the type of the
                    // matching ProductsViewModel constructor parameter, in declaration order.
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ProductsViewModel(provide(), provide(), provide()) as T
                }.also { factory = it }
        }
    factories[createKey("", ProductDetailsViewModel::class.java)] =
        object : TypeFactory<ViewModelProvider.Factory> {
            // The view model factory is created on the first build and reused afterwards.
            private var factory: ViewModelProvider.Factory? = null

            // paramsHolder is unused here too; a single factory object backs every build after the
            // first.
            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory =
                factory ?: object : ViewModelProvider.Factory {
                    // Each call builds a fresh ProductDetailsViewModel, and its five dependencies
                    // are resolved by parameter name at that call.
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ProductDetailsViewModel(
                            sharedState = provide(),
                            variantMatcher = provide(),
                            contextHolder = provide(),
                            shopping = provide(),
                            localeProvider = provide()
                        ) as T
                }.also { factory = it }
        }
    factories[createKey("", ProductOptionsViewModel::class.java)] =
        object : TypeFactory<ViewModelProvider.Factory> {
            // The view model factory is created on the first build and reused afterwards.
            private var factory: ViewModelProvider.Factory? = null

            // The factory for ProductOptionsViewModel follows the same pattern of caching and
            // ignoring parameters.
            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory =
                factory ?: object : ViewModelProvider.Factory {
                    // The positional provide() calls resolve by the declared types of the
                    // ProductOptionsViewModel constructor, in order.
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ProductOptionsViewModel(provide(), provide(), provide()) as T
                }.also { factory = it }
        }
}
