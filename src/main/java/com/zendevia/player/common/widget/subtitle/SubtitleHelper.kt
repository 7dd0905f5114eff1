/*
 * Keeps the player's subtitle choices in one observable state and saves the live-caption switch
 * and the chosen language in key-value storage. The constructor seeds the state from storage. Each
 * setter copies the current state with one field changed, pushes it to the flow, then writes to
 * storage, and the getters read back from the flow. The current video's subtitle locales are kept
 * apart from the state and only supply a default locale.
 */
package com.zendevia.player.common.widget.subtitle

import android.content.Context
import android.view.accessibility.CaptioningManager
import com.zendevia.common.video.VideoSubtitle
import com.zendevia.storage.KeyValueStorage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class SubtitleHelper(
    private val context: Context,
    private val keyValueStorage: KeyValueStorage,
) {

    private val _subtitleStateFlow = MutableStateFlow(
        SubtitleState(),
    )
    /**
     * Replaced as a whole by setSubtitleLocales; entries are nullable because they come straight
     * from each subtitle's locale.
     */
    private var subtitleLocales = mutableListOf<String?>()

    init {
        val isLiveCaptionOn = latestLiveCaptionState
        val currentSubtitleLanguage = latestSelectedSubtitleLanguage
        // On first run nothing is stored, so the language reads as "en" and this is false; after
        // setDefaultSubtitleLanguage(true) the stored value is "default", so the next helper
        // starts with this true.
        val isDefaultEnabled = currentSubtitleLanguage == FALLBACK_SUBTITLE_LANGUAGE
        // Captioning starts as enabled from the constant, not from the system captioning setting.
        _subtitleStateFlow.value = SubtitleState(
            currentSubtitleLanguage = currentSubtitleLanguage,
            isCaptioningEnabled = IS_CAPTIONS_ENABLED,
            isLiveCaptionOn = isLiveCaptionOn,
            isDefaultEnabled = isDefaultEnabled,
        )
    }

    /**
     * First locale from the last setSubtitleLocales call; null before any call, for an empty list,
     * or when that subtitle has no locale.
     */
    val subtitleDefaultLocale: String?
        get() = subtitleLocales.getOrNull(0)

    /**
     * Reading this has a side effect: it copies the system captioning setting into the state flow
     * before returning it.
     */
    private val isSystemCaptionEnabled: Boolean
        get() {
            val isEnabled = context.isSystemCaptionEnabled()
            _subtitleStateFlow.value = _subtitleStateFlow.value.copy(isCaptioningEnabled = isEnabled)
            return isEnabled
        }

    val subtitleStateFlow: StateFlow<SubtitleState>
        get() = _subtitleStateFlow

    fun setSubtitleLocales(subtitles: List<VideoSubtitle>) {
        subtitleLocales = subtitles.map { it.locale }.toMutableList()
    }

    fun setCurrentLiveCaptionState(isLiveCaptionOn: Boolean) {
        _subtitleStateFlow.value = _subtitleStateFlow.value.copy(isLiveCaptionOn = isLiveCaptionOn)
        // save current live caption state
        saveLatestLiveCaptionState(isLiveCaptionOn)
    }

    fun getLiveCaptionState(): Boolean {
        return _subtitleStateFlow.value.isLiveCaptionOn
    }

    fun setCurrentSubtitleLanguage(language: String?) {
        _subtitleStateFlow.value = _subtitleStateFlow.value.copy(currentSubtitleLanguage = language)
        // save current selected subtitle language
        saveLatestSelectedSubtitleLanguage(language)
    }

    fun getCurrentSubtitleLanguage(): String? {
        return _subtitleStateFlow.value.currentSubtitleLanguage
    }

    /**
     * Passing false only clears the flag; the previously stored language is left unchanged.
     */
    fun setDefaultSubtitleLanguage(isDefault: Boolean) {
        _subtitleStateFlow.value = _subtitleStateFlow.value.copy(isDefaultEnabled = isDefault)
        if (isDefault) {
            // save current default subtitle language
            saveLatestSelectedSubtitleLanguage(FALLBACK_SUBTITLE_LANGUAGE)
        }
    }

    private val latestLiveCaptionState: Boolean
        get() = keyValueStorage.getBoolean(LATEST_LIVE_CAPTION_STATE, false)

    private fun saveLatestLiveCaptionState(isLiveCaptionOn: Boolean) {
        keyValueStorage.setValue(LATEST_LIVE_CAPTION_STATE, isLiveCaptionOn)
    }

    /**
     * Returns "en" when no language has been saved yet.
     */
    private val latestSelectedSubtitleLanguage: String
        get() = keyValueStorage.getString(LATEST_SELECTED_SUBTITLE_LANGUAGE, DEFAULT_SUBTITLE_LANGUAGE)

    private fun saveLatestSelectedSubtitleLanguage(language: String?) {
        keyValueStorage.setValue(LATEST_SELECTED_SUBTITLE_LANGUAGE, language)
    }

    companion object {
        private const val LATEST_LIVE_CAPTION_STATE = "LATEST_LIVE_CAPTION_STATE"
        private const val LATEST_SELECTED_SUBTITLE_LANGUAGE = "LATEST_SELECTED_SUBTITLE_LANGUAGE"
        private const val DEFAULT_SUBTITLE_LANGUAGE = "en"
        private const val FALLBACK_SUBTITLE_LANGUAGE = "default"
        private const val IS_CAPTIONS_ENABLED = true
    }

    data class SubtitleState(
        val currentSubtitleLanguage: String? = null,
        val isCaptioningEnabled: Boolean = false,
        val isLiveCaptionOn: Boolean = false,
        val isDefaultEnabled: Boolean = true,
    )

    private fun Context.isSystemCaptionEnabled(): Boolean {
        val captioningManager = getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager
        return captioningManager.isEnabled
    }
}
