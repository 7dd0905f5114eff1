/*
 * PageActivity is a ScopeAwareActivity that binds its DI scope under the scope id named in its
 * intent, so views inflated in it resolve the live page's dependencies. The test class builds the
 * player page scope for the channel feed and loads its elements, puts livestreamLiveScope under
 * it, registers that globally, and starts PageActivity with that scope's id. Each test hands one
 * widget to join, which makes it the content view, runs its init, drains the main looper and
 * connects the livestream WebSocket. Host events from the test server then change what the widget
 * shows. After each test the looper is idled before both scopes are unbound and the SDK closed.
 */
package com.zendevia.player.pager.livestreamplayer

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.channelconn.LivestreamWebSocketConnectResult
import com.zendevia.channelconn.LivestreamWebSocketController
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.android.ScopeAwareActivity
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.feed.FeedRepository
import com.zendevia.feed.get
import com.zendevia.player.common.playerPageScope
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLiveBinding
import com.zendevia.player.common.R as CommonR
import com.zendevia.player.pager.livestreamplayer.internal.live.livestreamLiveScope
import com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown.CountDownView
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation.AnnouncementView
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input.ChatInputView
import com.zendevia.player.pager.livestreamplayer.internal.widget.gateway.presentation.ShowroomGatewayView
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation.HeartView
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation.UpdateUsernameView
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation.ViewerCountView
import com.zendevia.sdk.SdkUnderTest
import com.zendevia.sdk.until
import com.zendevia.storage.KeyValueStorage
import com.zendevia.viewoptions.baseOptions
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** An activity of the host app whose scope sits under the scope named in its intent. */
class PageActivity : ScopeAwareActivity() {
    /**
     * An empty scope; its parent is set only when onCreate binds it.
     */
    override val scope: DiScope = scope {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The parent scope is looked up by the id in the intent extra, so the scope must already
        // be registered in GlobalDiScope when the activity is created.
        bindDi(intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG"))
    }
}

@RunWith(RobolectricTestRunner::class)
class LivestreamWidgetsTest {
    private val sdk = SdkUnderTest()
    private val host = sdk.server.livestreams.host

    // The live page's scope (livestreamLiveScope) in the player's, over a feed view of the channel
    // whose feed holds the livestream.
    private val player = playerPageScope(RuntimeEnvironment.getApplication(), viewOptions { baseOptions { feedResource(FeedResource.Channel("ch-kitchen")) } })
        .also { runBlocking { it.get<FeedRepository>().getFeedElements() } }
    /**
     * Bound under the player scope for the feed and registered globally, so PageActivity can find
     * it by scopeId.
     */
    private val page = livestreamLiveScope(COOKING).apply { bind(player); GlobalDiScope.bindScope(this) }
    /**
     * setup() takes the activity through create, start and resume, so bindDi has run before any
     * test adds a view.
     */
    private val activity = Robolectric.buildActivity(
        PageActivity::class.java,
        Intent().putExtra("DI_PARENT_SCOPE_ID_ARG", page.scopeId)
    ).setup().get()

    @After
    fun stop() {
        // Pending main-looper work from the widgets runs first, while the scopes it may use are
        // still bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        listOf(page, player).forEach { GlobalDiScope.unbindScope(it.scopeId) }
        sdk.close()
    }

    /** Shows [view] as the page, then joins the livestream's channel. */
    private fun <V : View> join(view: V, init: V.() -> Unit): V {
        // The view is attached to the activity before init, and the looper is drained after it so
        // posted work runs before connecting.
        activity.setContentView(view)
        view.init()
        shadowOf(Looper.getMainLooper()).idle()
        // The connection must report Success; each test's host events rely on this channel being
        // joined.
        runBlocking { assertEquals(LivestreamWebSocketConnectResult.Success, page.get<LivestreamWebSocketController>().connect()) }
        return view
    }

    /** The chat input over [other], joined. */
    private fun chat(other: View, init: () -> Unit): ChatInputView {
        val input = ChatInputView(activity)
        // A vertical layout with other above the chat input; both are initialised inside join,
        // before the channel connects.
        join(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; addView(other); addView(input) }) {
            input.init()
            init()
        }
        return input
    }

