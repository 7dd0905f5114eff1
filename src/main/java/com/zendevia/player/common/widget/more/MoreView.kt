/*
 * A frame layout that shows the more button either as a tinted icon taken from its view model's
 * state or as a logo image, and it binds its own dependency scope. The view must be attached to a
 * tree with a lifecycle owner before init is called. On each state emission, init uses the
 * injected LogoConfig to choose between the logo path and the icon path. setOnClickListener
 * registers taps except when the config is a logo marked not clickable.
 */
package com.zendevia.player.common.widget.more

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.lazyViewModel
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.lazyInject
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.imageloading.ImageViewShape
import com.zendevia.player.common.databinding.FwPlayerCommonViewMoreBinding
import com.zendevia.utility.setOnSingleClick
import com.zendevia.viewoptions.LogoConfig

import kotlinx.coroutines.launch

internal class MoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this
    /**
     * This scope supplies the view model and the image loader that the lazy delegates below
     * resolve.
     */
    override val scope: DiScope = moreViewScope

    private val binding = FwPlayerCommonViewMoreBinding.inflate(LayoutInflater.from(context), this, true)
    private val viewModel: MoreViewViewModel by lazyViewModel()
    private val logoConfig: LogoConfig by lazyInject()
    private val imageLoader: ImageLoader by lazyInject()

    /**
     * A null icon leaves the current image unchanged. When the icon carries no tint, a white
     * filter is applied.
     */
    private fun render(binding: FwPlayerCommonViewMoreBinding, uiState: MoreViewUiState) {
        uiState.icon?.let { icon ->
            binding.imgMore.setImageResource(icon.drawableRes)
            binding.imgMore.setColorFilter(icon.tintColor ?: Color.WHITE)
        }
    }

    /**
     * A null URL hides only the badge and leaves imgMore's visibility as it was. Otherwise exactly
     * one of the two is shown: with showLogoWithBadge true, imgMore is hidden and the badge loads
     * the logo.
     */
    private fun showLogo(logoUrl: String?, showLogoWithBadge: Boolean) {
        if (logoUrl == null) {
            binding.liveLogoBadge.visibility = View.GONE
            return
        }

        binding.imgMore.isVisible = !showLogoWithBadge
        binding.liveLogoBadge.isVisible = showLogoWithBadge

        if (showLogoWithBadge) {
            showLogoImageWithBadge(logoUrl)
        } else {
            showLogoImage(logoUrl)
        }
    }

    /**
     * The logo is loaded into the same image view as the icon and clipped to a circle.
     */
    private fun showLogoImage(logoUrl: String) {
        val builder = ImageLoaderConfig.Builder()
            .imageViewShape(ImageViewShape.Circular(true))
            .build()
        imageLoader.load(logoUrl, binding.imgMore, builder)
    }

    private fun showLogoImageWithBadge(logoUrl: String) {
        binding.liveLogoBadge.bind(imageLoader, logoUrl)
    }

    fun init(logoUrl: String? = null, showLogoWithBadge: Boolean = false) {
        // This throws IllegalArgumentException if no lifecycle owner is found, for example before
        // the view is attached.
        val lifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()
        // Collection lasts as long as the owner's lifecycleScope, and each call to init launches
        // another collector.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { uiState ->
                if (logoConfig.showLogo) {
                    showLogo(logoUrl, showLogoWithBadge)
                } else {
                    render(binding, uiState)
                }
            }
        }
    }

    fun setOnClickListener(onClick: () -> Unit) {
        // A logo configured as not clickable ignores taps
        val logo = logoConfig as? LogoConfig.Logo
        // Non-logo configs and clickable logos both fall through and register the listener.
        if (logo != null && !logo.isClickable) return
        binding.root.setOnSingleClick { onClick() }
    }
}
