/*
 * Models two interaction kinds, a poll with options and a question, as a sealed hierarchy in which
 * every type implements Serializable, so instances can go through Java serialization.
 */
package com.zendevia.common

import java.io.Serializable

sealed interface Interaction : Serializable {
    /**
     * Shared by both kinds, and each subclass overrides it as its first constructor property.
     */
    val id: String

    data class Poll(
        override val id: String,
        val prompt: String,
        val options: List<PollOption>,
        val total: Int = 0
    ) : Interaction {
        companion object {
            const val serialVersionUID = 1L
        }

        data class PollOption(
            val text: String,
            val isSelected: Boolean = false,
            val tally: Int = 0
        ) : Serializable {
            companion object {
                private const val serialVersionUID = 1L
            }
        }
    }

    data class Question(
        override val id: String,
        val prompt: String,
        val isEmailRequired: Boolean
    ) : Interaction {
        companion object {
            const val serialVersionUID = 1L
        }
    }

    companion object {
        const val serialVersionUID = 1L
    }
}