    private fun ChatInputView.send(text: String) {
        binding.etChatInput.setText(text)
        binding.tvSendMessage.performClick()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theViewerCountShowsTheServersCountInThousandsAndMillions() {
        // After joining, the count is this viewer's "1".
        val view = join(ViewerCountView(activity)) { init() }
        until { view.text(R.id.count) == "1" }

        // The expected texts round to one decimal and drop a trailing zero: 1,499 elsewhere shows
        // 1.5K, 1,998 shows 2K, and 1,999,999 shows 2M, not 1999.9K.
        host.viewersElsewhere(COOKING, 1_499)
        until { view.text(R.id.count) == "1.5K" }
        host.viewersElsewhere(COOKING, 1_998)
        until { view.text(R.id.count) == "2K" }
        host.viewersElsewhere(COOKING, 1_999_999)
        until { view.text(R.id.count) == "2M" }
    }

    @Test
    fun theTickerShowsThePinnedAnnouncementAndHidesItWhenUnpinned() {
        val view = join(AnnouncementView(activity)) { init() }
        val ticker = view.findViewById<View>(R.id.announcements)
        // The ticker starts with the announcement already pinned in the server data.
        until { ticker.isVisible && view.text(R.id.lblAnnouncement1) == "Giveaway at the end of the show!" }

        // Unpinning (a null text) must hide the ticker; a new pin shows it again with the new
        // text.
        host.announce(COOKING, null)
        until { !ticker.isVisible }
        host.announce(COOKING, "Last call")
        until { ticker.isVisible && view.text(R.id.lblAnnouncement1) == "Last call" }
    }

    @Test
    fun aBlankMessageIsRefusedWithTheEmptyMessageError() {
        // A message of only spaces counts as blank and must bring up the empty-message toast.
        chat(View(activity)) {}.send("  ")
        until { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.fw_livestream_player__empty_message_error) }
    }

    @Test
    fun aSentHeartComesBackInTheServersBatchAndFlies() {
        // flown counts children added to the HeartView; one tap must lead to four additions.
        val heart = join(HeartView(activity)) { init(HeartView.Params(200, 500)) }
        var flown = 0
        heart.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { flown++ }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        heart.performClick()
        until { flown == 4 }
    }

