/*
 * Shows a horizontal list of color swatches under a label and the selected color's name, all
 * rendered from a ColorSelectorState. The view is its own DI scope component: its scope, bound
 * under the global scope, gets the image loader module, and the ImageLoader is pulled from it when
 * the adapter is built. Property initializers and the init block run in declaration order, so the
 * scope exists before the adapter asks for the loader. render sets texts and colors, replaces the
 * selection listener and submits the new items.
 */
package com.zendevia.shopping.internal.productdetails.colorselector

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.functions.scope
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.ImageLoader
import com.zendevia.shopping.databinding.FwShoppingProductColorSelectorViewBinding

class ProductColorSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    /**
     * Installs the image loader module into this view's scope, so the ImageLoader below can be
     * resolved from it; the scope sits under the global one, which holds the Context it needs.
     */
    private val diScope = scope(
        ImageLoaderModuleInstaller
    ).apply { bind(GlobalDiScope) }

    private val binding = FwShoppingProductColorSelectorViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * The ImageLoader is resolved on first read, which happens while the init block builds
     * colorAdapter, so diScope must already hold the image loader module by then.
     */
    private val imageLoaderLazy = SynchronizedLazyImpl(ImageLoaderResolver(this, ParametersHolder()), null)
    private val imageLoader: ImageLoader
        get() = imageLoaderLazy.value
    /**
     * Built on first access in the init block; the click lambda reads colorSelectionListener at
     * click time, so a listener replaced in render takes effect without a new adapter.
     */
    private val colorAdapter: ColorAdapter by lazy {
        ColorAdapter(
            imageLoader,
            { item: ProductColorItem -> colorSelectionListener?.invoke(item) }
        )
    }

    override val scope: DiScope
        get() = diScope

    override val view: View
        get() = this

    init {
        with(binding) {
            rvColorImages.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvColorImages.adapter = colorAdapter
        }
    }

    /**
     * Java callers see this method under the name bind.
     */
    @JvmName("bind")
    internal fun render(newState: ColorSelectorState, newColorSelectionListener: (ProductColorItem) -> Unit) {
        with(binding) {
            // titleColor and subTitleColor must be color resource ids; ContextCompat.getColor
            // throws Resources.NotFoundException otherwise.
            val context = this.root.context
            tvColorLabel.setTextColor(ContextCompat.getColor(context, newState.titleColor))
            tvColorValue.text = newState.selectedColor
            tvColorValue.setTextColor(ContextCompat.getColor(context, newState.subTitleColor))
        }

        // The listener is replaced before the items are submitted, so clicks on the new rows reach
        // the new listener.
        colorSelectionListener = newColorSelectionListener
        colorAdapter.submitList(newState.items)
    }

    /**
     * This initializer runs after the init block because it is declared later; nothing in init
     * sets the property, so it starts as null until render sets it.
     */
    internal var colorSelectionListener: ((ProductColorItem) -> Unit)? = null
}
