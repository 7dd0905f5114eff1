/*
 * Plays a burst of heart images after each click: the click goes to a view model, and each count
 * emitted by the view model's flow launches count times four hearts. The hearts are spaced by
 * random delays. Each heart is a copy of the template image. It flies along a random cubic curve
 * while it rotates and grows, then fades, shrinks and is removed. init must run once the view is
 * attached to a tree that has a lifecycle owner, because it sets the scene size, direction and
 * debug mode that path generation reads. In debug mode the curves are drawn on an overlay instead
 * of animated, and the overlay is cleared after each burst.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewHeartBinding

import kotlin.random.Random

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class HeartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs),
    ViewScopeComponent {
    override val view: View = this@HeartView
    override val scope: DiScope = EmptyScope()

    /**
     * Inflating attaches the layout to this view. heartImage is the template whose position and
     * layout params each copy reuses.
     */
    private val binding =
        FwLivestreamPlayerViewHeartBinding.inflate(LayoutInflater.from(context), this, true)
    private val heartImage = binding.heartImage

    /**
     * Lazy, so the overlay takes the scene size only on first access. That access must come after
     * init has set the size, or the overlay would be zero by zero.
     */
    private val debugPathView: DebugPathView by lazy {
        DebugPathView(context).apply {
            layoutParams = LayoutParams(sceneWidth.toInt(), sceneHeight.toInt())
            setBackgroundColor(DEBUG_VIEW_BACKGROUND)
        }
    }

    private var isRtl: Boolean = false
    private var sceneWidth: Float = 0f
    private var sceneHeight: Float = 0f
    private var debugMode = false

    // View model is resolved through the DI factory and stored in the nearest ViewModelStoreOwner
    private val viewModel: HeartViewModel by SynchronizedLazyImpl({
        val holder = ParametersHolder()
        val key = createKey("", HeartViewModel::class.java)
        val factory = summonFactory(key, holder) as ViewModelProvider.Factory
        val owner = requireNotNull(view.findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        // requireNotNull throws if no owner is found. Because the property is lazy, this runs on
        // the first collect or click after init, not at construction.
        ViewModelProvider(owner, factory).get(key.getViewModelKey(scope.scopeId), HeartViewModel::class.java)
    }, null)

    /**
     * The loop stops at the first ancestor that is not a ViewGroup. Turning off clipping lets
     * hearts stay visible after they leave this view's bounds.
     */
    private fun disableAllParentsClip(v: View) {
        v.apply {
            var parent = parent
            while (parent != null && parent is ViewGroup) {
                val viewGroup = parent as ViewGroup
                viewGroup.clipChildren = false
                viewGroup.clipToPadding = false
                parent = parent.parent
            }
        }

    }

    /**
     * For count 1 this makes four hearts, each followed by a delay of 50 to 299 ms, since nextLong
     * excludes its upper bound. The coroutine belongs to the lifecycle scope, so cancelling that
     * scope stops the burst midway.
     */
    private suspend fun startHeartAnimation(count: Int) {
        disableAllParentsClip(heartImage)
        for (i in 0 until HEARTS_PER_CLICK * count) {
            generateHeart()
            delay(Random.nextLong(HEART_GENERATION_DELAY_MIN, HEART_GENERATION_DELAY_MAX))
        }
        if (debugMode) {
            debugPathView.clear()
        }
    }

    private fun generateHeart() {
        val animationPath = getRandomAnimationPath()

        if (debugMode) {
            debugPathView.addPath(animationPath)
        } else {
            val newHeart = cloneHeart()
            addView(newHeart)
            animateFlying(newHeart, animationPath)
            animateFirstPhase(newHeart)
        }
    }

    /**
     * The path values become the copy's translations. For example, with the template at x 100 and
     * y 500, a scene of 300 by 400, a heart 40 high and LTR factor -1: each control x falls in
     * (-199, 100] and each control y is 300. The end x falls in (-49, 100] and the end y is 500 -
     * 400 + 40 = 140. nextInt needs a positive range, so sceneWidth must be at least 2.
     */
    private fun getRandomAnimationPath(): Path {
        val xStart = heartImage.x - paddingStart
        val yStart = heartImage.y - paddingTop

        val rtlFactor = getRtlFactor()

        val pathEnd = Path()

        val xControl1 = xStart + rtlFactor * Random.nextInt(0, (CURVE_WIDTH_FACTOR * sceneWidth).toInt()).toFloat()
        val yControl1 = yStart - (CURVE_HEIGHT_START * sceneHeight).toInt()

        val xControl2 = xStart + rtlFactor * Random.nextInt(0, (CURVE_WIDTH_FACTOR * sceneWidth).toInt()).toFloat()
        val yControl2 = yStart - (CURVE_HEIGHT_START * sceneHeight).toInt()

        val xEnd = xStart + rtlFactor * Random.nextInt(0, (CURVE_END_FACTOR * sceneWidth).toInt()).toFloat()
        val yEnd = yStart - sceneHeight + heartImage.height

        pathEnd.moveTo(xStart, yStart)
        pathEnd.cubicTo(xControl1, yControl1, xControl2, yControl2, xEnd, yEnd)
        return pathEnd
    }

    /**
     * Only the random horizontal offsets are scaled. RTL pushes curves rightward and 20% wider;
     * LTR pushes them leftward.
     */
    private fun getRtlFactor() = if (isRtl) RTL_FACTOR else LTR_FACTOR

    private fun cloneHeart(): ImageView {
        // zOrder is used only as the starting alpha, which falls in [0.5, 1.0).
        val zOrder = Random.nextDouble(HEART_INIT_ALPHA_MIN, HEART_INIT_ALPHA_MAX)
        val heart = ImageView(context)
        heart.layoutParams = heartImage.layoutParams
        heart.setImageResource(R.drawable.fw_livestream_player__ic_heart)
        heart.alpha = zOrder.toFloat()
        return heart
    }

    private fun animateFlying(heart: ImageView, path: Path) {
        // Passing two properties and a path moves X and Y together along the curve over 1000 ms.
        // This runs alongside the rotate, scale and fade phases.
        val animator = ObjectAnimator.ofFloat(heart, View.TRANSLATION_X, View.TRANSLATION_Y, path)
        animator.duration = ANIMATION_DURATION
        animator.start()
    }

    /**
     * Runs for 300 ms, the first 30% of the flight. It rotates to an angle from -20 to 19 degrees,
     * then chains into the second phase.
     */
    private fun animateFirstPhase(heart: ImageView) {
        val rotation = Random.nextInt(ROTATION_ANGEL_MIN, ROTATION_ANGEL_MAX)
        heart.animate().apply {
            rotation(rotation.toFloat())
            scaleX(EXPAND_PERCENTAGE)
            scaleY(EXPAND_PERCENTAGE)
            duration = (ANIMATION_FIRST_PHASE_TIME_FACTOR * ANIMATION_DURATION).toLong()
            withEndAction { animateSecondPhase(heart) }
        }
    }

    /**
     * The remaining 700 ms make both phases end with the flight. Removing the view keeps copies
     * from piling up in the layout.
     */
    private fun animateSecondPhase(heart: ImageView) {
        heart.animate().apply {
            alpha(0f)
            scaleX(SHRINK_PERCENTAGE)
            scaleY(SHRINK_PERCENTAGE)
            duration = (ANIMATION_DURATION * (1 - ANIMATION_FIRST_PHASE_TIME_FACTOR)).toLong()
            withEndAction {
                removeView(heart)
            }
        }
    }

    fun init(
        params: Params,
        onScoresChanged: (() -> Unit)? = null
    ) {
        // Throws if the view is not yet attached under a lifecycle owner.
        val lifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }

        bindDiToViewLifecycle()

        // Direction is read once here, so a later direction change does not affect the curves.
        isRtl =
            context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        sceneWidth = params.sceneWidth.toFloat()
        sceneHeight = params.sceneHeight.toFloat()
        debugMode = params.debugMode

        if (debugMode) {
            addView(debugPathView)
        }

        setOnClickListener {
            viewModel.onHeartClick()
            onScoresChanged?.invoke()
        }
        // collect waits for each startHeartAnimation to return, so bursts play one after another
        // instead of overlapping.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.heartsFlow.collect { heartsCount ->
                startHeartAnimation(heartsCount)
            }
        }
    }

    /**
     * Keeps every path it is given and strokes them all over its background until clear is called.
     */
    class DebugPathView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : View(context, attrs) {
        private val paths = ArrayList<Path>()

        private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = DEBUG_VIEW_PATH_WIDTH
            color = DEBUG_VIEW_PATH_COLOR
        }

        fun addPath(path: Path) {
            paths.add(path)
            invalidate()
        }

        fun clear() {
            paths.clear()
            invalidate()
        }

        override fun draw(canvas: Canvas) {
            // Paths are drawn after super.draw so they sit on top of the background color.
            super.draw(canvas)
            paths.forEach { canvas.drawPath(it, paint) }
        }
    }

    /**
     * sceneWidth sets how wide curves may swing, and sceneHeight sets how high hearts rise.
     */
    data class Params(
        val sceneWidth: Int,
        val sceneHeight: Int,
        val debugMode: Boolean = false
    )

    companion object {
        private const val ANIMATION_DURATION = 1000L
        private const val ROTATION_ANGEL_MIN = -20
        private const val ROTATION_ANGEL_MAX = 20
        private const val EXPAND_PERCENTAGE = 1.2f
        private const val SHRINK_PERCENTAGE = 0.5f
        private const val ANIMATION_FIRST_PHASE_TIME_FACTOR = 0.3f

        private const val HEARTS_PER_CLICK = 4
        private const val HEART_GENERATION_DELAY_MIN = 50L
        private const val HEART_GENERATION_DELAY_MAX = 300L
        private const val HEART_INIT_ALPHA_MIN = 0.5
        private const val HEART_INIT_ALPHA_MAX = 1.0

        private const val RTL_FACTOR = 1.2f
        private const val LTR_FACTOR = -1.0f

        private const val CURVE_WIDTH_FACTOR = 1.0f
        private const val CURVE_END_FACTOR = 0.5f
        private const val CURVE_HEIGHT_START = 0.5f


        private const val DEBUG_VIEW_BACKGROUND = 0x3300FF00
        private const val DEBUG_VIEW_PATH_WIDTH = 4.0f
        private const val DEBUG_VIEW_PATH_COLOR = 0x33FF0000
    }
}
