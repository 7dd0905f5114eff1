/*
 * Base activity that connects Android picture-in-picture callbacks to a PipController taken from
 * the activity's DI scope. On start and on a new intent it registers the active player, built from
 * embedInstanceId and isPipEnabledForActivePlayer, and pushes fresh PiP params. It reports mode
 * changes to the controller and removes the player on stop. In onCreate, coroutines collect
 * controller events: enter requests open PiP and close requests finish the activity. Each callback
 * first finishes if the SDK is uninitialized and returns early when the recreation flag is set, so
 * those paths never reach the controller.
 */
package com.zendevia.player.common.pip

import android.app.PictureInPictureParams
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Rational
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.SdkStateHolder
import com.zendevia.di.android.ScopeAwareActivity
import com.zendevia.di.functions.isScopeValid
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.common.internal.pip.PipController
import com.zendevia.player.common.pip.model.PipPlayer

abstract class PipSupportFragmentActivity : ScopeAwareActivity() {

    /**
     * Only onCreate sets this, when the parent scope id from the intent is not valid; subclasses
     * can read it to skip their own setup.
     */
    var isRecreatedAfterProcessDeath: Boolean = false
        private set

    // Resolved from the activity's DI scope on first use
    private val pipController: PipController by lazy {
        val key = createKey("", PipController::class.java)
        // A missing binding turns into an IllegalStateException on first access, so any callback
        // that touches pipController fails loudly rather than getting null.
        val instance = scope.provideOrNull(key, ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${PipController::class.java}")
        instance as PipController
    }
    /**
     * Reading this also resolves pipController, so it needs the same valid scope.
     */
    val resumePlayerEventFlow by lazy { pipController.getResumePlayerEventFlow() }

    /**
     * Width to height of 9:16, a portrait window.
     */
    private val rational: Rational
        get() = Rational(9, 16)

    /**
     * Rebuilt on every read, so the auto-enter flag follows the current isPipAllowed answer.
     */
    private val pipParams: PictureInPictureParams
        get() = PictureInPictureParams.Builder()
            .setAspectRatio(rational).apply {
                // setAutoEnterEnabled exists only on API 31 and later; older versions enter
                // through onUserLeaveHint.
                if (Build.VERSION.SDK_INT >= 31) {
                    setAutoEnterEnabled(pipController.isPipAllowed())
                }
            }.build()

    abstract val embedInstanceId: String?

    abstract val isPipEnabledForActivePlayer: Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        } else if (!intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG").orEmpty().isScopeValid()) {
            // Without the bound parent scope of its intent the activity was recreated after process
            // death (its own scope is bound by the subclass after this onCreate). The flag
            // makes every later callback return early, since pipController could not be resolved.
            isRecreatedAfterProcessDeath = true
            finish()
            return
        }

        // launchWhenCreated runs these collectors only while the lifecycle is at least CREATED and
        // cancels them when it is destroyed.
        lifecycleScope.launchWhenCreated {
            pipController.getEnterPipEventFlow().collect {
                enterPipMode()
            }
        }

        lifecycleScope.launchWhenCreated {
            pipController.getClosePipEventFlow().collect {
                finish()
            }
        }
        // Runs once and is not repeated if isPipAllowed changes later; onStart and onNewIntent
        // push params again.
        lifecycleScope.launchWhenCreated {
            if (pipController.isPipAllowed()) {
                setPipParams()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        } else if (isRecreatedAfterProcessDeath) {
            return
        }
        setupPip()
        setPipParams()
    }

    override fun onPictureInPictureModeChanged(isInPipMode: Boolean, newConfig: Configuration?) {
        // The framework can pass null here, so the current resources configuration is used in its
        // place.
        super.onPictureInPictureModeChanged(isInPipMode, newConfig ?: resources.configuration)
        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        } else if (isRecreatedAfterProcessDeath) {
            return
        }
        pipController.updateIsInPipMode(isInPipMode)
    }

    override fun onStart() {
        super.onStart()
        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        } else if (isRecreatedAfterProcessDeath) {
            return
        }
        setupPip()
        setPipParams()
        // Brings the controller in line with the real mode when the activity becomes visible
        // again.
        pipController.updateIsInPipMode(isInPictureInPictureMode)
    }

    override fun onStop() {
        super.onStop()
        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        } else if (isRecreatedAfterProcessDeath) {
            return
        }
        // Pairs with setupPip in onStart: the player is registered only while the activity is
        // started.
        pipController.removeActivePlayer()
    }

    override fun onUserLeaveHint() {
        if (!SdkStateHolder.isSdkInitialized()) {
            finish()
            return
        } else if (isRecreatedAfterProcessDeath) {
            return
        }
        if (!pipController.isPipAllowed()) {
            return
        }

        //Before S we use onUserLeaveHint() for PiP mode entering on Home button intent
        //Since S a new mechanism, auto-PiP, is introduced
        if (Build.VERSION.SDK_INT < 31) {
            enterPictureInPictureMode(pipParams)
        }
        super.onUserLeaveHint()
    }

    /**
     * When skip is true the update is dropped and the controller keeps its previous status.
     */
    fun updatePlayerState(isPlaying: Boolean, status: String, skip: Boolean) {
        if (skip) {
            return
        }
        pipController.updatePlayerStatus(isPlaying, status)
    }

    /**
     * Returns whether the system entered PiP; the enter event collector ignores this result.
     */
    internal fun enterPipMode(): Boolean = enterPictureInPictureMode(pipParams)

    private fun setPipParams() {
        setPictureInPictureParams(pipParams)
    }

    private fun setupPip() {
        // embedInstanceId may be null, and it is passed through unchanged.
        val player = PipPlayer(embedInstanceId, isPipEnabledForActivePlayer)
        pipController.setActivePlayer(player)
    }
}
