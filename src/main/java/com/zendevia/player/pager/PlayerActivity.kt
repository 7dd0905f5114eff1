/*
 * Hosts a fullscreen player pager in an activity whose DI scope is chosen from the launching
 * intent's entry point. Both onCreate and onNewIntent run initPlayerPager, which binds the scope
 * and builds the activity view model and the shared player view model. It then starts coroutines
 * that turn their action flows into fragment transactions, loader visibility changes, option menu
 * sheets and story block or fullscreen notifications. Most lifecycle callbacks first check SDK
 * initialization and process-death recreation and finish the activity when either check fails. The
 * companion builds the launch intents, and onDestroy detaches the scope and clears fullscreen
 * state.
 */
package com.zendevia.player.pager

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isGone
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.zendevia.common.PlayerMode
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.di.ParentScopeHolder
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.toggleKeepScreenOn
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.feed.fullscreen.FullscreenStateController
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.pip.PipSupportFragmentActivity
import com.zendevia.player.common.storyblock.StoryBlockCommander
import com.zendevia.player.pager.databinding.FwPlayerPagerActivityPlayerBinding
import com.zendevia.player.pager.internal.PlayerActivityViewModel
import com.zendevia.player.pager.optionmenu.OptionMenuSheetDialogFragment
import com.zendevia.viewoptions.ViewOptions

