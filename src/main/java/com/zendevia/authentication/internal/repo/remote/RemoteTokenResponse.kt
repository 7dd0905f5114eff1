package com.zendevia.authentication.internal.repo.remote

import com.zendevia.authentication.internal.TokenResult

/**
 * What the token endpoint answered.
 */
internal sealed interface RemoteTokenResponse

/** A new token set. */
internal data class RemoteSuccessResponse(val tokenResult: TokenResult) : RemoteTokenResponse

/**
 * The server refused the request and said whether the client still has access: if it has, a new
 * token set can be asked for without a refresh token.
 */
internal data class RemoteHasAccessResponse(val hasAccess: Boolean) : RemoteTokenResponse

/** Any other failure: the HTTP code (-1 if the server was not reached) and the server's message. */
internal data class RemoteErrorResponse(val errorCode: Int, val errorMessage: String) : RemoteTokenResponse

/** A success with no body. */
internal object RemoteEmptyResponse : RemoteTokenResponse
