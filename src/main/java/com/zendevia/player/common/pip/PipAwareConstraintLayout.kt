package com.zendevia.player.common.pip

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import kotlinx.coroutines.launch

/**
 * Holds a page's overlays: they hide while the page's embed is in picture-in-picture, where only
 * the video shows, and come back when it leaves.
 */
class PipAwareConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    fun init(embedInstanceId: String) {
        val pipObservable = GlobalDiScope.provide(createKey("", PipObservable::class.java), ParametersHolder())!!
        val lifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        lifecycleOwner.lifecycleScope.launch {
            pipObservable.isInPipModeStateFlow().collect {
                isVisible = !pipObservable.isInPipMode(embedInstanceId)
            }
        }
    }
}
