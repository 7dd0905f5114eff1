/*
 * Turns a VAST XML string into a VastModel of tracking URLs using an Android pull parser. parse
 * checks the root element, then readAds walks the whole rest of the document and hands each Ad
 * start tag to readAd. readAd consumes events up to that Ad's own end tag, gathers URLs into a map
 * keyed by element name or Tracking event, and then copies the known keys into VastAd fields.
 * Instances keep no state between calls and are made only through newInstance.
 */
package com.zendevia.core.vastparser

import android.util.Xml
import com.zendevia.core.vastparser.vast.VastAd
import com.zendevia.core.vastparser.vast.VastModel
import com.zendevia.core.vastparser.vast.VastProgressEvent
import java.io.IOException
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Reads the tracking URLs of a VAST document: per Ad (InLine or Wrapper) its Impression URLs, the
 * Tracking URLs of all its creatives by event (progress with its offset) and the VideoClicks URLs.
 * Wrappers are not followed.
 */
internal class XmlVastParser private constructor() {

    /**
     * Returns null when [xml] is not well-formed or its root is not VAST; a VAST without ads gives a
     * model with no ads.
     */
    fun parse(xml: String): VastModel? = try {
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(xml))
        // Skips the prolog and whitespace to the first start tag; text or malformed XML there
        // throws and is caught below.
        parser.nextTag()
        // Only the root's local name is compared, so any VAST version is accepted.
        if (parser.name == VAST) VastModel(readAds(parser)) else null
    } catch (e: XmlPullParserException) {
        // A parse error anywhere, even after some ads were read, discards them all and returns
        // null rather than a partial model.
        null
    } catch (e: IOException) {
        null
    }

    private fun readAds(parser: XmlPullParser): List<VastAd> {
        val ads = mutableListOf<VastAd>()
        // Ad elements are found at any depth, not only as children of VAST; because readAd
        // consumes an Ad's whole subtree, an Ad nested inside another is not read on its own.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == AD) {
                ads += readAd(parser)
            }
        }
        return ads
    }

    /** Reads up to the Ad's end tag. */
    private fun readAd(parser: XmlPullParser): VastAd {
        // Duplicate keys append, so several Impression or Tracking elements of one event keep
        // every URL in document order.
        val urls = mutableMapOf<String, MutableList<String>>()
        val progressEvents = mutableListOf<VastProgressEvent>()
        // Empty text, including whitespace-only text after the trim, adds nothing.
        fun add(key: String, url: String) {
            if (url.isNotEmpty()) urls.getOrPut(key) { mutableListOf() } += url
        }
        // A start tag and its matching end tag report the same depth, so the first END_TAG at this
        // depth is the Ad's closing tag.
        val depth = parser.depth
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.END_TAG && parser.depth == depth) break
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (val name = parser.name) {
                // nextText throws when the element has child elements, which ends the whole parse
                // with null.
                IMPRESSION, CLICK_THROUGH, CLICK_TRACKING, CUSTOM_CLICK -> add(name, parser.nextText().trim())
                TRACKING -> {
                    // A Tracking element without an event is stored under "", which no VastAd
                    // field reads.
                    val event = parser.getAttributeValue(null, "event").orEmpty()
                    val offset = parser.getAttributeValue(null, "offset")
                    val url = parser.nextText().trim()
                    if (event == PROGRESS) {
                        // The offset is kept as raw text (such as "00:00:05" or "10%"); a progress
                        // event without an offset or URL is dropped.
                        if (offset != null && url.isNotEmpty()) progressEvents += VastProgressEvent(offset, url)
                    } else {
                        // Event names must match the keys read below exactly, case included; any
                        // other event is stored but never read.
                        add(event, url)
                    }
                }
            }
        }
        // Keys that never appeared give empty lists, so every VastAd field is non-null.
        fun of(key: String): List<String> = urls[key].orEmpty()
        return VastAd(
            impressionUrls = of(IMPRESSION),
            creativeViewUrls = of("creativeView"),
            startTrackingUrls = of("start"),
            firstQuartileTrackingUrls = of("firstQuartile"),
            midpointTrackingUrls = of("midpoint"),
            thirdQuartileTrackingUrls = of("thirdQuartile"),
            completeUrls = of("complete"),
            pauseUrls = of("pause"),
            resumeUrls = of("resume"),
            rewindUrls = of("rewind"),
            closeLinearUrls = of("closeLinear"),
            fullscreenUrls = of("fullscreen"),
            exitFullscreenUrls = of("exitFullscreen"),
            muteUrls = of("mute"),
            unmuteUrls = of("unmute"),
            progressEvents = progressEvents,
            clickThroughUrls = of(CLICK_THROUGH),
            clickTrackingUrls = of(CLICK_TRACKING),
            customClickUrls = of(CUSTOM_CLICK),
            acceptInvitationUrls = of("acceptInvitation"),
        )
    }

    companion object {
        private const val VAST = "VAST"
        private const val AD = "Ad"
        private const val IMPRESSION = "Impression"
        private const val TRACKING = "Tracking"
        private const val PROGRESS = "progress"
        private const val CLICK_THROUGH = "ClickThrough"
        private const val CLICK_TRACKING = "ClickTracking"
        private const val CUSTOM_CLICK = "CustomClick"

        fun newInstance(): XmlVastParser = XmlVastParser()
    }
}
