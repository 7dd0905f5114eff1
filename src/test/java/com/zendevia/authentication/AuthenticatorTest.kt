/*
 * Tests the SDK's Authenticator against the test server, where the client id chosen decides how
 * the server treats tokens, as the assertions show. The authenticator helper closes any previous
 * SDK and starts a new one, so a second call in a test acts as an app restart over the same
 * storage. @After closes whichever SDK is last. Tokens are checked by decoding the access token's
 * JWT payload, and the sid claim separates a refresh within one sign-in from a new sign-in.
 */
package com.zendevia.authentication

import android.content.Context
import android.os.Build
import com.zendevia.logger.LogAppender
import com.zendevia.logger.LogFilter
import com.zendevia.logger.LogLevel
import com.zendevia.logger.Logger
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.sdk.TorbeDex
import java.net.URLDecoder
import java.util.Base64
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthenticatorTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private var sdk: SdkUnderTest? = null

    @After
    fun stop() {
        sdk?.close()
    }

    /**
     * The SDK's authenticator, the SDK started as the app [clientId] against a new stand-in server; a
     * second call starts it again, as after a restart of the app, with the device's storage.
     */
    private fun authenticator(clientId: String): Authenticator {
        sdk?.close()
        // The new SDK is stored before get() runs, so @After or the next call can close it; get's
        // type comes from the declared return type.
        return SdkUnderTest { clientId(clientId) }.also { sdk = it }.get()
    }

    /** The claims of the access token the token carries. */
    private fun accessClaims(token: Token) =
        JSONObject(String(Base64.getUrlDecoder().decode(token.authToken.removePrefix("bearer: ").split('.')[1])))

    @Test
    fun aTokenIsFetchedThenKeptWhileValid() = runBlocking {
        val token = authenticator("demo-app").getRefreshedToken()

        assertTrue(token.isValid)
        assertEquals(accessClaims(token).getString("sub"), token.userId)
        assertEquals(sdk!!.get<AuthenticatorConfigProvider>().sessionId, token.buildHeaders()["session_id"])
        // A restarted SDK returns an equal token, showing that the stored valid token is reused.
        assertEquals(token, authenticator("demo-app").getRefreshedToken())
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedInTheSameSignIn() = runBlocking {
        val authenticator = authenticator("short-session-app")
        val first = authenticator.getRefreshedToken()
        // With this client the first access token has already expired by the second call, so it is
        // refreshed; an unchanged sid proves it is the same sign-in.
        val refreshed = authenticator.getRefreshedToken()

        assertNotEquals(first.authToken, refreshed.authToken)
        assertEquals(accessClaims(first).getString("sid"), accessClaims(refreshed).getString("sid"))
    }

    @Test
    fun anExpiredRefreshTokenStartsANewSignIn() = runBlocking {
        val authenticator = authenticator("single-session-app")
        val first = authenticator.getRefreshedToken()
        // Here the refresh token itself has expired, so a new sign-in begins with a new sid.
        val next = authenticator.getRefreshedToken()

        assertTrue(next.isValid)
        assertNotEquals(accessClaims(first).getString("sid"), accessClaims(next).getString("sid"))
    }

    @Test
    fun aRefreshTokenTheServerRejectsStartsANewSignIn() = runBlocking {
        val first = authenticator("short-session-app").getRefreshedToken()
        // Another server instance has another signing key, so it rejects the stored refresh token.
        val next = authenticator("short-session-app").getRefreshedToken()

        assertTrue(next.isValid)
        assertNotEquals(accessClaims(first).getString("sid"), accessClaims(next).getString("sid"))
    }

    @Test
    fun serverErrorsGiveAnInvalidTokenAndAreLogged() = runBlocking {
        val errors = mutableListOf<String>()
        Logger.registerAppender(object : LogAppender {
            // Only ERROR entries tagged Authentication are collected, so errors holds only
            // authentication failures.
            override val filter = LogFilter { _, level, tag, _ -> level == LogLevel.ERROR && tag == "Authentication" }
            override fun appendLog(level: LogLevel, tag: String?, message: String, t: Throwable?) {
                errors += message
            }
        })

        // Both failures come back as invalid tokens rather than thrown exceptions.
        assertFalse(authenticator("no-such-app").getRefreshedToken().isValid)
        assertFalse(authenticator("suspended-app").getRefreshedToken().isValid)
        // errors.toString() is the assertion message, so a failure shows everything that was
        // logged.
        assertTrue(errors.toString(), "Fetching token failed, code: 401 - message: unknown client no-such-app" in errors)
        assertTrue(errors.toString(), errors.any { it.contains("you don't have access") })
    }

    @Test
    fun theUserAgentHasTheFormattersFieldsUrlEncodedWithTheLanguageTheHostSet() = runBlocking {
        val authenticator = authenticator("demo-app")
        val before = sdk!!.get<LocaleProvider>().locale
        TorbeDex.changeAppLanguage(Locale.JAPAN)
        // The language is restored in finally so the change cannot leak into other tests.
        val userAgent = try { authenticator.getRefreshedToken().userAgent } finally { TorbeDex.changeAppLanguage(before) }
        val decoded = URLDecoder.decode(userAgent, "UTF-8")
        // The decoded form is "<http.agent> [KEY/value;KEY/value…]"; for example "FWLC/ja-JP"
        // becomes FWLC → ja-JP, and any later slash stays in the value.
        val fields = decoded.substringAfter(" [").removeSuffix("]").split(';')
            .associate { it.substringBefore('/') to it.substringAfter('/') }

        // The raw header contains no space, bracket, semicolon or slash, so the whole string is
        // URL-encoded, not just the values.
        assertFalse(userAgent.contains(Regex("[ \\[\\];/]")))
        assertTrue(decoded.startsWith(System.getProperty("http.agent").orEmpty() + " ["))
        // associate keeps insertion order, so this list checks both which fields appear and their
        // order.
        assertEquals(
            listOf("FWBI", "FWAN", "FWAV", "FWCN", "FWCA", "FWCV", "FWCR", "FWLC", "FWMD", "FWSN", "FWSV", "FWDV"),
            fields.keys.toList(),
        )
        assertEquals(context.packageName, fields["FWBI"])
        assertEquals("embed.android.sdk", fields["FWAN"])
        assertEquals("6.14.0", fields["FWAV"])
        assertEquals(Build.SUPPORTED_ABIS[0], fields["FWCA"])
        // Locale.JAPAN set by the host gives the language tag ja-JP.
        assertEquals("ja-JP", fields["FWLC"])
        assertEquals("android", fields["FWSN"])
        assertEquals(Build.MODEL, fields["FWDV"])
    }
}
