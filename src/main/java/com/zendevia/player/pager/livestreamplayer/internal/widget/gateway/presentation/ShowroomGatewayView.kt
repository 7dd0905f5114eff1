/*
 * Shows a password gateway over the player and drives it from a view model's UI state. init must
 * run once the view is attached, because it needs the view tree's lifecycle owner. It then
 * resolves the view model through the DI factory and collects its states while the owner is
 * STARTED. Each state resets the form through resetUiState and then applies its own changes.
 * Typing an access code and pressing the button or the keyboard action sends the trimmed text to
 * the view model. In compact or picture-in-picture mode, the full form is replaced by a small
 * unlock container that only reports taps.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewShowroomGatewayBinding
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.presentation.ShowroomGatewayViewModel.UiState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class ShowroomGatewayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = -1,
    defStyleRes: Int = -1,
) : FrameLayout(context, attrs, defStyle, defStyleRes), ViewScopeComponent {

    override val view: View = this

    override val scope: DiScope = EmptyScope()

    private val binding = FwLivestreamPlayerViewShowroomGatewayBinding
        .inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)

    /**
     * Set only inside init, so onEnterClicked must not run before init; the listeners that reach
     * it are also attached in init.
     */
    private lateinit var viewModel: ShowroomGatewayViewModel

    fun init(
        isInCompactStoryBlock: Boolean,
        onUnlock: () -> Unit = {},
        onUnlocked: (wasUnlockedBefore: Boolean) -> Unit = {},
    ) {
        // requireNotNull throws IllegalArgumentException if init runs before the view has a
        // lifecycle owner in its tree.
        val lifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()

        val parametersHolder = ParametersHolder()
        val key = createKey("", ShowroomGatewayViewModel::class.java)
        val factory = summonFactory(key, parametersHolder) as ViewModelProvider.Factory
        val viewModelStoreOwner = requireNotNull(findNearestViewModelStoreOwner(view)) {
            "Cannot find ViewModelStoreOwner"
        }
        // The stored key includes this view's scope id, so ViewModelProvider returns the instance
        // already held under that combined key, or creates one with the factory.
        val viewModel = ViewModelProvider(viewModelStoreOwner, factory)
            .get(getViewModelKey(key, scope.scopeId), ShowroomGatewayViewModel::class.java)

        lifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the owner drops below STARTED and starts again on the
            // next start; collectLatest drops a handler still running when a newer state arrives.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collectLatest { uiState ->
                    when (uiState) {
                        is UiState.Locked -> handleLockedUiState(isInCompactStoryBlock, uiState.isPip)
                        UiState.Checking -> handleCheckingUiState()
                        UiState.Error.WrongPassword -> handleWrongPasswordUiState()
                        UiState.Error.UnknownError -> handleUnknownErrorUiState()
                        is UiState.Unlocked -> {
                            // The caller's callback runs before the gateway is hidden.
                            onUnlocked(uiState.wasUnlockedBefore)
                            handleUnlockedUiState()
                        }
                    }
                }
            }
        }
        this.viewModel = viewModel

        binding.btnEnter.setOnClickListener { onEnterClicked() }
        // Submits on the keyboard Done action or on a hardware Enter key-down; returning true
        // consumes the event, false leaves it to default handling.
        binding.etAccessCode.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                onEnterClicked()
                return@setOnEditorActionListener true
            }
            false
        }
        // Shown only in compact or picture-in-picture mode, where a tap hands control to the
        // caller instead of submitting a code.
        binding.showroomUnlockContainer.setOnClickListener { onUnlock() }
        binding.showroomUnlockContainer.setOnDragListener { _, _ -> false }
        // Swallow clicks on the gateway overlay so they don't reach the views beneath it
        binding.showroomGatewayContainer.setOnClickListener {}
        // Returning false for every drag event means the overlay declines drags.
        binding.showroomGatewayContainer.setOnDragListener { _, _ -> false }
    }

    private fun onEnterClicked() {
        // Surrounding whitespace is removed, so " 1234 " is sent as "1234".
        viewModel.onEnterClicked(binding.etAccessCode.text.toString().trim())
    }

    private fun handleLockedUiState(isInCompactStoryBlock: Boolean, isPip: Boolean) {
        resetUiState(isInCompactStoryBlock, isPip)
    }

    private fun handleCheckingUiState() {
        // Input is disabled and the progress indicator takes the button's place; INVISIBLE keeps
        // the button's layout space so the row does not shift.
        resetUiState()
        binding.etAccessCode.isEnabled = false
        binding.progress.visibility = View.VISIBLE
        binding.btnEnter.visibility = View.INVISIBLE
    }

    private fun handleWrongPasswordUiState() {
        resetUiState()
        // The error is set after reset has cleared the previous one, and focus returns to the
        // field for a retry.
        binding.etAccessCode.error = context.getString(R.string.fw_livestream_player__showroom_wrong_access_code)
        binding.etAccessCode.requestFocus()
    }

    private fun handleUnknownErrorUiState() {
        // It leaves an editable form with no message shown.
        resetUiState()
    }

    private fun handleUnlockedUiState() {
        resetUiState()
        // Reset first makes the gateway visible; this line then hides it.
        binding.showroomGatewayContainer.visibility = View.GONE
    }

    /**
     * With the default flags, every state except Locked shows the full form and hides the unlock
     * container. Each state also starts from an enabled field with no error and a visible button.
     */
    private fun resetUiState(isInCompactStoryBlock: Boolean = false, isPip: Boolean = false) {
        binding.showroomGatewayContainer.visibility = if (isInCompactStoryBlock || isPip) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.showroomUnlockContainer.visibility = if (isInCompactStoryBlock || isPip) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.etAccessCode.isEnabled = true
        binding.etAccessCode.error = null
        binding.progress.visibility = View.GONE
        binding.btnEnter.visibility = View.VISIBLE
    }
}
