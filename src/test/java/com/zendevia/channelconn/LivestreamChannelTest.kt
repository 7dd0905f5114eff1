/*
 * Tests the livestream channel data sources over WebSocket connections to the test server, whose
 * host object makes the stream's events happen. Each test creates LivestreamViewer instances and
 * starts collecting the flows it checks with takeAsync, naming how many items to take. It then
 * connects and has the host act, and finally awaits the collected lists. Starting collection
 * before connecting keeps the initial reset events in those lists. live bounds every test with a
 * timeout, so a missing event fails the test instead of hanging it.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.announcement.LivestreamAnnouncementDataSource
import com.zendevia.channelconn.announcement.LivestreamAnnouncementEvent
import com.zendevia.channelconn.chat.LivestreamChatDataSource
import com.zendevia.channelconn.chat.LivestreamChatSendResult
import com.zendevia.channelconn.heart.LivestreamHeartDataSource
import com.zendevia.channelconn.heart.LivestreamHeartSendResult
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageDataSource
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageEvent
import com.zendevia.channelconn.poll.LivestreamPoll
import com.zendevia.channelconn.poll.LivestreamPollDataSource
import com.zendevia.channelconn.poll.LivestreamPollHighlightEvent
import com.zendevia.channelconn.poll.LivestreamPollInteractResult
import com.zendevia.channelconn.poll.LivestreamPollOption
import com.zendevia.channelconn.poll.LivestreamPollTally
import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.channelconn.status.LivestreamStatusEvent
import com.zendevia.channelconn.username.LivestreamUsernameDataSource
import com.zendevia.channelconn.username.LivestreamUsernameUpdateResult
import com.zendevia.channelconn.viewercount.LivestreamViewerCountDataSource
import com.zendevia.common.livestream.LivestreamMessageModerator
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.sdk.SdkUnderTest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LivestreamChannelTest {
    private val sdk = SdkUnderTest()
    private val host = sdk.server.livestreams.host

    @After
    fun stop() = sdk.close()

    /**
     * withTimeout takes milliseconds; if 20 s pass, it throws and fails the test.
     */
    private fun live(block: suspend CoroutineScope.() -> Unit) = runBlocking { withTimeout(20_000, block) }

    /**
     * A connection that does not succeed fails the test at once, before any event is awaited.
     */
    private suspend fun LivestreamViewer.connect() =
        assertEquals(LivestreamWebSocketConnectResult.Success, get<LivestreamWebSocketController>().connect())

    @Test
    fun aMessageTheHostDeletesGoesFromTheViewersChat() = live {
        val ann = LivestreamViewer(COOKING, "ann")
        // One item is taken, and it must be the host's deletion of m-1.
        val moderated = ann.get<LivestreamChatDataSource>().chatControlled.takeAsync(this, 1)
        ann.connect()
        host.deleteMessage(COOKING, "m-1")
        assertEquals(listOf(LivestreamMessageModerator.ChatDeleteMessage("m-1")), moderated.await())
    }

    @Test
    fun heartsBatchUp() = live {
        val ann = LivestreamViewer(COOKING, "ann")
        val bob = LivestreamViewer(COOKING, "bob")
        // UNDISPATCHED runs the collector up to its first suspension straight away, so it is
        // subscribed before any heart is sent.
        val batches = async(start = CoroutineStart.UNDISPATCHED) {
            // runningFold first emits the empty list, then adds each batch's count; for example,
            // batches of 3 and 2 give [], [3], [3, 2], and [3, 2] is the first list whose sum
            // reaches 5.
            bob.get<LivestreamHeartDataSource>().heartEventFlow
                .runningFold(listOf<Int>()) { counts, event -> counts + event.batchCount }.first { it.sum() >= 5 }
        }
        ann.connect()
        bob.connect()

        val hearts = ann.get<LivestreamHeartDataSource>()
        // Each of the five sends must succeed on its own.
        repeat(5) { assertEquals(LivestreamHeartSendResult.Success, hearts.sendHeart()) }

        // A total of exactly 5 shows that bob receives every heart once, however they are batched.
        assertEquals(5, batches.await().sum())
    }

    @Test
    fun statusFollowsTheHostOnThePageAndInTheFeed() = live {
        val page = LivestreamViewer(QUIET, "ann")
        // The feed viewer has no livestream of its own and reaches QUIET through light, so the
        // page path and the feed path are checked against one expected list.
        val feed = LivestreamViewer(null, "feed")
        val pageStatus = page.get<LivestreamStatusDataSource>().statusEventFlow.takeAsync(this, 5)
        val feedStatus = feed.light<LivestreamStatusDataSource>(QUIET).statusEventFlow.takeAsync(this, 5)
        page.connect()
        assertEquals(LivestreamWebSocketConnectResult.Success, feed.light<LivestreamWebSocketController>(QUIET).connect())

        // A refused push (chat is off here) must not read as the end of the stream.
        assertEquals(
            LivestreamChatSendResult.Failure.UnknownError("chat_disabled"),
            page.get<LivestreamChatDataSource>().sendChatMessage(null, "hi")
        )
        // These four host steps follow the initial Idle, which is why five events are taken from
        // each flow.
        host.start(QUIET)
        host.pause(QUIET)
        host.resume(QUIET)
        host.complete(QUIET)

        val payload = MultihostLivestreamProviderPayload("stub-token-ls-quiet-hour", 502)
        val expected = listOf(
            LivestreamStatusEvent.Idle,
            LivestreamStatusEvent.Activated(payload),
            LivestreamStatusEvent.Paused(payload),
            LivestreamStatusEvent.Resume,
            LivestreamStatusEvent.CompleteLivestream("https://media.video-platform.example/replays/ls-quiet-hour.m3u8", 30),
        )
        // The page and the feed must see the same five events in the same order.
        assertEquals(expected, pageStatus.await())
        assertEquals(expected, feedStatus.await())
    }

    @Test
    fun aPollCreatedByTheHostShowsAndAnAnswerUpdatesItsTally() = live {
        val ann = LivestreamViewer(COOKING, "ann")
        val polls = ann.get<LivestreamPollDataSource>()
        val created = polls.newPollFlow.takeAsync(this, 1)
        // Three highlight events are expected: the reset, the poll being highlighted, and its
        // tally update.
        val highlights = polls.pollHighlightEventFlow.takeAsync(this, 3)
        ann.connect()

        val id = host.createPoll(COOKING, "Salt or pepper?", listOf("Salt", "Pepper"))
        val poll = LivestreamPoll(
            id, "Salt or pepper?", listOf(LivestreamPollOption("Salt"), LivestreamPollOption("Pepper")),
            LivestreamPollTally(emptyMap(), 0)
        )
        // A new poll arrives with an empty tally and a total of 0.
        assertEquals(listOf(poll), created.await())
        assertEquals(LivestreamPollInteractResult.Success, polls.pollInteract(id, "Salt"))
        // A second answer from the same viewer is refused, even for another option.
        assertEquals(LivestreamPollInteractResult.Failure.UnknownError("already_answered"), polls.pollInteract(id, "Pepper"))

        // One vote for Salt gives Salt → 1 with a total of 1.
        val tallied = poll.copy(tally = LivestreamPollTally(mapOf("Salt" to 1), 1))
        assertEquals(
            listOf(
                LivestreamPollHighlightEvent.ResetEvent(null),
                LivestreamPollHighlightEvent.SingleEvent.Highlighted(LivestreamEntity.PollEntity(id, null)),
                LivestreamPollHighlightEvent.SingleEvent.Highlighted(LivestreamEntity.PollEntity(id, tallied)),
            ),
            highlights.await()
        )
    }

    @Test
    fun aProductHighlightedOrUnhighlightedLeavesThePollsHighlightAlone() = live {
        val ann = LivestreamViewer(COOKING, "ann")
        val highlights = ann.get<LivestreamPollDataSource>().pollHighlightEventFlow.takeAsync(this, 4)
        ann.connect()

        // The host highlights one entity at a time: the product ends the poll's highlight, the next poll the product's.
        val first = host.createPoll(COOKING, "Salt or pepper?", listOf("Salt", "Pepper"))
        // Highlighting the product unhighlights the first poll, and the product itself sends
        // nothing on the poll flow.
        host.highlightProduct(COOKING, "prod-pan")
        val next = host.createPoll(COOKING, "Oil or butter?", listOf("Oil", "Butter"))
        assertEquals(
            listOf(
                LivestreamPollHighlightEvent.ResetEvent(null),
                LivestreamPollHighlightEvent.SingleEvent.Highlighted(LivestreamEntity.PollEntity(first, null)),
                LivestreamPollHighlightEvent.SingleEvent.UnHighlighted(LivestreamEntity.PollEntity(first, null)),
                LivestreamPollHighlightEvent.SingleEvent.Highlighted(LivestreamEntity.PollEntity(next, null)),
            ),
            highlights.await()
        )
    }

    @Test
    fun productsAnnouncementAndPinFollowTheHost() = live {
        val ann = LivestreamViewer(COOKING, "ann")
        val productSource = ann.get<LivestreamProductDataSource>()
        // One emission is taken; it is a list of products.
        val products = productSource.productsFlow.takeAsync(this, 1)
        val highlights = productSource.productHighlightEventFlow.takeAsync(this, 2)
        val announcements = ann.get<LivestreamAnnouncementDataSource>().announcementEventFlow.takeAsync(this, 2)
        val pins = ann.get<LivestreamPinMessageDataSource>().pinMessageEventFlow.takeAsync(this, 2)
        ann.connect()

        host.highlightProduct(COOKING, "prod-pan")
        // A null announcement unpins the one that the reset carried.
        host.announce(COOKING, null)
        host.pinMessage(COOKING, "Oven at 220")

        // The single emission holds a single product.
        val pan = products.await().single().single()
        // The unit price is compared through its string form, 49.9.
        assertEquals(listOf("prod-pan", "unit-pan-28", "49.9"), listOf(pan.id, pan.productUnits.single()!!.id, "${pan.productUnits.single()!!.unitPrice}"))
        assertEquals(
            listOf(
                LivestreamProductHighlightEvent.ResetEvent(emptyList()),
                LivestreamProductHighlightEvent.SingleEvent.Highlighted(LivestreamEntity.ProductEntity("prod-pan")),
            ),
            highlights.await()
        )
        // The initial reset carries the announcement the stream already had.
        assertEquals(
            listOf(
                LivestreamAnnouncementEvent.ResetEvent(LivestreamAnnouncementEvent.AnnouncementEvent.Pin("Giveaway at the end of the show!")),
                LivestreamAnnouncementEvent.AnnouncementEvent.Unpin,
            ),
            announcements.await()
        )
        // Likewise, the reset carries the existing pin, and the host's new pin follows it.
        assertEquals(
            listOf(
                LivestreamPinMessageEvent.ResetEvent(LivestreamPinMessageEvent.PinMessageEvent.Pinned("Recipe in the description")),
                LivestreamPinMessageEvent.PinMessageEvent.Pinned("Oven at 220"),
            ),
            pins.await()
        )
    }

    @Test
    fun aUsernameUpdateIsConfirmedOrRefused() = live {
        val ann = LivestreamViewer(COOKING, "ann")
        val bob = LivestreamViewer(COOKING, "bob")
        val annNames = ann.get<LivestreamUsernameDataSource>()
        val joined = annNames.usernameEventFlow.takeAsync(this, 1)
        ann.connect()
        bob.connect()
        // Before any update, the name a viewer gets on joining starts with viewer_.
        assertTrue(joined.await().single()!!.username.startsWith("viewer_"))

        // A confirmed name is stored under chat_username.
        assertEquals(LivestreamUsernameUpdateResult.Success("ann_cooks"), annNames.updateUsername("ann_cooks"))
        assertEquals("ann_cooks", ann.storage.getString("chat_username"))
        // Ann_Cooks is refused as taken, although it differs from ann_cooks only in case.
        assertEquals(
            LivestreamUsernameUpdateResult.Failure.UnknownError("username_taken"),
            bob.get<LivestreamUsernameDataSource>().updateUsername("Ann_Cooks")
        )

        // No name asks for a new one and forgets the stored one.
        val cleared = annNames.updateUsername(null) as LivestreamUsernameUpdateResult.Success
        assertTrue(cleared.newUsername!!.startsWith("viewer_"))
        // The stored name reads back empty after clearing.
        assertEquals("", ann.storage.getString("chat_username"))
    }

    @Test
    fun theViewerCountFollowsJoins() = live {
        val ann = LivestreamViewer(COOKING, "ann")
        val bob = LivestreamViewer(COOKING, "bob")
        val viewers = ann.get<LivestreamViewerCountDataSource>()
        val enabled = viewers.viewerCountEnabledFlow.takeAsync(this, 1)
        // distinctUntilChanged drops repeated counts, so ann's own join, bob's join and bob's
        // leave give exactly 1, 2, 1.
        val counts = viewers.viewerCountEventFlow.map { it.viewerCount }.distinctUntilChanged().takeAsync(this, 3)
        // Bob disconnects only after the count reaches 2, so the drop back to 1 comes after it.
        val two = async(start = CoroutineStart.UNDISPATCHED) { viewers.viewerCountEventFlow.first { it.viewerCount == 2 } }
        ann.connect()
        bob.connect()
        two.await()
        assertEquals(LivestreamWebSocketDisconnectResult.Success, bob.get<LivestreamWebSocketController>().disconnect())
        // A second disconnect has no connection left to close.
        assertEquals(
            LivestreamWebSocketDisconnectResult.Failure.NoConnection,
            bob.get<LivestreamWebSocketController>().disconnect()
        )

        // The flow's first value says the viewer count is enabled.
        assertEquals(listOf(true), enabled.await())
        assertEquals(listOf(1, 2, 1), counts.await())
    }

    @Test
    fun anUnknownLivestreamIsRejected() = live {
        // An id the server does not know is rejected at connect time with not_found.
        val result = LivestreamViewer("ls-nope", "ann").get<LivestreamWebSocketController>().connect()
        assertEquals(LivestreamWebSocketConnectResult.Failure.ConnectionRejected("not_found"), result)
    }

    private companion object {
        /**
         * Both ids name livestreams the server knows; the tests use QUIET wherever chat is off.
         */
        const val COOKING = "ls-cooking-live"
        const val QUIET = "ls-quiet-hour"
    }
}
