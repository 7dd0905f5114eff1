/*
 * Wraps an asterisk-notation filter matcher in one final field, with no behavior of its own.
 */
package com.zendevia.datatracking.internal.commerce.engagement;

import com.zendevia.common.AsteriskNotationFilterMatcher;

public final class EventFilter {

    public final AsteriskNotationFilterMatcher matcher;

    public EventFilter(AsteriskNotationFilterMatcher asteriskNotationFilterMatcher) {
        this.matcher = asteriskNotationFilterMatcher;
    }
}
