package com.zendevia.featuretoggle.internal;

import com.zendevia.featuretoggle.Toggle;

import java.util.Set;

import kotlin.coroutines.Continuation;

/**
 * Abstracts where toggle values come from.
 */
public interface ToggleSource {
    /**
     * Suspend-style call: the result is delivered through the given Continuation.
     */
    Object loadToggles(Continuation<? super Set<Toggle>> continuation);
}
