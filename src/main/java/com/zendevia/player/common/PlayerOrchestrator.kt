/*
 * Tracks which video or livestream player is current by listening to the state, progress and event
 * callbacks of every player it creates or hands out, and keeps per-content playback positions so a
 * player can be seeked back to where it was. Players are built through the DI scope and held in
 * weak-reference pools keyed by content id. A Playing or Streaming event makes that content
 * current, and for video players it moves the general observer to the new player. Position restore
 * is armed by reSyncRequiresOnClose or syncPlayerPosition and used on the next Prepared or Playing
 * event for a content with a saved position. Player events and impressions are mapped and passed
 * to the host app analytics reporter.
 */
package com.zendevia.player.common

import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.livestream.LivestreamPlayer
import com.zendevia.livestream.LivestreamPlayerFactory
import com.zendevia.livestream.LivestreamPlayerFactoryResult
import com.zendevia.livestream.LivestreamState
import com.zendevia.livestream.LivestreamStateListener
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.lifecycle.PlaybackEventObserver
import com.zendevia.player.lifecycle.PlayerEvent
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.BasicPlayer
import com.zendevia.player.player.LightPlayer
import com.zendevia.player.player.Player
import com.zendevia.player.player.layout.FwPlayerView
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.lang.ref.WeakReference

/**
 * Orchestrates both regular and livestream players: keeps pools of the created players,
 * tracks the current player and syncs its playback position.
 */
