/*
 * Shows a livestream's viewer count as a localized label in a FrameLayout that inflates its own
 * binding. The view model is looked up lazily through the DI factory and the nearest
 * ViewModelStoreOwner, so it is only built once init() first touches it. init() must run after the
 * view is attached, because it needs the view tree's LifecycleOwner. It then collects uiState,
 * toggles the label's visibility and passes the locale and count to setCount, which picks a plain,
 * thousands or millions string.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewViewerCountBinding
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.getViewerCountFeatureScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.floor

class ViewerCountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this
    override val scope: DiScope = getViewerCountFeatureScope()

    // Resolves the view model through the DI factory, keyed by this view's scope
    private val viewModel: ViewerCountViewModel by run {
        val holder = ParametersHolder()
        SynchronizedLazyImpl<ViewerCountViewModel>({
            val key = createKey("", ViewerCountViewModel::class.java)
            val factory = summonFactory(this, key, holder) as ViewModelProvider.Factory
            // Throws when no ViewModelStoreOwner is found for the view, so the first access to
            // viewModel must happen after attachment.
            val owner = findNearestViewModelStoreOwner(view)
                ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
            // The store key includes the scope id, so each DI scope gets its own instance from the
            // same owner.
            ViewModelProvider(owner, factory).get(
                getViewModelKey(key, scope.scopeId),
                ViewerCountViewModel::class.java
            )
        }, null)
    }

    /**
     * Inflated with attachToParent set to true, so the layout becomes a child of this view during
     * construction.
     */
    internal val binding: FwLivestreamPlayerViewViewerCountBinding = FwLivestreamPlayerViewViewerCountBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    fun init() {
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this) ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        // Runs before the first viewModel access below, which triggers the lazy lookup.
        bindDiToViewLifecycle()
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collectLatest {
                binding.count.isVisible = it.isViewerCountVisible
                setCount(it.locale, it.viewerCount)
            }
        }
    }

    internal fun setCount(locale: Locale, viewerCount: Int) {
        // fw_livestream_player__viewer_count
        val viewerCountValue = viewerCount.toFloat()
        when {
            viewerCountValue < THOUSAND -> {
                binding.count.text = context.getString(
                    R.string.fw_livestream_player__viewer_count,
                    String.format(locale, "%d", viewerCount)
                )
            }

            // Compares the count in rounded hundreds, so values that would show as 1000K go to the
            // millions branch instead: 999950 gives round(9999.5) = 10000, which is not below
            // 10000, so it shows 1M. 1234 gives 12 and shows 1.2K.
            Math.round(viewerCountValue / 100f) < MILLION / 100f -> {
                binding.count.text = context.getString(
                    R.string.fw_livestream_player__viewer_count_k,
                    formatWithoutZero(viewerCountValue / THOUSAND, locale)
                )
            }

            else -> {
                binding.count.text = context.getString(
                    R.string.fw_livestream_player__viewer_count_m,
                    formatWithoutZero(viewerCountValue / MILLION, locale)
                )
            }
        }
    }

    private fun formatWithoutZero(value: Float, locale: Locale): String {
        // Rounds to one decimal and prints a whole result with no fraction: 2.04 becomes 2.0 and
        // prints 2, while 2.46 becomes 2.5 and prints 2.5. The decimal separator follows the
        // locale.
        val rounded = Math.round(value * 10f) / 10f
        return if (rounded == floor(rounded)) {
            String.format(locale, "%.0f", rounded)
        } else {
            String.format(locale, "%.1f", rounded)
        }
    }

    companion object {
        private const val THOUSAND = 1000f
        private const val MILLION = 1000 * THOUSAND
    }

}
