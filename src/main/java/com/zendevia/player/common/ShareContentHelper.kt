/*
 * Builds a plain-text send intent from a share model and launches it through the system chooser,
 * started from the activity the helper holds.
 */
package com.zendevia.player.common

import android.app.Activity
import android.content.Intent

internal class ShareContentHelper(private val activity: Activity) {

    fun share(model: ShareContentModel) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = SHARE_TYPE_PLAIN_TEXT;
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        // The model's desc becomes the subject and content the body, while title only labels the
        // chooser.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, model.desc)
        shareIntent.putExtra(Intent.EXTRA_TEXT, model.content)
        activity.startActivity(Intent.createChooser(shareIntent, model.title))
    }

    data class ShareContentModel(
        val title: String,
        val content: String,
        val desc: String
    )

    companion object {
        private const val SHARE_TYPE_PLAIN_TEXT = "text/plain"
    }
}
