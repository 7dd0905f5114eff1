/*
 * Holds a question's id, its prompt text and whether answering needs an email.
 */
package com.zendevia.channelconn.question

data class LivestreamQuestion(
    val id: String,
    val prompt: String,
    val isEmailRequired: Boolean
)
