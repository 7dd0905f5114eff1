/*
 * A question form overlay that sends what the user types, taps and touches to a QuestionViewModel,
 * then draws the ViewModel's state and one-off actions back onto the inflated layout. The
 * ViewModel and a keyboard helper are resolved lazily from a DI scope, so init must run only once
 * the view is attached to a tree that has a lifecycle owner and a ViewModelStoreOwner. init wires
 * the listeners in setupUi, then collects uiAction and uiState in the lifecycle scope. Each state
 * updates isVisible and isActive, and onLayout reads isActive to move the container between its
 * laid-out spot and a centered spot and to set the dimmed background.
 */
package com.zendevia.player.common.widget.question.presentation

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.getUnwrappedContext
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.databinding.FwPlayerCommonViewQuestionBinding
import com.zendevia.player.common.widget.question.questionFeatureScope
import com.zendevia.uikit.util.KeyboardUtils
import kotlinx.coroutines.launch

internal class QuestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {
    override val view: View = this
    override val scope: DiScope = questionFeatureScope

    /**
     * The ViewModel is stored in the nearest store owner under a key built with the scope id, so
     * each scope gets its own instance. The first access throws if no owner is found, which is why
     * it must not be read before the view is attached.
     */
    private val viewModel: QuestionViewModel by SynchronizedLazyImpl<QuestionViewModel>({
        val key = createKey("", QuestionViewModel::class.java)
        val factory = summonFactory(key, ParametersHolder()) as ViewModelProvider.Factory
        val owner = requireNotNull(findNearestViewModelStoreOwner(view)) {
            "Cannot find ViewModelStoreOwner"
        }
        ViewModelProvider(owner, factory).get(
            getViewModelKey(key, scope.scopeId),
            QuestionViewModel::class.java
        )
    }, null)
    /**
     * checkNotNull throws IllegalStateException when the scope cannot provide a KeyboardUtils.
     */
    private val keyboardUtils: KeyboardUtils by SynchronizedLazyImpl<KeyboardUtils>({
        val key = createKey("", KeyboardUtils::class.java)
        checkNotNull(scope.provideOrNull<KeyboardUtils>(key, ParametersHolder())) {
            "No value found for type ${KeyboardUtils::class.java}"
        }
    }, null)

    /**
     * Inflated at construction and attached to this FrameLayout, so every binding field exists
     * before init is called.
     */
    private val binding =
        FwPlayerCommonViewQuestionBinding.inflate(LayoutInflater.from(context), this, true)

    // Last visibility reported by the ui state
    internal var isVisible = false
    // Whether the question is active: centered and shown over a dimmed overlay
    private var isActive = false

    /**
     * A value of 0f counts as not yet captured, so each of these is taken from the first layout
     * pass in which it is non-zero.
     */
    private var initialY = 0f
    private var initialX = 0f
    private var centerY = 0f
    private var centerX = 0f

