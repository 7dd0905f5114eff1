package com.zendevia.utility.internal

/**
 * Type of [DebouncedClickListener.Companion]. It has no members; the listener's static methods
 * carry the behaviour.
 */
class DebouncedClickListenerCompanion
