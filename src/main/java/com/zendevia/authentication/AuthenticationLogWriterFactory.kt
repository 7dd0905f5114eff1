/*
 * Supplies a new AuthenticationLogWriter for the module's log writer binding, with no dependencies
 * to resolve.
 */
package com.zendevia.authentication

import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.zendevia.di.common.ParametersHolder

internal val AuthenticationLogWriterFactory = { _: ParametersHolder -> AuthenticationLogWriter() }
