/*
 * Checks XmlVastParser on a VAST file from the test resources. parse gives a model whose ads list
 * holds one entry per Ad element, each with its tracking URLs grouped by event kind. A document
 * whose root is not VAST, or that is not well-formed XML, gives null.
 */
package com.zendevia.core.vastparser

import com.zendevia.core.vastparser.vast.VastProgressEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XmlVastParserTest {
    private val parser = XmlVastParser.newInstance()

    @Test
    fun readsTheTrackingUrlsOfEveryAdAndCreative() {
        val model = parser.parse(vastFile("v-pasta"))!!
        // The file holds an inline ad first and a wrapper second; destructuring reads only the
        // first two entries.
        val (inLine, wrapper) = model.ads

        // Trimmed CDATA, in document order; the companion's creativeView joins the linear one.
        assertEquals(listOf("{base}/vast/px/pasta-1/impression", "{base}/vast/px/pasta-1/impression-partner"), inLine.impressionUrls)
        assertEquals(listOf("{base}/vast/px/pasta-1/creativeView", "{base}/vast/px/pasta-1/companion-view"), inLine.creativeViewUrls)
        assertEquals(listOf("{base}/vast/px/pasta-1/midpoint"), inLine.midpointTrackingUrls)
        assertEquals(listOf("{base}/vast/px/pasta-1/unmute"), inLine.unmuteUrls)
        // Each progress event keeps its offset as clock text from the file, paired with its URL.
        assertEquals(
            listOf(
                VastProgressEvent("00:00:05", "{base}/vast/px/pasta-1/progress-5"),
                VastProgressEvent("00:00:20", "{base}/vast/px/pasta-1/progress-20"),
            ),
            inLine.progressEvents,
        )
        assertEquals(listOf("https://shop.example/pasta"), inLine.clickThroughUrls)
        assertEquals(listOf("{base}/vast/px/pasta-1/click"), inLine.clickTrackingUrls)
        // An event kind the ad has no tracking for gives an empty list, not null.
        assertEquals(emptyList<String>(), inLine.pauseUrls)

        // A wrapper's own pixels count too; the model joins the lists of all ads.
        assertEquals(listOf("{base}/vast/px/pasta-2/impression"), wrapper.impressionUrls)
        assertEquals(
            listOf("{base}/vast/px/pasta-1/firstQuartile", "{base}/vast/px/pasta-2/firstQuartile"),
            model.firstQuartileTrackingUrls,
        )
        assertEquals(listOf("{base}/vast/px/pasta-1/complete", "{base}/vast/px/pasta-2/complete"), model.completeUrls)
    }

    @Test
    fun aVastWithoutAdsIsEmptyAndAnythingElseIsNull() {
        assertEquals(emptyList<Any>(), parser.parse("<VAST version=\"3.0\"/>")!!.ads)
        assertNull(parser.parse("<VMAP><Ad/></VMAP>"))
        // The closing tag here does not match its opening one, so the XML is ill-formed and parse
        // gives null.
        assertNull(parser.parse("<VAST><Ad></InLine></VAST>"))
    }

    private fun vastFile(name: String) =
        javaClass.getResourceAsStream("/stubserver/vast/$name.xml")!!.reader().use { it.readText() }
}
