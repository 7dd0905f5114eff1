/*
 * One-off commands the question view model sends its view: hide keyboard, clear fields, announce
 * an answer.
 */
package com.zendevia.player.common.widget.question.presentation

internal sealed interface QuestionUiAction {
    object HideKeyboard : QuestionUiAction
    class NotifyQuestionAnswered : QuestionUiAction
    object ClearAnswer : QuestionUiAction
    object ClearEmail : QuestionUiAction
}