internal class PlayerOrchestrator(
    scopeId: String,
    private val livestreamPlayerFactory: LivestreamPlayerFactory,
    private val generalPlaybackEventObserver: PlaybackEventObserver? = null,
    private val hostAppAnalyticsReporter: HostAppAnalyticsReporter,
    private val analyticsEventsMapper: AnalyticsEventsMapper
) : StateListener, LivestreamStateListener, PlaybackEventObserver, ScopeComponent, ProgressListener {

    override val scope: DiScope = EmptyScope()
    /**
     * Starts as Regular. In that state Prepared and Playing never seek, and syncPlayerPosition
     * does nothing until reSyncRequiresOnClose has been called once.
     */
    private var playerPositionSyncType: PlayerPositionSyncType = PlayerPositionSyncType.Regular
    /**
     * Weak references mean the pool does not keep players alive, so currentPlayer becomes null
     * once its player is collected. A new player for the same content id replaces the old entry.
     */
    private val videoPlayerPool: HashMap<String, WeakReference<BasicPlayer>> = hashMapOf()
    private val livestreamPlayerPool: HashMap<String, WeakReference<LivestreamPlayer>> = hashMapOf()
    /**
     * Stays empty until the first Playing or Streaming event, and currentPlayer looks up the pool
     * with this id.
     */
    private var _currentPlayerContentId: String = ""
    private val _isCurrentPlayerPlayingFlow = MutableStateFlow(false)
    /**
     * Holds the last known position per content id. Pause, progress and resync write it, Ended
     * resets it to 0, and it is read to seek when a resync is armed.
     */
    private val latestPlayerPositions = hashMapOf<String, Long>()

    init {
        bindDi(scopeId)
    }

    override fun onPlayerEvent(state: PlayerState, playable: Playable, player: Player) {
        // The current id is switched first, so the playing flow and the disarming of the sync
        // below compare against the newly current content.
        if (updateCurrentPlayerId(state, playable, player)) {
            setGeneralObserver()
        }
        // Only the current content drives the playing flow, so events from other pooled players
        // leave it unchanged.
        if (_currentPlayerContentId == playable.id) {
            _isCurrentPlayerPlayingFlow.value = player.isPlaying
        }

        when (state) {
            is PlayerState.Paused -> {
                latestPlayerPositions[playable.id] = state.currentPosition
            }

            is PlayerState.Prepared -> {
                // If the current content prepares with a saved position, it is seeked here and the
                // sync is disarmed, so its later Playing event returns early. A non-current
                // content keeps the sync armed, and its Playing event seeks again after it becomes
                // current.
                if (playerPositionSyncType != PlayerPositionSyncType.ReSyncRequireOnClose.NeedsImmediateSync) return
                if (latestPlayerPositions.containsKey(playable.id)) {
                    val seekPosition = latestPlayerPositions[playable.id]
                    player.seekTo(seekPosition ?: 0)
                    // Only the current content disarms the sync, so other players that prepare in
                    // the same pass can still be seeked.
                    if (_currentPlayerContentId == playable.id) {
                        playerPositionSyncType = PlayerPositionSyncType.ReSyncRequireOnClose.NoNeedImmediateSync
                    }
                    return
                }
            }

            is PlayerState.Playing -> {
                if (playerPositionSyncType != PlayerPositionSyncType.ReSyncRequireOnClose.NeedsImmediateSync) return
                if (latestPlayerPositions.containsKey(playable.id)) {
                    val seekPosition = latestPlayerPositions[playable.id]
                    player.seekTo(seekPosition ?: 0)
                    if (_currentPlayerContentId == playable.id) {
                        playerPositionSyncType = PlayerPositionSyncType.ReSyncRequireOnClose.NoNeedImmediateSync
                    }
                    // The saved position is used once and then dropped, so a later arm restores
                    // from newer pause or progress data instead.
                    latestPlayerPositions.remove(playable.id)
                    return
                }
            }

            is PlayerState.Ended -> {
                // Resetting to 0 makes a restored player start again from the beginning after the
                // content has ended.
                latestPlayerPositions[playable.id] = 0
            }

            else -> {}
        }
    }

    override fun onPlayerEvent(event: PlayerEvent) {
        hostAppAnalyticsReporter.report(
            analyticsEventsMapper.map(event)
        )
    }

    private fun reSyncPlayerPosition() {
        // Falls back to 0 when there is no live current player.
        val currentPlayerPosition = currentPlayer?.currentPosition ?: 0
        latestPlayerPositions[_currentPlayerContentId] = currentPlayerPosition
    }

    private fun setGeneralObserver() {
        // Attaches the observer to the newly current player, pairing with the detach in
        // updateCurrentPlayerId.
        generalPlaybackEventObserver?.let {
            currentPlayer?.registerObserver(it)
        }
    }

    private fun setupPlayer(player: BasicPlayer, contentId: String) {
        // Registering itself on every created player is what feeds onProgressChanged and both
        // onPlayerEvent overloads.
        videoPlayerPool[contentId] = WeakReference(player)
        player.addProgressListener(this)
        player.addPlayerStateListener(this)
        player.registerObserver(this)
    }

    /**
     * Returns true only when Playing comes from a content other than the current one. The old
     * player is detached first because currentPlayer still resolves through the old id at that
     * point. For the same id, the pool entry is refreshed to the player that is actually playing.
     */
    private fun updateCurrentPlayerId(state: PlayerState, playable: Playable, player: Player): Boolean {
        if (state is PlayerState.Playing) {
            if (_currentPlayerContentId == playable.id) {
                videoPlayerPool[_currentPlayerContentId] = WeakReference(player)
                return false
            } else {
                if (_currentPlayerContentId.isNotEmpty()) {
                    generalPlaybackEventObserver?.let {
                        currentPlayer?.deregisterObserver(it)
                    }
                }
                _currentPlayerContentId = playable.id
                videoPlayerPool[_currentPlayerContentId] = WeakReference(player)
                return true
            }
        }
        return false
    }

    val currentPlayer: Player?
        get() = videoPlayerPool[_currentPlayerContentId]?.get() as? Player

    fun getCurrentPlayerContentId(): String {
        return _currentPlayerContentId
    }

    suspend fun getLivestreamPlayer(
        streamableId: String,
        providerInfo: LivestreamProviderInfo,
        playbackUrl: String,
    ): LivestreamPlayerFactoryResult {
        // On success the livestream player is pooled weakly by streamableId and reports its state
        // here. Every other result is returned unchanged.
        return when (val result = livestreamPlayerFactory.getLivestreamPlayer(streamableId, providerInfo, playbackUrl)) {
            is LivestreamPlayerFactoryResult.Success -> {
                livestreamPlayerPool[streamableId] = WeakReference(result.livestreamPlayer)
                result.livestreamPlayer.addLivestreamStateListener(this)
                result
            }

            else -> {
                result
            }
        }
    }

    fun getNewAutoPlayPlayer(
        contentId: String,
    ): LightPlayer {
        val parameters = ParametersHolder()
        val key = createKey("", LightPlayer::class.java)
        // Throws IllegalStateException when the scope provides nothing for this key.
        val player = (scope.provideOrNull(key, parameters)
            ?: throw IllegalStateException("No value found for type ${LightPlayer::class.java}")) as LightPlayer
        setupPlayer(player, contentId)
        return player
    }

    fun getNewRegularPlayer(
        contentId: String,
        playerView: FwPlayerView,
    ): Player {
        // The view is passed as a DI parameter to build the regular player under its qualifier.
        val parameters = parametersOf(
            DiParameter(playerView),
        )
        val key = createKey("REGULAR_EXO_PLAYER_QUALIFIER", Player::class.java)
        val player = (scope.provideOrNull(key, parameters)
            ?: throw IllegalStateException("No value found for type ${Player::class.java}")) as Player
        setupPlayer(player, contentId)
        return player
    }

    fun isCurrentPlayerPlayingFlow(): StateFlow<Boolean> = _isCurrentPlayerPlayingFlow

    override fun onLivestreamEvent(state: LivestreamState, contentId: String) {
        // Streaming makes this livestream current and detaches the general observer from the
        // previous video player, without attaching it anywhere. Any non-streaming state from the
        // current livestream sets the flow to false.
        val isPlaying = state is LivestreamState.Streaming
        if (isPlaying) {
            generalPlaybackEventObserver?.let {
                currentPlayer?.deregisterObserver(it)
            }
            _currentPlayerContentId = contentId
        }
        if (_currentPlayerContentId == contentId) {
            _isCurrentPlayerPlayingFlow.value = isPlaying
        }
    }

    fun onPlayerVideoImpression(playable: Playable) {
        hostAppAnalyticsReporter.report(
            analyticsEventsMapper.map(playable)
        )
    }

    override fun onProgressChanged(progress: Progress) {
        // The progress carries no content id, so the value is stored under the current content id,
        // and only while that player is reported as playing.
        if (_isCurrentPlayerPlayingFlow.value) {
            latestPlayerPositions[_currentPlayerContentId] = progress.current
        }
    }

    fun reSyncRequiresOnClose() {
        // Arms a restore on the next Prepared or Playing event for a content with a saved
        // position.
        playerPositionSyncType = PlayerPositionSyncType.ReSyncRequireOnClose.NeedsImmediateSync
    }

    fun syncPlayerPosition() {
        // After the first reSyncRequiresOnClose this re-arms even from NoNeedImmediateSync and
        // snapshots the current position. For example, if current content "a" is at 30000, the
        // next Playing event for "a" seeks to 30000.
        if (playerPositionSyncType !is PlayerPositionSyncType.ReSyncRequireOnClose) return

        playerPositionSyncType = PlayerPositionSyncType.ReSyncRequireOnClose.NeedsImmediateSync

        reSyncPlayerPosition()
    }
}
