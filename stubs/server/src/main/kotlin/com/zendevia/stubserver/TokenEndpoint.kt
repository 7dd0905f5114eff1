// Stand-in of the video platform's API server (not the real platform): its token endpoint, which
// issues and refreshes signed JWTs.
package com.zendevia.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * POST /oauth/token with a JSON body {client_id, user_id, host_user_id?, session_id,
 * refresh_token?}, for the apps in oauth_apps.json. Answers {access_token, id_token,
 * refresh_token, token_expires_in, refresh_token_expires_in} (lifetimes in seconds); the tokens are
 * HS256 JWTs signed with a key of this server instance. The id token's claims oaid (the app's
 * encoded id) and encoded_user_id (derived from the host user id, else the device user id) name
 * the caller; access and id tokens carry sid, the id of the sign-in: a refresh keeps it and the
 * refresh token, a request without refresh token starts a new sign-in.
 *
 * Errors: a body that is not a JSON object, or without client_id or user_id, is 400; an unknown
 * app 401 {"error"}; an app without access 403 {"has_access": false}; a refresh token that is
 * expired, not signed here or not the caller's is 401 {"has_access": true, "error"}, after which
 * the caller may sign in anew.
 */
class TokenEndpoint(private val data: DataFiles) {
    private val key = ByteArray(32).also { SecureRandom().nextBytes(it) }

    fun install(http: HttpRoutes) {
        http.route("POST", "/oauth/token") { call -> token(call) }
    }

    private fun token(call: HttpCall): HttpAnswer {
        val request = runCatching { JsonParser.parseString(call.body).asJsonObject }.getOrNull()
            ?: return HttpAnswer.error(400, "the body must be a JSON object")
        val clientId = request.string("client_id") ?: return HttpAnswer.error(400, "client_id is required")
        val userId = request.string("user_id") ?: return HttpAnswer.error(400, "user_id is required")
        val app = data.obj("oauth_apps").getAsJsonObject("apps").getAsJsonObject(clientId)
            ?: return HttpAnswer.error(401, "unknown client $clientId")
        if (!app.get("has_access").asBoolean) {
            return HttpAnswer.json(JsonObject().apply { addProperty("has_access", false) }, 403)
        }
        val now = System.currentTimeMillis() / 1000
        val encodedClientId = app.get("encoded_id").asString
        val encodedUserId = encodeUserId(clientId, request.string("host_user_id")?.let { "host:$it" } ?: "device:$userId")

        val refreshToken: String
        val refreshExpiry: Long
        val signInId: String
        val presented = request.string("refresh_token")
        if (presented != null) {
            val claims = verify(presented)
            if (claims == null || claims.string("typ") != "refresh" || claims.string("aud") != clientId ||
                claims.string("sub") != encodedUserId || claims.get("exp").asLong <= now
            ) {
                return HttpAnswer.json(
                    JsonObject().apply {
                        addProperty("has_access", true)
                        addProperty("error", "invalid refresh token")
                    },
                    401,
                )
            }
            refreshToken = presented
            refreshExpiry = claims.get("exp").asLong
            signInId = claims.get("sid").asString
        } else {
            refreshExpiry = now + app.get("refresh_token_expires_in").asLong
            signInId = UUID.randomUUID().toString()
            refreshToken = sign(claims("refresh", encodedUserId, clientId, signInId, now, refreshExpiry))
        }
        val accessExpiresIn = app.get("token_expires_in").asLong
        val access = claims("access", encodedUserId, clientId, signInId, now, now + accessExpiresIn)
            .apply { addProperty("oaid", encodedClientId) }
        val id = claims("id", encodedUserId, clientId, signInId, now, now + accessExpiresIn).apply {
            addProperty("oaid", encodedClientId)
            addProperty("encoded_user_id", encodedUserId)
        }
        return HttpAnswer.json(
            JsonObject().apply {
                addProperty("access_token", sign(access))
                addProperty("id_token", sign(id))
                addProperty("refresh_token", refreshToken)
                addProperty("token_expires_in", accessExpiresIn)
                addProperty("refresh_token_expires_in", refreshExpiry - now)
            },
        )
    }

    private fun claims(type: String, subject: String, clientId: String, signInId: String, now: Long, expiry: Long) =
        JsonObject().apply {
            addProperty("iss", "stubserver")
            addProperty("typ", type)
            addProperty("sub", subject)
            addProperty("aud", clientId)
            addProperty("sid", signInId)
            addProperty("jti", UUID.randomUUID().toString())
            addProperty("iat", now)
            addProperty("exp", expiry)
        }

    private fun sign(claims: JsonObject): String {
        val unsigned = base64Url(HEADER.toByteArray()) + "." + base64Url(claims.toString().toByteArray())
        return unsigned + "." + base64Url(hmac(unsigned))
    }

    /** The claims of a JWT signed with this server's key, else null. */
    private fun verify(jwt: String): JsonObject? {
        val parts = jwt.split('.')
        if (parts.size != 3) return null
        val expected = base64Url(hmac(parts[0] + "." + parts[1]))
        if (!MessageDigest.isEqual(expected.toByteArray(), parts[2].toByteArray())) return null
        return runCatching {
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject
        }.getOrNull()
    }

    private fun hmac(text: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(text.toByteArray())

    private fun encodeUserId(clientId: String, identity: String): String =
        base64Url(MessageDigest.getInstance("SHA-256").digest("$clientId/$identity".toByteArray())).take(22)

    private fun base64Url(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun JsonObject.string(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() }

    private companion object {
        const val HEADER = """{"alg":"HS256","typ":"JWT"}"""
    }
}
