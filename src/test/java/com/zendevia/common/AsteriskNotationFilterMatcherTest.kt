/*
 * Checks AsteriskNotationFilterMatcher.matches, which tells whether an event name is covered by
 * any pattern in a list. An asterisk stands for any run of characters, and everything else must
 * match literally.
 */
package com.zendevia.common

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AsteriskNotationFilterMatcherTest {
    private val matcher = AsteriskNotationFilterMatcher()
    private val blockList = listOf("session:*", "*:*_impression", "video:play")

    @Test
    fun asteriskStandsForAnyTextAndAPatternMustCoverTheWholeName() {
        assertTrue(matcher.matches("video:play", blockList))
        assertTrue(matcher.matches("session:start", blockList))
        assertTrue(matcher.matches("feed:thumbnail_impression", blockList))

        assertFalse(matcher.matches("video:play_again", blockList))
        // session:* does not match my_session:start because a pattern is anchored at the start of
        // the name as well as at the end.
        assertFalse(matcher.matches("my_session:start", blockList))
        assertFalse(matcher.matches("feed:impression_sent", blockList))
        assertFalse(matcher.matches("video:play", emptyList()))
    }

    @Test
    fun regexMetacharactersInAPatternStandForThemselves() {
        val urlFilter = listOf("https://shop.example/item?id=*")

        assertTrue(matcher.matches("https://shop.example/item?id=42", urlFilter))
        assertFalse(matcher.matches("axb", listOf("a.b")))
    }
}
