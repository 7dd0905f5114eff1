/*
 * Covers polls, questions and the player's option sheet for video pages under a player page scope
 * for channel ch-kitchen with a share base URL. The feed repository is loaded once at construction
 * so its elements are ready. page() creates and registers a video page scope per call, show()
 * opens a PageActivity under a scope with a given view, and runUntil moves the main looper and any
 * given playback loopers. Each test drives the views with clicks and text, then checks both the
 * screen and what the server's interactions record received. All page scopes and the player scope
 * are unbound and the SDK closed after each test.
 */
package com.zendevia.player.common

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.common.PlayerMode
import com.zendevia.common.ResizeMode
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.scope.DiScope
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.get
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.poll.presentation.PollView
import com.zendevia.player.common.widget.question.presentation.QuestionView
import com.zendevia.player.common.widget.subtitle.SubtitleView
import com.zendevia.player.pager.livestreamplayer.PageActivity
import com.zendevia.player.pager.optionmenu.OptionMenuSheetDialogFragment
import com.zendevia.player.pager.videoplayer.videoPlayerFeatureScope
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.uikit.toPlayable
import com.zendevia.viewoptions.baseOptions
import com.zendevia.viewoptions.playerOptions
import com.zendevia.viewoptions.viewOptions
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The poll and question of a video page and the option sheet of its player, under the scopes the SDK
 * builds: a feed view of channel ch-kitchen whose videos come from the stand-in server, the player's
 * scope under it, and a page scope per video.
 */
@RunWith(RobolectricTestRunner::class)
class VideoInteractionsTest {
    private val sdk = SdkUnderTest()
    private val server = sdk.server
    /**
     * The share base URL set here is the prefix the share test expects in the shared text.
     */
    private val player = playerPageScope(RuntimeEnvironment.getApplication(), viewOptions {
        baseOptions { feedResource(FeedResource.Channel("ch-kitchen")) }
        playerOptions { shareBaseUrl("https://shop.example/watch") }
    })
    /**
     * runBlocking loads the feed before any test reads feedElements.value.
     */
    private val feed = player.get<FeedRepository>().also { runBlocking { it.getFeedElements() } }
    /**
     * Every page scope is kept so stop can unbind it.
     */
    private val pages = mutableListOf<DiScope>()

    @After
    fun stop() {
        (pages + player).forEach { GlobalDiScope.unbindScope(it.scopeId) }
        sdk.close()
    }

    /** A video page's scope (videoPlayerFeatureScope) in the player's. */
    private fun page(videoId: String) = videoPlayerFeatureScope(videoId).apply { bind(player); GlobalDiScope.bindScope(this); pages += this }

    /** An activity under [parent] showing [view]. */
    private fun <V : View> show(parent: DiScope, view: (Activity) -> V): V {
        // setup() takes the activity to resumed before the view is built, with the parent scope id
        // in its intent.
        val activity = Robolectric.buildActivity(PageActivity::class.java, Intent().putExtra("DI_PARENT_SCOPE_ID_ARG", parent.scopeId))
            .setup().get()
        // The view gets the activity as context and sits inside a FrameLayout that becomes the
        // content view.
        return view(activity).also { activity.setContentView(FrameLayout(activity).apply { addView(it) }) }
    }

