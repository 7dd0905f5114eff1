package com.zendevia.common.player

import com.zendevia.common.widget.ActionButton

/**
 * Styles of the player sheet's action and cancel buttons; null keeps the default look.
 */
class ActionButtonOption private constructor(
    val actionButton: ActionButton?,
    val cancelButton: ActionButton?,
) {
    class Builder {
        private var actionButton: ActionButton? = null
        private var cancelButton: ActionButton? = null

        fun actionButton(actionButton: ActionButton) = apply { this.actionButton = actionButton }

        fun cancelButton(cancelButton: ActionButton) = apply { this.cancelButton = cancelButton }

        fun build() = ActionButtonOption(actionButton, cancelButton)
    }
}
