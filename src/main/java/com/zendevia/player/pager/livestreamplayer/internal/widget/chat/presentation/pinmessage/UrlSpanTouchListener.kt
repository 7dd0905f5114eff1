/*
 * Makes URL spans in a text view tappable by mapping each touch to a character offset in the given
 * spannable. Pressing a link selects its range, releasing opens it, and touching elsewhere clears
 * the selection. The spannable must be the text the widget shows, since offsets from the widget's
 * layout index into it.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

import android.annotation.SuppressLint
import android.text.Selection
import android.text.Spannable
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

internal class UrlSpanTouchListener(private val spannable: Spannable) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(widget: View, event: MotionEvent): Boolean {
        val action = event.action
        var result = false
        if (widget is TextView) {
            when (action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                    // Turns the touch point into layout coordinates by removing padding and adding
                    // scroll; x 120 with left padding 20 and scrollX 0 gives 100.
                    val x = (event.x.toInt() - widget.totalPaddingLeft) + widget.scrollX
                    val y = (event.y.toInt() - widget.totalPaddingTop) + widget.scrollY
                    val line = widget.layout.getLineForVertical(y)
                    val off = widget.layout.getOffsetForHorizontal(line, x.toFloat())
                    // A zero-width range at off returns the spans covering that character, and
                    // only the first is used.
                    val link = spannable.getSpans(off, off, URLSpan::class.java)
                    if (link.isNotEmpty()) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget)
                        } else {
                            Selection.setSelection(
                                spannable,
                                spannable.getSpanStart(link[0]),
                                spannable.getSpanEnd(link[0]),
                            )
                        }
                        result = true
                    } else {
                        Selection.removeSelection(spannable)
                    }
                }
            }
        }
        // Returns true only when a link was hit, so other touches, including move and cancel, go
        // to the view's default handling.
        return result
    }
}