    /**
     * Polls and questions need no player, hence the empty default.
     */
    private fun runUntil(players: List<ExoPlayer> = emptyList(), done: () -> Boolean) {
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            players.forEach { shadowOf(it.playbackLooper).idle() }
            if (done()) return
            Thread.sleep(2)
        }
        error("timed out")
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * isShown also needs every ancestor visible and the view attached, unlike PlayerWidgetsTest's
     * own-visibility check.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).isShown

    /**
     * Only rows the RecyclerView has laid out as children.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    private fun PollView.tallies() = findViewById<RecyclerView>(R.id.optionsRecyclerView).rows().map { it.text(R.id.tally) }

    @Test
    fun aVoteReachesTheServerItsTalliesShowAndThePollStaysAnsweredOnANewPage() {
        val poll = show(page("v-pasta")) { PollView(it) }.apply { init(isPermanent = true) }
        val options = poll.findViewById<RecyclerView>(R.id.optionsRecyclerView)
        runUntil { options.childCount == 3 }
        assertEquals("Which pasta do you cook most?", poll.text(R.id.prompt))
        assertEquals(listOf("Spaghetti", "Penne", "Fusilli"), options.rows().map { it.text(R.id.text) })

        // Votes for the first option, Spaghetti.
        options.getChildAt(0).performClick()
        runUntil { poll.text(R.id.prompt) == "Thanks for voting!" }
        // Two viewers chose Penne before.
        assertEquals(listOf("33%", "67%", "0%"), poll.tallies())
        val vote = server.interactions.votes.single()
        // The vote carries the poll id, the device id the SDK holds under DEVICE_ID_QUALIFIER, and
        // the chosen option.
        assertEquals(listOf("poll-pasta", sdk.get<String>("DEVICE_ID_QUALIFIER"), "Spaghetti"), listOf("poll_id", "device_id", "option").map { vote[it].asString })

        // The video's page again: a new view model over a new repository, which reads the device's answer.
        val again = show(page("v-pasta")) { PollView(it) }.apply { init(isPermanent = true) }
        // Waits for both the answered prompt and all three tallies, which may arrive separately.
        runUntil { again.text(R.id.prompt) == "Thanks for voting!" && again.tallies().size == 3 }
        assertEquals(listOf("33%", "67%", "0%"), again.tallies())
        // A tap on an answered poll sends nothing; the vote count stays at one.
        again.findViewById<RecyclerView>(R.id.optionsRecyclerView).getChildAt(1).performClick()
        runUntil { true }
        assertEquals(1, server.interactions.votes.size)
    }

    @Test
    fun twoQuickTapsSendOneVoteAndTheFirstTappedOptionStaysChosen() {
        val poll = show(page("v-pasta")) { PollView(it) }.apply { init(isPermanent = true) }
        val options = poll.findViewById<RecyclerView>(R.id.optionsRecyclerView)
        runUntil { options.childCount == 3 }
        // Both taps come before any looper time passes.
        options.getChildAt(0).performClick()
        options.getChildAt(1).performClick()
        runUntil { poll.text(R.id.prompt) == "Thanks for voting!" }
        // After the sleep, runUntil { true } processes whatever reply came back.
        Thread.sleep(500) // the answer to a second vote, had one gone out, is back by now
        runUntil { true }

        assertEquals("Spaghetti", server.interactions.votes.single()["option"].asString)
        // Only the first tapped row stays selected.
        assertEquals(listOf(true, false, false), options.rows().map { it.findViewById<View>(R.id.option).isSelected })
    }

    @Test
    fun anEmptyAnswerIsRefusedAndAFilledOneReachesTheServerWithTheEmailItAsksFor() {
        var answered = 0
        // answered counts calls to the answered callback.
        val question = show(page("v-bread")) { QuestionView(it) }.apply { init(onQuestionAnswered = { answered++ }) }
        runUntil { question.shown(R.id.prompt) }
        assertEquals("What should we bake next?", question.text(R.id.prompt))
        val submit = question.findViewById<View>(R.id.submit)
        // The submit button is disabled while the answer is empty; clicking it must leave the
        // answer step up and no email field.
        assertFalse(submit.isEnabled)
        submit.performClick()
        runUntil { true }
        assertTrue(question.shown(R.id.answer) && !question.shown(R.id.email))

        question.findViewById<EditText>(R.id.answer).setText("Focaccia")
        // Submit enables only once the looper has handled the entered text.
        runUntil { submit.isEnabled }
        submit.performClick()
        runUntil { question.shown(R.id.email) }
        // After submitting, the answer step gives way to the email step; send is disabled until an
        // email is entered.
        assertTrue(question.shown(R.id.enterEmail) && !question.shown(R.id.answer) && !question.findViewById<View>(R.id.send).isEnabled)
        question.findViewById<EditText>(R.id.email).setText("ana@example.com")
        question.findViewById<View>(R.id.send).performClick()

        runUntil { question.shown(R.id.thanks) }
        assertEquals(1, answered)
        assertFalse(question.shown(R.id.email))
        // One answer arrives with the question id, the device id, the answer text and the email.
        val answer = server.interactions.answers.single()
        assertEquals(
            listOf("q-bread", sdk.get<String>("DEVICE_ID_QUALIFIER"), "Focaccia", "ana@example.com"),
            listOf("question_id", "device_id", "answer", "email").map { answer[it].asString },
        )
    }

    @Test
    fun theSheetListsShareAndSubtitlesItsOffClearsTheSubtitleAndShareSendsTheLinkOfTheShareBaseUrl() {
        // The element comes from the feed loaded at construction and is made current before its
        // page is built.
        val video = feed.feedElements.value.first { it.id == "v-pasta" }
        feed.setCurrentFeedElementIndex(video)
        val page = page(video.id)
        val view = show(page) { VideoPlayerView(it) }
        val activity = view.context as Activity
        // The view gets the page's scope id and a player from the orchestrator in the player
        // scope.
        view.init(page.scopeId, player.get<PlayerOrchestrator>().getNewRegularPlayer(video.id, view), ResizeMode.FIT)
        val exo = listOf(view.exoPlayerView.player as ExoPlayer)
        // Added to the FrameLayout that show() made, next to the video view.
        val subtitles = SubtitleView(activity).also { (view.parent as FrameLayout).addView(it) }.apply { init(view) }
        view.prepare(video.toPlayable(), autoplay = true, skipsToSecond = null)
        // Waits for the cue so a subtitle track is active before the sheet opens.
        runUntil(exo) { subtitles.text(R.id.live_caption) == "Boil the water first" }

        // The sheet gets the player scope's id, not the page's.
        val sheet = OptionMenuSheetDialogFragment.newInstance(player.scopeId, video, PlayerMode.FULL_BLEED_MODE, showLiveBadge = false)
        sheet.show((activity as PageActivity).supportFragmentManager, "more")
        fun rows() = sheet.requireView().findViewById<RecyclerView>(com.zendevia.player.pager.R.id.menu_recycler_view).rows()
        fun titles() = rows().map { it.text(com.zendevia.player.pager.R.id.tv_option_menu_selection_title) }
        runUntil(exo) { rows().size == 2 }
        assertEquals(listOf("Share", "Subtitles"), titles())
        // The Subtitles row shows the current language.
        assertEquals("English", rows()[1].text(com.zendevia.player.pager.R.id.tv_option_menu_selection_result))

        // Opening the Subtitles row replaces the rows with the three subtitle choices.
        rows()[1].performClick()
        runUntil(exo) { rows().size == 3 }
        val choices = rows().map { it.findViewById<TextView>(com.zendevia.player.pager.R.id.tv_subtitle_selection_title) }
        assertEquals(listOf("Default", "English", "Off"), choices.map { it.text.toString() })
        choices[2].performClick()
        // Choosing Off returns to the main menu and clears the caption; both must hold together.
        runUntil(exo) { titles() == listOf("Share", "Subtitles") && subtitles.text(R.id.live_caption).isEmpty() }
        assertEquals("Off", rows()[1].text(com.zendevia.player.pager.R.id.tv_option_menu_selection_result))
        // Back from the sub-menu, the list has its one divider decoration, not one more per menu shown.
        assertEquals(1, sheet.requireView().findViewById<RecyclerView>(com.zendevia.player.pager.R.id.menu_recycler_view).itemDecorationCount)
        // After Off, the SubtitleHelper of the player scope reports an empty language.
        assertEquals("", player.get<com.zendevia.player.common.widget.subtitle.SubtitleHelper>().getCurrentSubtitleLanguage())

        // Taps on the sheet count once in 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        rows()[0].performClick()
        // The share goes out as a chooser whose EXTRA_INTENT holds the actual share intent.
        val chooser = shadowOf(activity).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The link is the share base URL followed by /videos/ and the video id.
        assertEquals("https://shop.example/watch/videos/v-pasta", shared.getStringExtra(Intent.EXTRA_TEXT))
    }
}
