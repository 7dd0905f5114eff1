/*
 * Drives the pinned question's input steps from plain fields, which update() turns into a fresh
 * QuestionUiState after every change. The init collector replaces the question from the event
 * stream, and the input callbacks store the typed text. The click handlers move from the answer
 * step to the e-mail step, or send. One-off view commands go through an unbounded channel.
 */
package com.zendevia.player.common.widget.question.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.question.domain.SendQuestionAnswerResult
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.question.domain.usecase.SendQuestionAnswerUseCase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The pinned question: an answer (submit needs one that is not blank), then, for a question that asks
 * for it, the e-mail (send needs one); once the server has it, only the thanks stay. The question is
 * active while the keyboard is up.
 */
internal class QuestionViewModel(
    private val observeQuestionUseCase: ObserveQuestionUseCase,
    private val sendQuestionAnswerUseCase: SendQuestionAnswerUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(QuestionUiState())
    val uiState: StateFlow<QuestionUiState> = _uiState
    /**
     * Unbounded, so trySend never fails for lack of room, and commands wait until the view
     * collects them.
     */
    private val actions = Channel<QuestionUiAction>(Channel.UNLIMITED)
    val uiAction: Flow<QuestionUiAction> = actions.receiveAsFlow()

    private var question: Interaction.Question? = null
    private var answer = ""
    private var email = ""
    /**
     * True once submit is pressed on a question that needs an e-mail; it swaps the answer inputs
     * for the e-mail inputs.
     */
    private var isEmailStep = false
    private var isActive = false
    private var isAnswered = false

    init {
        viewModelScope.launch {
            observeQuestionUseCase().collect { event ->
                val pinned = when (event) {
                    is QuestionEvent.Reset -> event.pinnedQuestion?.question
                    is QuestionEvent.Question.Pinned -> event.question
                    is QuestionEvent.Question.UnPinned, null -> null
                }
                // Only a different question, or none, resets the step and the answered flag. The
                // same question pinned again keeps its progress, and the typed answer and e-mail
                // are kept in every case.
                if (pinned?.id != question?.id) {
                    isEmailStep = false
                    isAnswered = false
                }
                question = pinned
                update()
            }
        }
    }

    private fun update() {
        _uiState.value = QuestionUiState(
            isVisible = question != null,
            isActive = isActive,
            isCollapsed = isAnswered,
            questionPrompt = question?.prompt.orEmpty(),
            isQuestionPromptVisible = !isEmailStep,
            isEmailPromptVisible = isEmailStep,
            isAnswerInputVisible = !isEmailStep,
            isEmailInputVisible = isEmailStep,
            isSubmitVisible = !isEmailStep,
            isSendVisible = isEmailStep,
            isSubmitEnable = answer.isNotBlank(),
            isSendEnable = email.isNotBlank(),
        )
    }

    fun onKeyboardVisibilityChanged(isVisible: Boolean) {
        // An answered question never becomes active, even with the keyboard up.
        isActive = isVisible && !isAnswered
        update()
    }

    fun onAnswerChanged(answer: String) {
        this.answer = answer
        update()
    }

    fun onEmailChanged(email: String) {
        this.email = email
        update()
    }

    fun onSubmitClicked() {
        // With a blank answer or no question, submit does nothing.
        val question = question?.takeIf { answer.isNotBlank() } ?: return
        if (question.isEmailRequired) {
            isEmailStep = true
            update()
        } else {
            send(question)
        }
    }

    fun onSendClicked() {
        question?.takeIf { isEmailStep && email.isNotBlank() }?.let(::send)
    }

    private fun send(question: Interaction.Question) = viewModelScope.launch {
        val result = sendQuestionAnswerUseCase(question.id, answer, email)
        // A failure changes nothing, so the user can send again.
        if (result is SendQuestionAnswerResult.Failed) return@launch
        // Already answered: the repository takes the question away.
        isAnswered = result == SendQuestionAnswerResult.Success
        isActive = false
        update()
        // The keyboard hides after both remaining outcomes; the fields clear and the answer is
        // announced only after Success.
        actions.trySend(QuestionUiAction.HideKeyboard)
        if (isAnswered) {
            listOf(QuestionUiAction.ClearAnswer, QuestionUiAction.ClearEmail, QuestionUiAction.NotifyQuestionAnswered())
                .forEach(actions::trySend)
        }
    }

    /** A touch on the dimmed page around an active question closes the keyboard, and goes no further. */
    fun onTouched(): Boolean {
        // Returning true tells the caller the touch was consumed.
        if (!isActive) return false
        actions.trySend(QuestionUiAction.HideKeyboard)
        return true
    }
}
