package com.zendevia.cta

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.shape.ShapeAppearanceModel
import com.zendevia.common.cta.CtaStyle
import com.zendevia.common.widget.Shape
import com.zendevia.cta.databinding.FwCtaBtnCtaBinding
import com.zendevia.cta.internal.CtaFadeAnimator
import com.zendevia.cta.internal.CtaState
import com.zendevia.cta.internal.CtaViewModel
import com.zendevia.cta.internal.DefaultAlphaUpdateCallback
import com.zendevia.cta.internal.DefaultColorUpdateCallback
import com.zendevia.cta.internal.DefaultNearlyCompleteCallback
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.lazyViewModel
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.lazyInject
import com.zendevia.viewoptions.CtaOption
import kotlinx.coroutines.launch

/**
 * The player's call-to-action button: while the player is visible it fades in after the CTA delay,
 * then takes its highlight colour; a tap goes to [CtaViewModel]. Styled by the CTA style and mode
 * of the player's view options.
 */
class FwCtaButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    /**
     * The view serves as its own scope owner, so lazyViewModel and lazyInject resolve through
     * scope on first access.
     */
    override val view: View = this
    override val scope: DiScope = scope(CtaFeatureScopeConfig)

    private val binding = FwCtaBtnCtaBinding.inflate(LayoutInflater.from(context), this)
    private val viewModel: CtaViewModel by lazyViewModel()
    private val ctaStyle: CtaStyle by lazyInject("CTA_STYLE_QUALIFIER")
    private val ctaMode: CtaOption.CtaMode by lazyInject()
    /**
     * Stays 0 until onViewCreated, and render passes it to the animator.
     */
    private var durationMillis = 0L
    private var fadeAnimator: CtaFadeAnimator? = null

    /** Binds the view to the page's scope; [durationMillis] is the video's, for CTA delays in percent. */
    fun onViewCreated(durationMillis: Long) {
        this.durationMillis = durationMillis
        // The view must already be attached under a LifecycleOwner when this runs, or it throws.
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this) ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        bindDiToViewLifecycle()
        // This is the first read of ctaMode and ctaStyle, so the injected values are resolved only
        // after bindDiToViewLifecycle.
        applyStyle()
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the button fades in.
        binding.cta.isInvisible = true
        binding.cta.setOnClickListener { viewModel.onCtaClicked() }
        // Each resume, such as coming back from the page a tap opened, clears the view model's
        // clickHandled flag.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.clickHandled.set(false)
        })
        // Both collectors run in the owner's lifecycleScope, so they stop when it is destroyed;
        // states arrive as CtaState from MappedCtaCollector.
        lifecycleOwner.lifecycleScope.launch { viewModel.ctaFlow.collect { render(it as CtaState) } }
        lifecycleOwner.lifecycleScope.launch {
            // Each URL event opens an ACTION_VIEW intent from the view's own context.
            viewModel.singleEvents.collect { url ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url as String)))
            }
        }
    }

    fun onPlayerVisibilityChanged(isVisible: Boolean) {
        viewModel.onPlayerVisibilityChanged(isVisible)
    }

    private fun applyStyle(): Unit = with(binding.cta) {
        // FULL_WIDTH fills the parent; the other modes wrap their content.
        updateLayoutParams { width = if (ctaMode == CtaOption.CtaMode.FULL_WIDTH) MATCH_PARENT else WRAP_CONTENT }
        // Compact keeps the button's minimum width; size to fit is as wide as its text.
        if (ctaMode == CtaOption.CtaMode.SIZE_TO_FIT) {
            // TextView's minWidth and View's minimumWidth are separate floors, so both are cleared
            // or either could keep the button wide.
            minWidth = 0
            minimumWidth = 0
        }
        if (ctaStyle.shape == Shape.SHAPE_OVAL) {
            // PILL rounds each corner to half the height, which gives an oval shape; other shapes
            // keep the layout's corners.
            shapeAppearanceModel = shapeAppearanceModel.withCornerSize(ShapeAppearanceModel.PILL)
        }
        // A null style value keeps the layout's own value; textSize is applied in pixels.
        ctaStyle.textColor?.let(::setTextColor)
        ctaStyle.textSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        Unit
    }

    /** Hides the button, then fades [CtaState.label] in with a new animator; the last one's frames are dropped. */
    private fun render(state: CtaState) {
        // Swapping the callbacks for no-ops means a stale run can no longer change alpha or tint
        // or call onCtaShown for a label that has been replaced.
        fadeAnimator?.apply {
            onAlphaUpdate = DefaultAlphaUpdateCallback
            onColorUpdate = DefaultColorUpdateCallback
            onNearlyComplete = DefaultNearlyCompleteCallback
        }
        fadeAnimator = null
        binding.cta.isInvisible = true
        // A null label, as in InitialCtaState or a hidden model, leaves the button invisible with
        // no animator.
        val label = state.label ?: return
        binding.cta.text = label
        // Starts fully transparent; the visibility flag is cleared only on the first alpha frame,
        // so nothing flashes before the fade.
        binding.cta.alpha = 0f
        // A new animator is provided for every shown state; `!!` throws if the scope cannot
        // provide one.
        fadeAnimator = scope.provide(createKey<CtaFadeAnimator>(""), ParametersHolder())!!.apply {
            // The tint starts at the animator's fromColor, and colour frames move it toward the
            // style's background or the default colour given below.
            binding.cta.backgroundTintList = ColorStateList.valueOf(fromColor)
            onAlphaUpdate = { alpha: Float ->
                binding.cta.alpha = alpha
                binding.cta.isInvisible = false
            }
            onColorUpdate = { color: Int -> binding.cta.backgroundTintList = ColorStateList.valueOf(color) }
            onNearlyComplete = viewModel::onCtaShown
            playAnimation(
                durationMillis,
                ctaStyle.backgroundColor ?: ContextCompat.getColor(context, R.color.fw_cta_bg_bluelake)
            )
        }
    }
}
