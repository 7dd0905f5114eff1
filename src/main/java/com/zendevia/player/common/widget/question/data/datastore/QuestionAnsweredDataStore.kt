/*
 * Tracks answered question ids in memory, loaded once from key-value storage at construction and
 * written back as a whole after each new answer.
 */
package com.zendevia.player.common.widget.question.data.datastore

import com.zendevia.storage.KeyValueStorage

class QuestionAnsweredDataStore(private val storage: KeyValueStorage) {

    private val questionAnsweredIds: MutableSet<String> = mutableSetOf()

    init {
        // A missing or blank stored value leaves the set empty.
        loadQuestions()?.let { questionAnsweredIds.addAll(it) }
    }

    // Answered question ids are persisted as a single comma-separated string.
    private fun loadQuestions() = storage.getString(QUESTION_ANSWERED_IDS_KEY)
        ?.takeIf { it.isNotBlank() }
        ?.split(",")

    private fun storeQuestions(ids: Set<String>) {
        storage.setValue(QUESTION_ANSWERED_IDS_KEY, ids.joinToString(","))
    }

    fun isQuestionAnswered(id: String) = questionAnsweredIds.contains(id)

    fun storeQuestionAnswered(id: String) {
        questionAnsweredIds.add(id)
        // The whole set is rewritten, even when the id was already present.
        storeQuestions(questionAnsweredIds)
    }

    companion object {
        private const val QUESTION_ANSWERED_IDS_KEY = "question_answered_ids"
    }
}
