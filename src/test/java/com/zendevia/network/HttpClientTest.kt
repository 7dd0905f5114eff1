/*
 * Drives the SDK HTTP client against a local stub server. The tests send a GET with query
 * parameters and a GraphQL POST with a Content-Type header and body, then read the JSON answers. A
 * third test sends a request to a server that has already closed. Each client is built from a
 * server's base URL, and the shared server is closed after every test. The suspending tests run
 * inside runBlocking, while the closed-server test uses executeBlocking.
 */
package com.zendevia.network

import com.zendevia.gql.gqlParamOf
import com.zendevia.gql.gqlQuery
import com.zendevia.gql.toParam
import com.zendevia.network.http.HttpClientFactory
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.sdk.internal.DefaultHttpClientConfigProvider
import com.zendevia.stubserver.StubServer
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {
    private val server = StubServer().start()
    /**
     * The config provider points the client at the stub server, so the paths given below start
     * from its base URL.
     */
    private val client = HttpClientFactory.create(DefaultHttpClientConfigProvider(server.baseUrl))

    @After
    fun stop() = server.close()

    @Test
    fun getAnswersTheAppsFlags() = runBlocking {
        val found = client.execute(
            HttpRequest.Builder("/api/feature_flags").queryParameters(mapOf("oauth_app_uid" to "demo-app")).build()
        )
        assertTrue(JSONObject((found as RequestState.Success).value).getBoolean("live_stream_chat"))
    }

    @Test
    fun postSendsHeadersAndBody() = runBlocking {
        val query = gqlQuery {
            // Asks for the caption and creator username of the video with id v-pasta, and
            // makeQueryString turns the built query into the body text.
            field("videos", gqlParamOf("id".toParam("v-pasta"))) {
                field("caption")
                field("creator") { field("username") }
            }
        }.makeQueryString()
        fun post(contentType: String) = HttpRequest.Builder("/fireworql")
            .headers(mapOf("Content-Type" to contentType))
            .body(query)
            .useCache(false)
            .method(HttpRequest.Method.POST)
            .build()

        // The stub answers with exactly one video, which is checked by its caption and its
        // creator's username.
        val answer = client.execute(post("application/graphql")) as RequestState.Success
        val videos = JSONObject(answer.value).getJSONObject("data").getJSONArray("videos")
        assertEquals(1, videos.length())
        assertEquals("Fresh pasta in ten minutes", videos.getJSONObject(0).getString("caption"))
        assertEquals("chef_ana", videos.getJSONObject(0).getJSONObject("creator").getString("username"))
    }

    @Test
    fun unreachableServerIsAnErrorWithItsException() {
        // Started and then closed at once, so its base URL names a port with nothing listening,
        // and the request fails with an IOException.
        val closed = StubServer().start().apply { close() }
        val state = HttpClientFactory.create(DefaultHttpClientConfigProvider(closed.baseUrl))
            .executeBlocking(HttpRequest.Builder("/api/feature_flags").build())
        assertTrue((state as RequestState.Error).e is IOException)
        // With no HTTP response to read, the error carries code -1.
        assertEquals(-1, state.code)
    }

}
