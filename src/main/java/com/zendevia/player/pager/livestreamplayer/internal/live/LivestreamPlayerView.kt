/*
 * Custom frame layout that inflates a fixed layout into itself and gives simple control over three
 * of its children: a scene container for added views, a progress spinner and a debug text label.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zendevia.uikit.R

class LivestreamPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val scene: FrameLayout

    private val progress: ProgressBar

    private val debugText: TextView

    fun addToScene(view: View) {
        scene.addView(view)
    }

    fun clearScene() {
        scene.removeAllViews()
    }

    fun hideProgress() {
        progress.visibility = View.GONE
    }

    /**
     * A null text hides the label, while any non-null string, even an empty one, shows it.
     */
    fun setDebugText(text: String?) {
        debugText.visibility = if (text != null) View.VISIBLE else View.GONE
        debugText.text = text
    }

    fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    /**
     * The three fields have no initializer and get their values here. With attachToRoot set to
     * true, inflate returns this view, so the lookups search the freshly attached layout.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.fw__livestream_player_view, this, true)
        scene = view.findViewById(R.id.scene)
        progress = view.findViewById(R.id.progress)
        debugText = view.findViewById(R.id.debug_text)
    }
}
