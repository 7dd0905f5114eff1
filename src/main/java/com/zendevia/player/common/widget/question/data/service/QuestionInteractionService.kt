/*
 * Posts one answer from this device to a question as JSON in an authenticated, uncached POST, and
 * maps the HTTP outcome to a QuestionInteractionResult. Any success gives Success with the same
 * question, a 409 gives AlreadyAnswered, and any other error gives Failed with the error's e.
 */
package com.zendevia.player.common.widget.question.data.service

import com.zendevia.authentication.Authenticator
import com.zendevia.common.Interaction
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.player.common.widget.question.data.model.QuestionInteractionResult
import org.json.JSONObject

/**
 * Sends this device's answer to a question of a video (POST /api/questions/<id>/answers,
 * {device_id, answer, email}); the e-mail goes only with a question that asks for it.
 */
internal class QuestionInteractionService(
    private val deviceId: String,
    private val authenticator: Authenticator,
    private val httpClient: HttpClient,
) {
    suspend fun submitInteraction(question: Interaction.Question, answer: String, email: String): QuestionInteractionResult {
        val body = JSONObject().put("device_id", deviceId).put("answer", answer)
        // For a question without isEmailRequired, the email argument is dropped, whatever it
        // holds.
        if (question.isEmailRequired) body.put("email", email)
        val request = HttpRequest.Builder("/api/questions/${question.id}/answers")
            .method(HttpRequest.Method.POST)
            .headers(authenticator.getRefreshedToken().buildHeaders(mapOf("Content-Type" to "application/json")))
            .body(body.toString())
            .useCache(false)
            .build()
        // The reply body is never read; the result depends only on the request state.
        return when (val state = httpClient.execute(request)) {
            is RequestState.Success -> QuestionInteractionResult.Success(question)
            is RequestState.Error ->
                if (state.code == HTTP_CONFLICT) QuestionInteractionResult.AlreadyAnswered else QuestionInteractionResult.Failed(state.e)
        }
    }

    private companion object {
        const val HTTP_CONFLICT = 409
    }
}