    @Test
    fun aNewUsernameIsKeptAndShownInTheChatInputHint() {
        val update = UpdateUsernameView(activity)
        val input = chat(update) { update.init() }
        val hint = { name: String -> activity.getString(R.string.fw_livestream_player__chat_input_hint, name) }
        // Before any change, the hint carries the default username viewer_1.
        until { input.binding.etChatInput.hint == hint("viewer_1") }

        update.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a second tap counts after 700 ms
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etUsername).setText("Chef fan")
        dialog.findViewById<View>(R.id.btnSave).performClick()
        // Saving updates the chat input's hint, hides the update label, and stores the name under
        // chat_username.
        until { input.binding.etChatInput.hint == hint("Chef fan") && !update.binding.lblUpdateUsername.isVisible }
        assertEquals("Chef fan", sdk.get<KeyValueStorage>().getString("chat_username", ""))
    }

    @Test
    fun theUsernameDialogOpenedAgainAfterACancelStartsEmptyWithSaveDisabled() {
        val update = join(UpdateUsernameView(activity)) { init() }
        update.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a second tap counts after 700 ms
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etUsername).setText("Chef fan")
        shadowOf(Looper.getMainLooper()).idle()
        // With text typed, Save becomes enabled once the looper has run.
        assertTrue(dialog.findViewById<View>(R.id.btnSave).isEnabled)
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(dialog.isShowing)

        // The second tap must open a new dialog instance, not the cancelled one, with an empty
        // field and Save disabled.
        update.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val again = ShadowDialog.getLatestDialog()
        assertTrue(again !== dialog && again.isShowing)
        assertEquals("", again.findViewById<EditText>(R.id.etUsername).text.toString())
        assertFalse(again.findViewById<View>(R.id.btnSave).isEnabled)
    }

    @Test
    fun aWrongAccessCodeShowsTheErrorAndTheRightOneUnlocks() {
        // Compact story-block mode off; the access code is checked against the server.
        val gateway = join(ShowroomGatewayView(activity, null)) { init(isInCompactStoryBlock = false) }
        val code = gateway.findViewById<EditText>(R.id.etAccessCode)
        // CHEF-2023 is refused with the wrong-code error on the field; CHEF-2024 then hides the
        // gateway container.
        code.setText("CHEF-2023")
        gateway.findViewById<View>(R.id.btnEnter).performClick()
        until { code.error == activity.getString(R.string.fw_livestream_player__showroom_wrong_access_code) }

        code.setText("CHEF-2024")
        gateway.findViewById<View>(R.id.btnEnter).performClick()
        until { !gateway.findViewById<View>(R.id.showroomGatewayContainer).isVisible }
    }

    /** The live page's layout, joined, with [init] run on its views. */
    private fun livePage(init: FwLivestreamPlayerFragmentLiveBinding.() -> Unit) =
        FwLivestreamPlayerFragmentLiveBinding.inflate(activity.layoutInflater).also { join(it.root) { it.init() } }

    @Test
    fun aPollTheHostCreatesShowsOnTheLivePageAndAVoteComesBackInTheServersTally() {
        // The poll widget comes from the full live page layout; its callbacks are left empty.
        val poll = livePage { pollView.init(isCompact = false, onVisibilityChange = {}, onPollAnswer = {}) }.pollView
        val options = poll.findViewById<RecyclerView>(CommonR.id.optionsRecyclerView)
        // Reads each visible option row's tally text, in row order.
        val tallies = { (0 until options.childCount).map { options.getChildAt(it).text(CommonR.id.tally) } }
        val prompt = poll.findViewById<View>(CommonR.id.prompt)
        // The prompt stays hidden until the host creates a poll.
        assertFalse(prompt.isShown)

        host.createPoll(COOKING, "Sweet or savoury?", listOf("Sweet", "Savoury"))
        until { prompt.isShown && options.childCount == 2 }
        assertEquals("Sweet or savoury?", poll.text(CommonR.id.prompt))
        // Voting for the second option, Savoury, as the only voter yields tallies of 0% and 100%,
        // and the prompt turns into the thanks text.
        options.getChildAt(1).performClick()
        until { tallies() == listOf("0%", "100%") }
        assertEquals(activity.getString(CommonR.string.fw_player_common__poll_thanks), poll.text(CommonR.id.prompt))
    }

    @Test
    fun aQuestionTheHostAsksShowsAndTheAnswerIsTakenOnce() {
        var answered = 0
        // answered counts onUserAction calls; exactly one is allowed for a single submit.
        val question = livePage { questionView.init(onVisibilityChange = {}, onUserAction = { answered++ }) }.questionView
        val prompt = question.findViewById<View>(CommonR.id.prompt)
        assertFalse(prompt.isShown)

        host.highlightQuestion(COOKING, "q-next-dish")
        until { prompt.isShown }
        assertEquals("What should we cook next?", question.text(CommonR.id.prompt))
        question.findViewById<EditText>(CommonR.id.answer).setText("Ramen")
        question.findViewById<View>(CommonR.id.submit).performClick()
        until { question.findViewById<View>(CommonR.id.thanks).isShown }
        assertEquals(1, answered)
        // The answer is also recorded in the page scope's data store under the question id.
        assertTrue(page.get<QuestionAnsweredDataStore>().isQuestionAnswered("q-next-dish"))
    }

    @Test
    fun theCountdownShowsTheMinutesAndSecondsLeftToTheScheduledStart() {
        // The goal is 25 min 30 s ahead. The digits read minute tens, minute ones and second tens,
        // so 25:30 shows 253 and, a second later, 25:29 shows 252; both are accepted because time
        // passes before the first render.
        val goal = System.currentTimeMillis() + 25 * 60_000 + 30_000
        val countDown = join(CountDownView(activity, null)) { init(goal, isDarkTheme = false, "Cooking", "Live cooking") {} }
        val digits = { listOf(R.id.timeMin1, R.id.timeMin2, R.id.timeSec1).joinToString("") { countDown.text(it) } }
        until { digits() == "252" || digits() == "253" }
        assertEquals(activity.getString(R.string.fw_livestream_player__count_down_going_live_in), countDown.text(R.id.countDownTitle))
    }

    private companion object {
        /**
         * The livestream id in the server's channel data.
         */
        const val COOKING = "ls-cooking-live"
    }
}
