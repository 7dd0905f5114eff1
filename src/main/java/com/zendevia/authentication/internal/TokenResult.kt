/*
 * Models the token response, using the serialized names in the annotations, and derives more
 * values from it. The two expiry fields hold either a lifetime in seconds, as received, or an
 * absolute epoch-millisecond time. isValidTimestamp tells the two apart, and the expiry getters
 * turn a lifetime into an absolute time. toJson writes the absolute times, so a stored and re-read
 * result keeps its first expiry instead of counting again from a later now. The client and user
 * IDs are read from the second section of the ID token each time they are accessed.
 */
package com.zendevia.authentication.internal

import android.util.Base64
import com.zendevia.gson.annotations.SerializedName
import java.nio.charset.Charset
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

data class TokenResult(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("id_token")
    val idToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("refresh_token_expires_in")
    val refreshTokenExpiresIn: Long,
    @SerializedName("token_expires_in")
    val tokenExpiresIn: Long
) {
    companion object {
        /**
         * A value counts as an absolute epoch-millisecond time only when it is later than this
         * many years before now; anything smaller is taken as a lifetime in seconds.
         */
        private const val TIMESTAMP_YEAR_BUFFER = 10
        private const val ONE_SECOND_IN_MILLIS = 1000
        private const val ONE_MINUTE_IN_SECONDS = 60
        /**
         * The dot is escaped because the string is turned into a regex, where a bare dot matches
         * any character.
         */
        private const val SPLIT_REGEX = "\\."
        private const val UTF_8_CHARSET = "UTF-8"
    }

    private val encodedClientId: String?
        get() = moreInfo?.encodedClientId

    /**
     * Has no backing field, so it decodes and parses again on every read. It is null when the ID
     * token has fewer than two dot-separated sections, when the payload is not JSON, or when
     * either key is missing, because getString throws JSONException for a missing key.
     */
    private val moreInfo: TokenMoreInfo?
        get() {
            idToken.split(SPLIT_REGEX.toRegex())
                .takeIf { it.size > 1 }
                ?.let { sections ->
                    // data is the second section of split['header', 'data', "signature"]
                    return try {
                        val jsonData = JSONObject(getJson(sections[1]))
                        TokenMoreInfo(
                            encodedClientId = jsonData.getString("oaid"),
                            encodedUserId = jsonData.getString("encoded_user_id")
                        )
                    } catch (e: JSONException) {
                        null
                    }
                }

            // Reached only when the split gave fewer than two sections; the return inside let
            // leaves the getter itself.
            return null
        }

    /**
     * A lifetime such as 3600 falls far below the cutoff, so it is treated as seconds. A timestamp
     * already written by toJson lies above it and is used as it is.
     */
    private fun isValidTimestamp(timestamp: Long): Boolean {
        val currentDateTime = Calendar.getInstance()
        currentDateTime.set(Calendar.YEAR, currentDateTime.get(Calendar.YEAR) - TIMESTAMP_YEAR_BUFFER)
        return timestamp > currentDateTime.time.time
    }

    /**
     * Decodes one token section with the URL-safe Base64 alphabet and reads the bytes as UTF-8.
     */
    private fun getJson(strEncoded: String): String {
        val decodeBytes = Base64.decode(strEncoded, Base64.URL_SAFE)
        return String(decodeBytes, Charset.forName(UTF_8_CHARSET))
    }

    fun getAccessTokenExpireTimeStamp(): Long {
        if (isValidTimestamp(tokenExpiresIn)) {
            return tokenExpiresIn
        } else {
            // One minute is taken off, so the access token counts as expired early. For example,
            // 3600 gives (3600 - 60) * 1000 = 3,540,000 ms, which is 59 minutes from now.
            val timeInMilliseconds = (tokenExpiresIn.toInt() - ONE_MINUTE_IN_SECONDS) * ONE_SECOND_IN_MILLIS
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.MILLISECOND, timeInMilliseconds)
            return calendar.time.time
        }
    }

    /**
     * Null whenever moreInfo cannot read the ID token payload.
     */
    fun getEncodedUserId(): String? {
        return moreInfo?.encodedUserId
    }

    fun getRefreshTokenExpireTimeStamp(): Long {
        if (isValidTimestamp(this.refreshTokenExpiresIn)) {
            return this.refreshTokenExpiresIn
        } else {
            // The refresh token gets no early margin. For example, 86400 becomes 86,400 s from
            // now. Added as seconds: in milliseconds, lifetimes past 24.8 days overflow an Int.
            val timeInSeconds = this.refreshTokenExpiresIn.toInt()
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.SECOND, timeInSeconds)
            return calendar.time.time
        }
    }

    /**
     * Uses the same keys as the annotations but stores the absolute expiry times, which
     * isValidTimestamp later recognizes and returns unchanged.
     */
    fun toJson(): String {
        val data = JSONObject()
        data.put("token_expires_in", getAccessTokenExpireTimeStamp())
        data.put("refresh_token", this.refreshToken)
        data.put("access_token", this.accessToken)
        data.put("refresh_token_expires_in", getRefreshTokenExpireTimeStamp())
        data.put("id_token", this.idToken)

        return data.toString()
    }

    /**
     * The expiry values are printed as absolute times, so each call reads the clock and decodes
     * the ID token again.
     */
    override fun toString(): String {
        return "TokenResult(" +
            "accessToken='$accessToken', " +
            "refreshToken='$refreshToken', " +
            "idToken='$idToken', " +
            "encodedUserId='${getEncodedUserId()}', " +
            "encodedClientId='$encodedClientId', " +
            "accessTokenExpireTimeStamp=" + "${getAccessTokenExpireTimeStamp()}, " +
            "refreshTokenExpireTimeStamp=${getRefreshTokenExpireTimeStamp()})"
    }
}
