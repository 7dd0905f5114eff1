/*
 * Runs HttpRequests with OkHttp and returns a RequestState. execute moves executeBlocking onto the
 * IO dispatcher. executeBlocking builds the final URL from the configured base URL, turns the
 * request into an OkHttp Request and reads the whole response, logging each outcome to the
 * configured logger. Malformed URLs or headers return an Error, the same way as I/O failures.
 */
package com.zendevia.network.http.internal

import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpClientConfigProvider
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Runs requests with OkHttp: a 2xx answer is Success with its body, any other answer is Error
 * with its code and body, and a failure to reach the server is Error with the exception.
 */
internal class DefaultHttpClient(
    private val configProvider: HttpClientConfigProvider,
    private val okHttpClient: OkHttpClient = OkHttpClient(),
) : HttpClient {

    /**
     * Suspends the caller while the blocking call runs on a worker thread; the result is the same
     * as executeBlocking's.
     */
    override suspend fun execute(httpRequest: HttpRequest): RequestState =
        withContext(Dispatchers.IO) { executeBlocking(httpRequest) }

    override fun executeBlocking(httpRequest: HttpRequest): RequestState {
        val logger = configProvider.logger
        val url = httpRequest.getFinalUrl(configProvider.baseUrl)
        return try {
            // use closes the response, and so frees its connection, even when reading fails; the
            // body must be read inside it, before the close. A missing body becomes "".
            okHttpClient.newCall(httpRequest.toOkHttpRequest(url)).execute().use { response ->
                val body = response.body?.string().orEmpty()
                if (response.isSuccessful) {
                    logger.v("${httpRequest.method} $url -> ${response.code}")
                    RequestState.Success(body)
                } else {
                    // This exception is never thrown; it only carries the status line, e.g. "HTTP
                    // 404 Not Found", into the log and the result.
                    val error = IOException("HTTP ${response.code} ${response.message}")
                    logger.w("${httpRequest.method} $url -> ${response.code} $body", error)
                    RequestState.Error(error, response.code, body)
                }
            }
        } catch (e: IOException) {
            logger.e("${httpRequest.method} $url failed", e)
            // No HTTP code exists here; the result carries the exception's message, or "" when it
            // has none.
            RequestState.Error(e, message = e.message.orEmpty())
        } catch (e: IllegalArgumentException) {
            // OkHttp rejects a malformed URL or header this way.
            logger.e("${httpRequest.method} $url rejected", e)
            RequestState.Error(e, message = e.message.orEmpty())
        }
    }

    private fun HttpRequest.toOkHttpRequest(url: String): Request {
        val builder = Request.Builder().url(url)
        headers.forEach { (name, value) -> builder.header(name, value) }
        // FORCE_NETWORK adds a no-cache directive, so a configured OkHttp cache is not used to
        // answer.
        if (!useCache) builder.cacheControl(CacheControl.FORCE_NETWORK)
        return when (method) {
            HttpRequest.Method.GET -> builder.get().build()
            HttpRequest.Method.POST -> {
                // The Content-Type header is matched ignoring case, so "content-type" also counts;
                // a missing or unparsable value gives a null media type, and a null body is sent
                // as an empty one.
                val mediaType = headers.entries.firstOrNull { it.key.equals("Content-Type", true) }?.value?.toMediaTypeOrNull()
                builder.post(body.orEmpty().toRequestBody(mediaType)).build()
            }
        }
    }
}