import java.io.Serializable

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class PlayerActivity : PipSupportFragmentActivity() {
    /**
     * Set only in onCreate after its early-exit checks pass; the non-null assertions in the loader
     * handling and hideSystemNavigationUI depend on that.
     */
    private var binding: FwPlayerPagerActivityPlayerBinding? = null

    private var viewModel: PlayerActivityViewModel? = null
    override var embedInstanceId: String? = null

    /**
     * Starts as EmptyScope and is replaced by bindDiScopeForEntryPoint; every getter below
     * resolves against whatever scope is current when it is read.
     */
    override var scope: DiScope = EmptyScope()
    /**
     * Resolved from the global scope rather than the activity scope because attachBaseContext
     * needs it before onCreate has bound any scope.
     */
    private val localeProvider: LocaleProvider by SynchronizedLazyImpl({
        GlobalDiScope.provide(createKey("", LocaleProvider::class.java), ParametersHolder()) as LocaleProvider?
            ?: error("No value found for type ${LocaleProvider::class.java}")
    }, null)
    internal var playerSharedViewModel: PlayerSharedViewModel? = null

    /**
     * On API 33 and later the typed overload is used; on older versions a value of the wrong type
     * becomes null through the safe cast instead of throwing.
     */
    private inline fun <reified T : Serializable> Intent.getSerializableExtraCompat(key: String): T? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSerializableExtra(key, T::class.java)
        } else {
            @Suppress("DEPRECATION")
            getSerializableExtra(key) as? T
        }
    }

    /**
     * Each of the three handled entry points requires the parent scope id extra and throws
     * IllegalArgumentException when it is absent; REORDER_TO_FRONT and null leave the scope
     * unchanged.
     */
    private fun bindDiScopeForEntryPoint(intent: Intent, entryPoint: EntryPoint?, embedInstanceId: String) {
        when (entryPoint) {
            EntryPoint.FEED_VIEW -> {
                val parentScopeId =
                    requireNotNull(intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG")) {
                        "Cannot proceed without DI Parent Scope ID!"
                    }

                scope = feedViewPlayerActivityScope(this)
                bindDi(parentScopeId)
            }

            EntryPoint.DEEP_LINK -> {
                val parentScopeId =
                    requireNotNull(intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG")) {
                        "Cannot proceed without DI Parent Scope ID!"
                    }
                // The parent scope is bound only long enough to read the view options for the deep link scope
                bindDi(parentScopeId)

                // Read from the scope bound just above; throws IllegalStateException if that scope
                // provides no ViewOptions.
                val viewOptions = scope.provideOrNull(createKey("", ViewOptions::class.java), ParametersHolder()) as ViewOptions?
                    ?: error("No value found for type ${ViewOptions::class.java}")

                unbindDi()
                // The deep link scope is built from the options just read and is bound without a
                // parent id.
                scope = deepLinkPlayerActivityScope(this, embedInstanceId, viewOptions)
                bindDi()
            }

            EntryPoint.STORY_BLOCK -> {
                val parentScopeId =
                    requireNotNull(intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG")) {
                        "Cannot proceed without DI Parent Scope ID!"
                    }

                scope = storyBlockPlayerActivityScope()
                bindDi(parentScopeId)
            }

            else -> Unit
        }
    }

    /**
     * Lets content draw behind the system bars and hides them, so a swipe shows them only
     * transiently; onResume calls this so the bars are hidden again each time the activity returns
     * to the foreground.
     */
    private fun hideSystemNavigationUI() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, binding!!.mainContainer)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    private fun initPlayerPager(intent: Intent) {
        val entryPoint = intent.getSerializableExtraCompat<EntryPoint>(ENTRY_POINT_ARG)
        // Reorder intents carry no embed id, so returning here keeps the requireNotNull below from
        // throwing; an onNewIntent with such an intent leaves the current pager untouched.
        if (entryPoint == EntryPoint.REORDER_TO_FRONT) {
            return
        }

        val id = intent.getStringExtra(EMBED_INSTANCE_ID_ARG)
        requireNotNull(id) { "Cannot proceed without EmbedInstanceId!" }

        if (entryPoint == EntryPoint.STORY_BLOCK) {
            storyBlockCommander?.onStoryBlockFullScreenChanged(true)
        }

        // Falls back to index 0 when the extra is missing.
        val initialIndex = intent.getIntExtra(SELECTED_INDEX, 0)

        // The old scope is unbound only when a different instance was shown before; on the first
        // call embedInstanceId is null, and a repeated id also skips the unbind.
        if (!embedInstanceId.isNullOrBlank() && id != embedInstanceId) {
            unbindDi()
        }
        bindDiScopeForEntryPoint(intent, entryPoint, id)

        embedInstanceId = id

        // Read after binding, so the controller comes from the new scope.
        fullscreenStateController?.setFullscreen(embedInstanceId)

        val viewModelKey = createKey("", PlayerActivityViewModel::class.java)
        val factory = summonFactory(this, viewModelKey, ParametersHolder()) as ViewModelProvider.Factory
        // The ViewModelStore key includes the scope id, so each scope id gets its own
        // PlayerActivityViewModel entry.
        viewModel = ViewModelProvider(this, factory)
            .get(getViewModelKey(viewModelKey, scope.scopeId), PlayerActivityViewModel::class.java)

        val playerSharedViewModelFactory =
            scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder()) as PlayerSharedViewModel?
                ?: error("No value found for type ${PlayerSharedViewModel::class.java}")
        // The provided object is used directly as the shared view model, and init() runs on every
        // call of this method.
        playerSharedViewModel = playerSharedViewModelFactory.also {
            it.init()
        }

        // Cancels the collectors of a previous call so that repeated onNewIntent calls do not
        // leave two collectors handling each action.
        uiActionJobs.forEach { it.cancel() }
        uiActionJobs.clear()
        uiActionJobs += lifecycleScope.launch {
            viewModel?.actionsFlow?.collect { action -> handleViewModelAction(action) }
        }

        // Resolved once here and captured by the collector below, where the option menu sheet uses
        // it.
        val mode = scope.provideOrNull(createKey("", PlayerMode::class.java), ParametersHolder()) as PlayerMode?
            ?: error("No value found for type ${PlayerMode::class.java}")
        uiActionJobs += lifecycleScope.launch {
            playerSharedViewModel?.actionFlow?.collect { action ->
                when (action) {
                    is PlayerSharedViewModel.Action.OpenMore -> {
                        // The sheet is opened under the current scope id; the live badge is shown
                        // only for a Streamable element whose status is ACTIVE.
                        OptionMenuSheetDialogFragment
                            .newInstance(
                                parentScopeId = scope.scopeId,
                                feedElement = action.feedElement,
                                playerMode = mode,
                                showLiveBadge = (action.feedElement as? Streamable)?.status == LivestreamStatus.ACTIVE,
                            ).show(supportFragmentManager, null)
                    }

                    is PlayerSharedViewModel.Action.UpdatePlayerStatus -> {
                        updatePlayerState(action.isPlaying, action.contentId, action.isStoryBlockCompactView)
                    }

                    is PlayerSharedViewModel.Action.NotifyFullScreenClicked -> {
                        // Compares against the entry point of the intent passed to this call,
                        // which the lambda captured.
                        if (entryPoint == EntryPoint.STORY_BLOCK) {
                            finish()
                            storyBlockCommander?.onStoryBlockFullScreenChanged(true)
                        }
                    }

                    is PlayerSharedViewModel.Action.Close -> {
                        // Clears story block and fullscreen state but does not finish the
                        // activity.
                        storyBlockCommander?.onStoryBlockFullScreenChanged(false)
                        fullscreenStateController?.setFullscreen(null)
                    }

                    else -> Unit
                }
            }
        }

        // Sent last, after both collectors are launched, so any actions it triggers already have a
        // collector.
        viewModel?.onEvent(PlayerActivityViewModel.UiEvent.OnCreated(initialIndex))
    }

    private fun handleViewModelAction(action: PlayerActivityViewModel.UiAction) {
        when (action) {
            is PlayerActivityViewModel.UiAction.ShowPlayer -> showPlayer(action.index)
            // Fullscreen state is cleared before finishing.
            PlayerActivityViewModel.UiAction.Close -> {
                fullscreenStateController?.setFullscreen(null)
                finish()
            }

            // The container and the loader are always toggled in opposite directions, so exactly
            // one of them is visible.
            PlayerActivityViewModel.UiAction.HideLoader -> {
                binding!!.container.isGone = false
                binding!!.loader.isGone = true
            }

            PlayerActivityViewModel.UiAction.ShowLoader -> {
                binding!!.container.isGone = true
                binding!!.loader.isGone = false
            }
        }
    }

    /**
     * The checks are repeated here because this runs later, from the action flow, not from a
     * lifecycle callback.
     */
    private fun showPlayer(initialIndex: Int) {
        if (!SdkStateHolder.isSdkInitialized) {
            finish()
            return
        }

        if (isRecreatedAfterProcessDeath) {
            finish()
            return
        }

        if (embedInstanceId == null) {
            return
        }

        // Any existing pager fragment is removed before the new one is placed; allowStateLoss
        // keeps these commits from throwing when state has already been saved, but they may be
        // lost on restore.
        supportFragmentManager.fragments
            .filterIsInstance<PlayerPagerFragment>()
            .firstOrNull()
            ?.let { fragment ->
                supportFragmentManager.commit(allowStateLoss = true) {
                    remove(fragment)
                }
            }
        supportFragmentManager.commit(allowStateLoss = true) {
            replace(R.id.container, PlayerPagerFragment.newInstance(selectedIndex = initialIndex), null)
        }
    }

    /**
     * Holds the two collectors started by the latest initPlayerPager call.
     */
    private val uiActionJobs: MutableList<Job> = mutableListOf()

    /**
     * Applies the provider's locale to both the language and the layout direction, so
     * right-to-left locales also mirror the layout.
     */
    private fun updatedLocaleContext(context: Context): Context {
        val configuration = context.resources.configuration
        configuration.setLocale(localeProvider.locale)
        configuration.setLayoutDirection(localeProvider.locale)
        return context.createConfigurationContext(configuration)
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(updatedLocaleContext(context))
    }

    /**
     * Read from the current scope under the ENABLE_PIP_MODE_QUALIFIER qualifier on every access;
     * throws when the scope has no such value.
     */
    override val isPipEnabledForActivePlayer: Boolean
        get() = scope.provideOrNull(
            createKey("ENABLE_PIP_MODE_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder(),
        ) as Boolean? ?: error("No value found for type ${Boolean::class.javaObjectType}")

    /**
     * A story block entry clears fullscreen state before default back handling, and the shared
     * view model is notified afterwards.
     */
    override fun onBackPressed() {
        val entryPoint = intent.getSerializableExtraCompat<EntryPoint>(ENTRY_POINT_ARG)
        if (entryPoint == EntryPoint.STORY_BLOCK) {
            storyBlockCommander?.onStoryBlockFullScreenChanged(false)
            fullscreenStateController?.setFullscreen(null)
        }
        onBackPressedDispatcher.onBackPressed()
        playerSharedViewModel?.onEvent(PlayerSharedViewModel.UiEvent.OnBackButtonPressed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!SdkStateHolder.isSdkInitialized) {
            finish()
            return
        }

        if (isRecreatedAfterProcessDeath) {
            finish()
            return
        }

        val entryPoint = intent.getSerializableExtraCompat<EntryPoint>(ENTRY_POINT_ARG)
        if (entryPoint == EntryPoint.REORDER_TO_FRONT) {
            finish()
            return
        }

        // Inflated only after the checks above, so an early finish skips the layout.
        binding = FwPlayerPagerActivityPlayerBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)

        initPlayerPager(intent)

        // Forwards resume events from PiP to the shared view model for as long as the activity is
        // at least CREATED.
        lifecycleScope.launchWhenCreated {
            resumePlayerEventFlow.collect {
                playerSharedViewModel?.onEvent(PlayerSharedViewModel.UiEvent.OnResumePlayerOnPiP)
            }
        }

        // The screen stays on while the activity lives; onDestroy turns this off again.
        toggleKeepScreenOn(this, true)
    }

    /**
     * These getters look up the current scope on each access, so they follow scope swaps and
     * return null when the scope lacks the type.
     */
    private val parentScopeHolder: ParentScopeHolder?
        get() = scope.provideOrNull(createKey("", ParentScopeHolder::class.java), ParametersHolder()) as ParentScopeHolder?

    internal val fullscreenStateController: FullscreenStateController?
        get() = scope.provideOrNull(
            createKey("", FullscreenStateController::class.java),
            ParametersHolder(),
        ) as FullscreenStateController?

    internal val storyBlockCommander: StoryBlockCommander?
        get() = scope.provideOrNull(createKey("", StoryBlockCommander::class.java), ParametersHolder()) as StoryBlockCommander?

    override fun onDestroy() {
        // Mirrors the early exits of onCreate, where no scope was bound, so cleanup is skipped.
        if (!SdkStateHolder.isSdkInitialized) {
            super.onDestroy()
            return
        }

        if (isRecreatedAfterProcessDeath) {
            super.onDestroy()
            return
        }

        val entryPoint = intent.getSerializableExtraCompat<EntryPoint>(ENTRY_POINT_ARG)
        // A finishing story block only reports leaving fullscreen and keeps the shared view model;
        // every other destroy, including ones not caused by finishing, destroys it.
        if (entryPoint == EntryPoint.STORY_BLOCK && isFinishing) {
            storyBlockCommander?.onStoryBlockFullScreenChanged(false)
        } else {
            playerSharedViewModel?.destroy()
        }
        parentScopeHolder
            ?.takeIf { it.scope != null }
            ?.let {
                // Detaches the scope from its parent and empties its modules; the cast requires
                // modules to be a mutable set at runtime.
                scope.parentScope = null
                (scope.modules as MutableSet).clear()
            }

        fullscreenStateController?.setFullscreen(null)
        toggleKeepScreenOn(this, false)
        super.onDestroy()
    }

    /**
     * The activity's own intent is never replaced here, so onBackPressed and onDestroy still read
     * the entry point of the original launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        intent ?: return

        if (!SdkStateHolder.isSdkInitialized) {
            finish()
            return
        }

        if (isRecreatedAfterProcessDeath) {
            finish()
            return
        }

        // The pager is rebuilt before the superclass call.
        initPlayerPager(intent)
        super.onNewIntent(intent)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration?) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        if (!SdkStateHolder.isSdkInitialized) {
            finish()
            return
        }

        if (isRecreatedAfterProcessDeath) {
            finish()
            return
        }

        // Leaving PiP while the activity is only CREATED is treated as the PiP window being
        // dismissed, so state is cleared and the activity finishes.
        if (lifecycle.currentState == Lifecycle.State.CREATED) {
            storyBlockCommander?.onStoryBlockFullScreenChanged(false)
            fullscreenStateController?.setFullscreen(null)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!SdkStateHolder.isSdkInitialized) {
            finish()
            return
        }

        if (isRecreatedAfterProcessDeath) {
            finish()
            return
        }

        // Run on every resume, after the same validity checks as onCreate.
        hideSystemNavigationUI()
    }

    companion object {
        private const val SELECTED_INDEX = "selected_index"
        private const val EMBED_INSTANCE_ID_ARG = "embed_instance_id_arg"
        private const val ENTRY_POINT_ARG = "entry_point_arg"

        fun getIntent(
            context: Context,
            parentScopeId: String,
            embedInstanceId: String,
            entryPoint: EntryPoint,
            selectedIndex: Int,
        ): Intent {
            // NEW_TASK lets callers start this from a non-activity context.
            val playerActivity = Intent(context, PlayerActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                .putExtra(EMBED_INSTANCE_ID_ARG, embedInstanceId)
                .putExtra(SELECTED_INDEX, selectedIndex)
                .putExtra(ENTRY_POINT_ARG, entryPoint)
            return playerActivity
        }

        fun getIntentForReorderToFront(context: Context): Intent {
            // Carries no scope or embed id; if this creates a new instance, onCreate finishes it,
            // and an existing instance is only brought to the front.
            val playerActivity = Intent(context, PlayerActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra(ENTRY_POINT_ARG, EntryPoint.REORDER_TO_FRONT)
            return playerActivity
        }
    }

    /**
     * Passed as a Serializable intent extra and read back with getSerializableExtraCompat.
     */
    enum class EntryPoint {
        FEED_VIEW,
        DEEP_LINK,
        STORY_BLOCK,
        REORDER_TO_FRONT,
    }
}
