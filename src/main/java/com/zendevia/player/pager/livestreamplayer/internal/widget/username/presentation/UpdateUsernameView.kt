/*
 * A FrameLayout that shows an update-username label and drives an edit-username dialog from a view
 * model's UI state. init must run once the view has a view-tree lifecycle owner. It binds DI,
 * routes clicks on this view to the view model, and collects uiStatesFlow while STARTED. Each
 * emitted state sets the label's visibility and goes to handle, which creates, updates or
 * dismisses the dialog. Text edits and button presses in the dialog go back to the view model, and
 * the dialog field is shared by handle, createDialog, updateDialog and onScopeUnBinding.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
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
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewUpdateUsernameBinding
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.launch

internal class UpdateUsernameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {
    /**
     * Non-null only while a dialog is shown; null tells handle to build a new one.
     */
    private var dialog: Dialog? = null

    override val view: View = this

    override val scope: DiScope = EmptyScope()

    override fun onScopeUnBinding() {
        // The dialog window belongs to the host activity, so it goes when this view's lifecycle ends.
        dialog?.dismiss()
        // Clearing the reference makes a later visible state build a fresh dialog instead of
        // reusing the dismissed one.
        dialog = null
    }

    // Resolves the view model through the DI factory from the nearest ViewModelStoreOwner
    internal val viewModel: UpdateUsernameViewModel by SynchronizedLazyImpl({
        val holder = ParametersHolder()
        val key = createKey("", UpdateUsernameViewModel::class.java)
        val factory = summonFactory(key, holder) as ViewModelProvider.Factory
        // Throws when no ViewModelStoreOwner is found up the view tree, so viewModel must not be
        // read before the view is attached.
        val owner = requireNotNull(view.findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        // The store key combines the DI key with scope.scopeId, so the same owner and scope return
        // the same view model instance.
        ViewModelProvider(owner, factory).get(getViewModelKey(key, scope.scopeId), UpdateUsernameViewModel::class.java)
    }, null)

    /**
     * Inflated into this view at construction, so binding is usable before init.
     */
    val binding = FwLivestreamPlayerViewUpdateUsernameBinding.inflate(LayoutInflater.from(context), this, true)

    fun init() {
        // Throws IllegalArgumentException when the view is not attached under a lifecycle owner.
        val lifecycleOwner = this.findViewTreeLifecycleOwner()
            ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        bindDiToViewLifecycle()
        // The click listener covers this whole view, not only the label.
        setOnSingleClick {
            viewModel.onUpdateClicked()
        }

        lifecycleOwner.lifecycleScope.launch {
            // Collection stops when the lifecycle drops below STARTED and starts again each time
            // it returns.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiStatesFlow.collect { uiState ->
                    binding.lblUpdateUsername.isVisible = uiState.isUpdateVisible
                    handle(uiState.dialogState)
                }
            }
        }
    }

    private fun createDialog() {
        val dialog = AlertDialog.Builder(context)
            .setView(R.layout.fw_livestream_player__dialog_update_username)
            .setOnCancelListener {
                viewModel.onDialogCancelClicked()
            }
            .create()
        // The dialog is shown before the lookups below, because AlertDialog's content views exist
        // only after it is created.
        dialog.show()

        val editText = dialog.findViewById<EditText>(R.id.etUsername)
        editText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every edit sends the full current text, not just the changed part.
                    viewModel.onUsernameTextChanged(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            }
        )

        dialog.findViewById<Button>(R.id.btnSave).apply {
            setOnSingleClick {
                // The text is read at click time and sent untrimmed.
                val text = editText.text.toString()
                viewModel.onDialogSaveClicked(newUsername = text)
            }
        }

        dialog.findViewById<Button>(R.id.btnCancel).apply {
            setOnSingleClick {
                viewModel.onDialogCancelClicked()
            }
        }
        // Stored last, so the field stays null until every listener is attached.
        this.dialog = dialog
    }

    /**
     * A hidden state dismisses and clears the dialog. A visible state first builds the dialog if
     * it is missing. Because createDialog sets the field, the same call then reaches updateDialog,
     * so a new dialog gets its hint, error and Save state right away.
     */
    internal fun handle(state: UpdateUsernameViewModel.UiState.DialogState) {
        if (!state.isVisible) {
            dialog?.dismiss()
            dialog = null
            return
        }

        if (state.isVisible && dialog == null) {
            createDialog()
        }

        if (state.isVisible && dialog != null) {
            updateDialog(
                currentUsername = state.currentUsername,
                errorMessage = state.errorMessage,
                isSaveEnabled = state.isSaveEnabled
            )
        }
    }

    private fun updateDialog(currentUsername: String?, errorMessage: String?, isSaveEnabled: Boolean) {
        // Does nothing when no dialog exists.
        val currentDialog = dialog ?: return

        currentDialog.findViewById<EditText>(R.id.etUsername).apply {
            // With no current username, the hint falls back to the default-username string.
            hint = currentUsername
                ?: this@UpdateUsernameView.context.getString(R.string.fw_livestream_player__default_username)
        }

        currentDialog.findViewById<TextView>(R.id.tvError).apply {
            // The error line shows only when a message is present.
            this.isVisible = errorMessage != null
            text = errorMessage
        }

        currentDialog.findViewById<Button>(R.id.btnSave).apply {
            isEnabled = isSaveEnabled
        }
    }
}
