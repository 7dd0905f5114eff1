/*
 * Tests the replay data of one livestream through its page's DI scope, livestreamReplayScope,
 * bound under GlobalDiScope. Each replay test starts collectors undispatched on the runBlocking
 * thread, loads the replay caches, then moves the position in seconds with the proceed and reset
 * use cases. A 50 ms delay after each move suspends the single test thread so the collectors can
 * take what was emitted. Chat, pin, product highlight, replay action and poll events are then
 * compared with what the server's replay data holds at those positions, and the middle test checks
 * the livestream details.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.common.Interaction
import com.zendevia.common.Interaction.Poll.PollOption
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.di.GlobalDiScope
import com.zendevia.feed.get
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.LoadReplayCachesUseCase
import com.zendevia.player.pager.livestreamplayer.internal.replay.livestreamReplayScope
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.ProceedReplayEventsPositionUseCase
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.ResetReplayEventsToPositionUseCase
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import com.zendevia.sdk.SdkUnderTest
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReplayDataTest {
    private val sdk = SdkUnderTest()

    @After
    fun stop() = sdk.close()

    @Test
    fun theReplaysPinChatAndHighlightsFollowThePositionAndItsSeeks() = runBlocking {
        // The replay's data from its page's scope.
        val replay = livestreamReplayScope(COOKING).apply { bind(GlobalDiScope) }
        val chat = replay.get<ChatMessagesRepository>()
        val seen = mutableListOf<Any>()
        // UNDISPATCHED makes each collector subscribe right away on this thread, before the caches
        // load and events are emitted.
        listOf(chat.getChatMessagesFlow(), chat.getChatMessagesReset(), chat.getPinMessageFlow(), chat.getPinMessageReset(),
            replay.get<HighlightProductEventsRepository>().highlightProductEventsFlow, replay.get<LivestreamReplayActionsRepository>().actionsFlow)
            .forEach { flow -> launch(start = CoroutineStart.UNDISPATCHED) { flow.collect { seen += it } } }
        // The caches must be loaded before any position is proceeded.
        replay.get<LoadReplayCachesUseCase>()()
        // Proceeds to a position in seconds, then yields 50 ms so the collectors receive the
        // events.
        val proceed: suspend (Double) -> Unit = { replay.get<ProceedReplayEventsPositionUseCase>()(it); delay(50) }

        proceed(10.0)
        assertEquals(listOf("Welcome to the kitchen!"), seen.texts())
        seen.clear()
        // From 10 s to 40 s come two new chat messages, the pin and the highlight of prod-pan,
        // each exactly once.
        proceed(40.0)
        val pan = LivestreamProduct("prod-pan")
        assertEquals(listOf("Hi from Lyon", "Be kind in the chat"), seen.texts())
        assertEquals(PinMessage.Pinned("Recipe in the description"), seen.single { it is PinMessage })
        assertEquals(HighlightProductEvent.SingleProduct.Highlighted(pan), seen.single { it is HighlightProductEvent })
        // The unknown action type between them (confetti_burst at 35 s) is dropped; the pages still follow.
        proceed(80.0)
        // seen was not cleared after 40 s, so it holds the actions at 20 and 30 s from that step
        // and at 60 and 70 s from this one.
        assertEquals(listOf(20.0, 30.0, 60.0, 70.0), seen.filterIsInstance<LivestreamReplayAction>().map { it.elapsedTime })

        seen.clear()
        replay.get<ResetReplayEventsToPositionUseCase>()(25.0) // back before the unhighlight and the unpin
        delay(50)
        // Resetting to 25 s re-emits the pin state as Pinned and resets the highlights to an empty
        // list.
        assertEquals(PinMessage.Pinned("Recipe in the description"), seen.single { it is PinMessage })
        assertEquals(HighlightProductEvent.Reset(emptyList()), seen.single { it is HighlightProductEvent })
        seen.clear()
        proceed(12.0) // back before the pin and the highlight
        // Proceeding to a position below the last one also rewinds: the pin goes Unpinned,
        // highlights reset, and the chat comes as one whole list holding only the 10 s message.
        assertEquals(listOf(PinMessage.Unpinned, HighlightProductEvent.Reset(emptyList())), seen.filter { it is PinMessage || it is HighlightProductEvent })
        assertEquals(listOf("Welcome to the kitchen!"), (seen.single { it is List<*> } as List<*>).texts())
        // The collectors never complete on their own, so they are cancelled to let runBlocking
        // return.
        coroutineContext.cancelChildren()
    }

    private fun List<*>.texts() = filterIsInstance<ChatMessage>().map { it.messageText }

    @Test
    fun theDetailsHoldTheLivestreamsInteractionsByType() = runBlocking {
        // !! fails the test if no details are found for the livestream.
        val details = sdk.get<LivestreamDetailsRepository>().getLivestreamDetails(COOKING)!!
        assertEquals(listOf(Interaction.Question("q-next-dish", "What should we cook next?", false), SWEET_OR_SAVOURY), details.interactions)
    }

    @Test
    fun aPollVotedLiveShowsInTheReplayWithItsFinalTalliesAndTheViewersChoice() = runBlocking {
        // The store holds the device's own choice, Savoury, with tallies of 0 and 1 and a total of
        // 1.
        val replay = livestreamReplayScope(COOKING).apply { bind(GlobalDiScope) }
        // This device voted Savoury live; the copy kept then holds the tallies of that moment.
        replay.get<PollInteractedDataStore>().storeInteractedPoll(
            SWEET_OR_SAVOURY.copy(options = listOf(PollOption("Sweet"), PollOption("Savoury", true, 1)), total = 1)
        )
        val events = replay.get<PollEventsRepository>().observeEvents()
        val polls = mutableListOf<PollEvent>()
        launch(start = CoroutineStart.UNDISPATCHED) { events.collect { polls += it } }
        replay.get<LoadReplayCachesUseCase>()()
        // Proceeding to 95 s must launch the poll exactly once.
        replay.get<ProceedReplayEventsPositionUseCase>()(95.0)
        delay(50)
        // The launched poll keeps the replay's tallies 3 and 5 and its total 8, and takes only the
        // choice from the stored copy.
        val voted = SWEET_OR_SAVOURY.copy(options = listOf(PollOption("Sweet", false, 3), PollOption("Savoury", true, 5)))
        assertEquals(listOf(PollEvent.Poll.Launched(voted)), polls)
        coroutineContext.cancelChildren()
    }

    companion object {
        const val COOKING = "ls-cooking-live"
        /**
         * Tallies 3 and 5 sum to the total of 8; no option is chosen.
         */
        val SWEET_OR_SAVOURY = Interaction.Poll("poll-sweet", "Sweet or savoury?", listOf(PollOption("Sweet", false, 3), PollOption("Savoury", false, 5)), 8)
    }
}
