/*
 * Declares a request sender constructed from a user-agent provider, an environment settings
 * repository and an asterisk-notation filter matcher.
 */
package com.zendevia.datatracking.internal.sender;

import com.zendevia.common.AsteriskNotationFilterMatcher;
import com.zendevia.environmentsettings.EnvironmentSettingsRepository;

import kotlin.jvm.functions.Function0;

public final class RequestSender {
    public RequestSender(Function0 userAgentProvider, EnvironmentSettingsRepository environmentSettingsRepository,
            AsteriskNotationFilterMatcher filterMatcher) {}
}
