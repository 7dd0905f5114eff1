/*
 * Places real player widgets in a PageActivity whose intent names a video page scope for v-pasta,
 * bound under the player page scope. The widgets drive ExoPlayers that play media and subtitles
 * from the test server. video() builds a VideoPlayerView with a regular player from the
 * orchestrator, get() resolves from the player page scope, and runUntil moves the main looper and
 * every recorded playback looper until a condition holds. The tests cover the title bar's close
 * and mute controls, the play button, subtitle cues and progress, PiP-aware overlays and the
 * previous/next arrows. Both scopes are unbound and the SDK closed after each test.
 */
package com.zendevia.player.common

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.common.ResizeMode
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.common.PlayerSharedViewModel.Action
import com.zendevia.player.common.PlayerSharedViewModel.FeedElementState
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent
import com.zendevia.player.common.databinding.FwPlayerCommonLayoutTitleBarBinding
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.internal.pip.PipController
import com.zendevia.player.common.layoutManager.PreviousNextVideoLayoutManager
import com.zendevia.player.common.pip.PipAwareConstraintLayout
import com.zendevia.player.common.pip.model.PipPlayer
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.widget.playpause.PlayButtonView
import com.zendevia.player.common.widget.subtitle.SubtitleView
import com.zendevia.player.pager.livestreamplayer.PageActivity
import com.zendevia.player.pager.videoplayer.videoPlayerFeatureScope
import com.zendevia.player.playable
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.player.player.Player
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The player's widgets and video views in an activity under a video page's scope as the SDK builds
 * it; the video and its subtitles come from the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerWidgetsTest {
    /**
     * Players start muted, which the mute toggle test reads as its first state.
     */
    private val sdk = SdkUnderTest { muteOnLaunch(true) }
    private val server = sdk.server
    private val scope = playerPageScope(RuntimeEnvironment.getApplication())
    /**
     * Bound under the player page scope and registered globally, so the activity can find it
     * through the scope id it receives in its intent.
     */
    private val videoPage = videoPlayerFeatureScope("v-pasta").apply { bind(scope); GlobalDiScope.bindScope(this) }
    private val activity = Robolectric.buildActivity(
        PageActivity::class.java, Intent().putExtra("DI_PARENT_SCOPE_ID_ARG", videoPage.scopeId)
    ).setup().get()
    /**
     * A FrameLayout as content view attaches the widgets to the activity's window, so visibility
     * and clicks behave as on screen.
     */
    private val page = FrameLayout(activity).also(activity::setContentView)
    /**
     * The same media with one English subtitle track served next to it.
     */
    private val pasta = playable("${server.baseUrl}/media/v-pasta.wav", id = "v-pasta")
        .copy(subtitles = listOf(Subtitle("en", "en", "${server.baseUrl}/media/v-pasta.en.vtt")))
    private val players = mutableListOf<ExoPlayer>()

    /**
     * Resolves from the player page scope, not from the video page scope.
     */
    private inline fun <reified T> get(): T = scope.provide(createKey("", T::class.java), ParametersHolder())!!

    @After
    fun stop() {
        // The child video page scope is unbound before its parent.
        listOf(videoPage, scope).forEach { GlobalDiScope.unbindScope(it.scopeId) }
        sdk.close()
    }

    /** A VideoPlayerView on the page with the orchestrator's player, as BasePlayerFragment sets it up. */
    private fun video(): Pair<VideoPlayerView, Player> {
        // Attached to the page before init, as the player needs the view in place.
        val view = VideoPlayerView(activity).also(page::addView)
        val player = get<PlayerOrchestrator>().getNewRegularPlayer("v-pasta", view)
        view.init(videoPage.scopeId, player, ResizeMode.FIT)
        // Recorded so runUntil idles this player's playback looper.
        players += view.exoPlayerView.player as ExoPlayer
        return view to player
    }

    private fun titleBar() = FwPlayerCommonLayoutTitleBarBinding.inflate(activity.layoutInflater, page, true)

    /**
     * Unlike the orchestrator test, clocks move before done is checked, so runUntil { true }
     * advances exactly one 50 ms step. At most 2000 steps (100 s simulated) run; the 2 ms sleep
     * gives work on other threads real time.
     */
    private fun runUntil(done: () -> Boolean) {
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
     * Checks only this view's own visibility, not its ancestors'.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun theTitleBarShowsTheCaptionAndItsCloseTapClosesThePlayer() {
        val (_, player) = video()
        val bar = titleBar()
        val actions = mutableListOf<Action>()
        val job = collect(get<PlayerSharedViewModel>().actionFlow, actions)
        bar.title.setTitle("Fresh pasta in ten minutes")
        bar.close.init(
            onCloseClickListener = { get<PlayerSharedViewModel>().onEvent(UiEvent.OnCloseClicked) },
            source = CloseView.PlaybackSource.Video(player),
        )

        // The click goes to the inner img_close view, where the close listener is attached.
        bar.close.findViewById<View>(R.id.img_close).performClick()
        runUntil { actions.isNotEmpty() }
        job.cancel()

        // The title widget shows its text in its first child.
        assertEquals("Fresh pasta in ten minutes", (bar.title.getChildAt(0) as TextView).text)
        assertEquals(listOf(Action.Close), actions)
    }

    @Test
    fun theMuteToggleDrivesThePlayerAndFollowsTheAudioOfTheOtherEmbeds() {
        val (_, player) = video()
        val toggle = titleBar().muteToggle
        // The last argument is resolved by get() from the type init expects.
        toggle.init(player, pasta, get())
        // Muted from the start because of muteOnLaunch.
        runUntil { player.isMuted }
        assertTrue(toggle.shown(R.id.mute) && !toggle.shown(R.id.unmute))

        toggle.performClick()
        runUntil { !player.isMuted }
        assertTrue(toggle.shown(R.id.unmute) && !toggle.shown(R.id.mute))

        // Another embed on the screen is heard: this one goes quiet.
        AudioStateObservable(muteOnLaunch = false, globalAudioManager = get(), embedInstanceId = "embed-2")
        runUntil { player.isMuted }
        assertTrue(toggle.shown(R.id.mute))
    }

    @Test
    fun thePlayButtonStartsAndPausesThePlayerAndHidesWhilePlaying() {
        val (view, player) = video()
        val button = PlayButtonView(activity).also(page::addView)
        button.init(player)
        // Without autoplay, the button shows and offers Play.
        view.prepare(pasta, autoplay = false, skipsToSecond = null)
        val image = button.findViewById<View>(R.id.btn_play_pause)
        runUntil { image.visibility == View.VISIBLE }
        assertEquals("Play", image.contentDescription)

        image.performClick()
        // Waits for both the playing state and the hidden button, as they update separately.
        runUntil { player.isPlaying && image.visibility == View.GONE }
        image.performClick()
        runUntil { !player.isPlaying && image.visibility == View.VISIBLE }
        assertEquals("Play", image.contentDescription)
    }

    @Test
    fun theVideoPlaysFromTheServerAndShowsItsSubtitleCue() {
        val (view, player) = video()
        val subtitles = SubtitleView(activity).also(page::addView).apply { init(view) }
        view.prepare(pasta, autoplay = true, skipsToSecond = null)

        // The wait ends on the cue text; playing state and progress are checked afterwards.
        runUntil { subtitles.text(R.id.live_caption) == "Boil the water first" }
        assertTrue(player.isPlaying)
        assertTrue(view.findViewById<ProgressBar>(R.id.progress).progress > 0)
    }

    @Test
    fun theOverlaysHideWhileTheirEmbedIsInPip() {
        // The overlays react only to PiP for embed-1.
        val overlays = PipAwareConstraintLayout(activity).also(page::addView).apply { init("embed-1") }
        val pip = global<PipController>()
        pip.setActivePlayer(PipPlayer("embed-2", isPipEnabledForActivePlayer = true))
        pip.updateIsInPipMode(true)
        // One 50 ms step: with embed-2 in PiP, the embed-1 overlays stay visible.
        runUntil { true }
        assertTrue(overlays.isVisible)

        // PiP is left before the active player changes, so embed-1 then enters it afresh.
        pip.updateIsInPipMode(false)
        pip.setActivePlayer(PipPlayer("embed-1", isPipEnabledForActivePlayer = true))
        pip.updateIsInPipMode(true)
        runUntil { !overlays.isVisible }
        pip.updateIsInPipMode(false)
        runUntil { overlays.isVisible }
    }

    @Test
    fun theArrowsFollowTheFeedEndsAndTalkBack() {
        val arrows = FwPlayerCommonNextPreviousVideoBinding.inflate(activity.layoutInflater, page, true)
        var talkBack = false
        val clicked = mutableListOf<String>()
        // The talkBack lambda reads the local var, so the manager sees later changes to it.
        val manager = PreviousNextVideoLayoutManager("v-pasta", null, { RepeatMode.NONE }, { talkBack }, arrows,
            object : PreviousNextVideoLayoutManager.OnPreviousNextVideoClickListener {
                override fun onPreviousVideoClicked() { clicked += "prev" }
                override fun onNextVideoClicked() { clicked += "next" }
            })

        // The first video: no way back.
        manager.checkArrowsAndPlayerBehavior(FeedElementState("v-pasta", "v-bike"))
        // In the order arrow prev, arrow next, img prev, img next: without TalkBack only the next
        // arrow is visible.
        assertEquals(listOf(false, true, false, false), listOf(arrows.imgArrowPrevVideo, arrows.imgArrowNextVideo, arrows.imgPrevVideo, arrows.imgNextVideo).map { it.isShown })
        talkBack = true
        // talkBack is set first because the manager reads it through the lambda; in TalkBack mode
        // only imgNextVideo is shown, and it still fires onNextVideoClicked.
        manager.setTalkbackMode(true)
        assertEquals(listOf(false, false, false, true), listOf(arrows.imgArrowPrevVideo, arrows.imgArrowNextVideo, arrows.imgPrevVideo, arrows.imgNextVideo).map { it.isShown })
        arrows.imgNextVideo.performClick()
        assertEquals(listOf("next"), clicked)
    }
}