    fun init(
        widthPercentage: Float = 1f,
        onOpened: (Boolean) -> Unit = {},
        onVisibilityChanged: (Boolean) -> Unit = {},
        onQuestionAnswered: () -> Unit,
    ) {
        // Throws when the view is not yet attached under a lifecycle owner, so init must follow
        // attachment.
        val lifecycleOwner = findViewTreeLifecycleOwner()
            ?: throw IllegalArgumentException("Cannot find LifecycleOwner")

        bindDiToViewLifecycle()
        // Waits for the parent to be laid out so the container width can be derived from the parent width
        viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself, so the width is applied once; later changes to
                    // the parent width do not resize the container.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val parentWidth = (parent as View).width
                    // Only strict fractions apply; the default 1f, or any value of 0 or less,
                    // keeps the layout's own width. Example: parent 1000, margins 16 and 16, 0.8
                    // gives (1000 - 32) * 0.8 = 774.4, which becomes 774.
                    if (widthPercentage > 0 && widthPercentage < 1) {
                        binding.container.layoutParams.width =
                            ((parentWidth - binding.container.marginStart - binding.container.marginEnd) * widthPercentage).toInt()
                        binding.container.requestLayout()
                    }
                }
            })

        setupUi()

        // Actions and state are collected in separate coroutines, and both run until the lifecycle
        // scope is cancelled.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiAction.collect {
                when (it) {
                    QuestionUiAction.HideKeyboard -> hideKeyboard(this@QuestionView)
                    is QuestionUiAction.NotifyQuestionAnswered -> onQuestionAnswered()
                    QuestionUiAction.ClearAnswer -> {
                        binding.answer.text.clear()
                    }
                    QuestionUiAction.ClearEmail -> {
                        binding.email.text.clear()
                    }
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                if (isVisible != state.isVisible) {
                    onVisibilityChanged(state.isVisible)
                }
                isVisible = state.isVisible

                if (isActive != state.isActive) {
                    onOpened(state.isActive)
                }
                isActive = state.isActive

                binding.root.isVisible = state.isVisible

                // Collapsed state shows only the thanks text and ignores the per-field flags. The
                // enabled flags below are applied in both branches.
                if (state.isCollapsed) {
                    binding.thanks.isVisible = true
                    binding.prompt.isVisible = false
                    binding.enterEmail.isVisible = false
                    binding.answer.isVisible = false
                    binding.email.isVisible = false
                    binding.submit.isVisible = false
                    binding.send.isVisible = false
                } else {
                    binding.thanks.isVisible = false
                    binding.prompt.text = state.questionPrompt
                    binding.prompt.isVisible = state.isQuestionPromptVisible
                    binding.enterEmail.isVisible = state.isEmailPromptVisible
                    binding.answer.isVisible = state.isAnswerInputVisible
                    binding.email.isVisible = state.isEmailInputVisible
                    binding.submit.isVisible = state.isSubmitVisible
                    binding.send.isVisible = state.isSendVisible
                }

                binding.submit.isEnabled = state.isSubmitEnable
                binding.send.isEnabled = state.isSendEnable
            }
        }
    }

    /** The live page's form. */
    fun init(onVisibilityChange: (Boolean) -> Unit, onUserAction: () -> Unit) =
        init(onVisibilityChanged = onVisibilityChange, onQuestionAnswered = onUserAction)

    private fun setupUi() {
        // The cast throws ClassCastException if the unwrapped context is not an Activity. Keyboard
        // changes are forwarded so the ViewModel can react to them.
        keyboardUtils.observerKeyboardStateChanges(getUnwrappedContext() as Activity) {
            viewModel.onKeyboardVisibilityChanged(it)
        }
        binding.submit.setOnClickListener { viewModel.onSubmitClicked() }
        binding.send.setOnClickListener { viewModel.onSendClicked() }
        binding.answer.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            // The full current text is pushed on every edit, not only the changed range.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onAnswerChanged(s.toString())
            }
        })
        binding.email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onEmailChanged(s.toString())
            }
        })
    }

    /**
     * Runs on every layout pass: positions are captured once, then the container is placed and the
     * overlay is colored from the current isActive. centerY is half the captured y, so a container
     * at y 800 moves to 400. centerX waits for a non-zero width: parent 1000 and width 774 give
     * 113.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val parentWidth = (parent as View).width
        if (initialY == 0f) {
            initialY = binding.container.y
        }
        if (centerY == 0f) {
            centerY = binding.container.y / 2
        }
        if (initialX == 0f) {
            initialX = binding.container.x
        }
        if (centerX == 0f && binding.container.width != 0) {
            centerX = (parentWidth - binding.container.width) / 2f
        }

        updatePosition(isActive)
        updateOverlayColor(isActive)
    }

    /**
     * When the view has no window insets controller, the call returns null and hides nothing.
     */
    internal fun hideKeyboard(view: View) =
        ViewCompat.getWindowInsetsController(view)?.hide(WindowInsetsCompat.Type.ime())

    /**
     * Active shows a 50% black overlay; color 0 is fully transparent.
     */
    private fun updateOverlayColor(isActive: Boolean) {
        if (isActive) {
            binding.root.setBackgroundResource(com.zendevia.uikit.R.color.fw__gnt_black_50)
        } else {
            binding.root.setBackgroundColor(0)
        }
    }

    /**
     * The parameter shadows the field, so the caller decides which position is applied.
     */
    private fun updatePosition(isActive: Boolean) {
        binding.container.y = if (isActive) {
            centerY
        } else {
            initialY
        }

        binding.container.x = if (isActive) {
            centerX
        } else {
            initialX
        }
    }

    /**
     * Releases the keyboard observer registered in setupUi when the DI scope unbinds.
     */
    override fun onScopeUnBinding() {
        keyboardUtils.destroy()
    }

    /**
     * Only ACTION_DOWN reaches the ViewModel. Its result decides whether this view claims the
     * gesture; if it returns false, the rest of that gesture goes to other views.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action != MotionEvent.ACTION_DOWN) return false
        return viewModel.onTouched()
    }
}
