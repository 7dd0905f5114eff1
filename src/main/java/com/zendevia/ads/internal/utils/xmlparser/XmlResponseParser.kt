/*
 * Classifies an ad XML response as a full VAST ad, a redirect to another tag URL, or invalid. It
 * first scans the raw text line by line for a format marker, then runs a pull parser over the
 * whole content. The root element must match the detected format, and events are walked until the
 * first decisive tag. Redirects return the tag's text, while valid and invalid results return the
 * original content.
 */
package com.zendevia.ads.internal.utils.xmlparser

import android.util.Xml
import com.zendevia.ads.config.ParsingXmlResponse
import com.zendevia.ads.config.VastType
import com.zendevia.ads.config.XmlFormat
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.StringReader
import java.nio.charset.StandardCharsets
import org.xmlpull.v1.XmlPullParser

internal object XmlResponseParser {
    fun parseXmlResponse(content: String): ParsingXmlResponse {
        val parsedXmlFormat: XmlFormat =
            BufferedReader(InputStreamReader(content.byteInputStream(), StandardCharsets.UTF_8))
                .let { bufferedReader ->
                    var line: String?
                    var parsedXmlFormat = XmlFormat.UNKNOW
                    // Each line is tested for the VAST marker before VMAP and the custom format.
                    // The first line containing any marker ends the scan, and content with no
                    // marker stays UNKNOW.
                    while (true) {
                        line = bufferedReader.readLine()
                        if (line == null) {
                            break
                        } else if (line.contains(XmlFormat.VAST.value)) {
                            parsedXmlFormat = XmlFormat.VAST
                            break
                        } else if (line.contains(XmlFormat.VMAP.value)) {
                            parsedXmlFormat = XmlFormat.VMAP
                            break
                        } else if (line.contains(XmlFormat.GOOGLE_CUSTOM.value)) {
                            parsedXmlFormat = XmlFormat.GOOGLE_CUSTOM
                            break
                        }
                    }
                    parsedXmlFormat
                }

        val parser = Xml.newPullParser()
        parser.setInput(StringReader(content))
        var type: Int

        // Moves to the root start tag. require then throws if the root name differs from the
        // expected one, and that exception is not caught here.
        parser.nextTag()

        when (parsedXmlFormat) {
            XmlFormat.VAST -> {
                type = parser.eventType
                parser.require(XmlPullParser.START_TAG, null, "VAST")
                while (type != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG) {
                        // An InLine element anywhere means a complete ad. A VASTAdTagURI is a
                        // redirect only when the very next event is text.
                        if (parser.name == "InLine") {
                            return ParsingXmlResponse(VastType.VALID, content)
                        } else if (
                            parser.name == "VASTAdTagURI" &&
                                parser.next() == XmlPullParser.TEXT
                        ) {
                            return ParsingXmlResponse(VastType.REDIRECT, parser.text)
                        }
                    }
                    type = parser.next()
                }
                // Reached when the document ends without an InLine or a usable wrapper URI.
                return ParsingXmlResponse(VastType.INVALID, content)
            }

            XmlFormat.VMAP -> {
                type = parser.eventType
                parser.require(XmlPullParser.START_TAG, null, "VMAP")
                while (type != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG) {
                        // Only the first AdTagURI with text directly inside counts, and its text
                        // becomes the redirect target.
                        if (parser.name == "AdTagURI" && parser.next() == XmlPullParser.TEXT) {
                            return ParsingXmlResponse(VastType.REDIRECT, parser.text)
                        }
                    }
                    type = parser.next()
                }
                return ParsingXmlResponse(VastType.INVALID, content)
            }

            XmlFormat.GOOGLE_CUSTOM -> {
                type = parser.eventType
                parser.require(XmlPullParser.START_TAG, null, "Playlist")
                while (type != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG) {
                        // Inside a Playlist root, the text of the first Ad element is the redirect
                        // target.
                        if (parser.name == "Ad" && parser.next() == XmlPullParser.TEXT) {
                            return ParsingXmlResponse(VastType.REDIRECT, parser.text)
                        }
                    }
                    type = parser.next()
                }
                return ParsingXmlResponse(VastType.INVALID, content)
            }

            XmlFormat.UNKNOW -> {
                return ParsingXmlResponse(VastType.INVALID, content)
            }
        }

        return ParsingXmlResponse(VastType.INVALID, content)
    }
}
