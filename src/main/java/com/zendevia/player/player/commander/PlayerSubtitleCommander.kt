package com.zendevia.player.player.commander

interface PlayerSubtitleCommander {
    fun changeSubtitleVisibility(isVisible: Boolean)

    /**
     * Prefers subtitles in language; true when the selected text track is now in that language.
     */
    fun changeSubtitleLanguage(language: String): Boolean
}
