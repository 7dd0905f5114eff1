package com.zendevia.player.common.widget.question.presentation

/**
 * Active: the question is being answered, centred over a dimmed page. Collapsed: answered, only the
 * thanks show.
 */
internal data class QuestionUiState(
    val isVisible: Boolean = false,
    val isActive: Boolean = false,
    val isCollapsed: Boolean = false,
    val questionPrompt: String = "",
    val isQuestionPromptVisible: Boolean = false,
    val isEmailPromptVisible: Boolean = false,
    val isAnswerInputVisible: Boolean = false,
    val isEmailInputVisible: Boolean = false,
    val isSubmitVisible: Boolean = false,
    val isSendVisible: Boolean = false,
    val isSubmitEnable: Boolean = false,
    val isSendEnable: Boolean = false,
)
