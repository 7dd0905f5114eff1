package com.zendevia.player.common.widget.question.domain.model

import com.zendevia.common.Interaction

internal sealed interface QuestionEvent {

    /** The question pinned now, if any, replacing whatever was shown. */
    data class Reset(val pinnedQuestion: Question.Pinned?) : QuestionEvent

    sealed interface Question : QuestionEvent {
        data class Pinned(val question: Interaction.Question) : Question
        data class UnPinned(val question: Interaction.Question) : Question
    }
}
