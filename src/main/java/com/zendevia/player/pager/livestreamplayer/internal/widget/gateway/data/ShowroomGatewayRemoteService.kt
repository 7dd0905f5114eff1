/*
 * Sends an id and password to the server as a POST and turns the HTTP outcome into a sealed result
 * type. validatePassword builds the request on the IO dispatcher, and the companion supplies the
 * endpoint path and the status codes used to classify errors.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.data

import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShowroomGatewayRemoteService(
    private val httpClient: HttpClient,
) {

    sealed interface ShowroomGatewayUnlockResult {
        object Success : ShowroomGatewayUnlockResult

        sealed interface Error : ShowroomGatewayUnlockResult {
            data class UnknownError(
                val e: Throwable,
            ) : Error

            object Unauthorized : Error

            object InvalidPassword : Error
        }
    }

    suspend fun validatePassword(
        id: String,
        password: String,
    ): ShowroomGatewayUnlockResult {
        // Runs the request off the caller's thread; the value of the when expression becomes the
        // function's result.
        return withContext(Dispatchers.IO) {
            // The password goes in the query string under the access_code key, not in a request
            // body.
            val queryParameters = mapOf(
                KEY_ACCESS_CODE to password,
            )

            val request = HttpRequest.Builder(endpoint = buildEndpoint(id))
                .method(HttpRequest.Method.POST)
                .queryParameters(queryParameters)
                .useCache(false)
                .build()

            when (val response = httpClient.execute(request)) {
                is RequestState.Success -> {
                    ShowroomGatewayUnlockResult.Success
                }

                is RequestState.Error -> {
                    // For example, a 401 maps to Unauthorized, a 400 to InvalidPassword, and any
                    // other code, such as 500, wraps the response's throwable in UnknownError.
                    when (response.code) {
                        HTTP_CODE_401 -> ShowroomGatewayUnlockResult.Error.Unauthorized
                        HTTP_CODE_400 -> ShowroomGatewayUnlockResult.Error.InvalidPassword
                        else -> ShowroomGatewayUnlockResult.Error.UnknownError(response.e)
                    }
                }
            }
        }
    }

    companion object {
        private const val HTTP_CODE_401 = 401
        private const val HTTP_CODE_400 = 400

        private const val KEY_ACCESS_CODE = "access_code"

        fun buildEndpoint(id: String): String {
            return "/api/live_streams/$id/access"
        }
    }
}
