/*
 * Drives an option menu sheet for one feed element. At construction it builds a fixed UiState from
 * the element and the display flags, passes the element's subtitle locales to SubtitleHelper,
 * pauses the current player and starts watching picture-in-picture so the sheet closes when it
 * turns on. The view sends UiEvents to onUiEvent, which updates the player, SubtitleHelper and the
 * held menu item lists, then emits one UiAction. The item lists are filled only by
 * OnOptionMenuClicked, so menu actions sent before it carry empty lists. When the view model is
 * cleared, the current player resumes.
 */
package com.zendevia.player.pager.optionmenu.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.feed.Streamable
import com.zendevia.common.feed.Video
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.share.ShareCurrentContentUseCase
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.utility.SingleEventFlow
import com.zendevia.viewoptions.LogoConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class OptionMenuSheetViewModel(
    feedElement: FeedElement,
    showFireworkLogo: Boolean,
    showShareButton: Boolean,
    showCaption: Boolean,
    logoConfig: LogoConfig,
    private val brandUrl: String,
    private val shareCurrentContentUseCase: ShareCurrentContentUseCase,
    private val playerOrchestrator: PlayerOrchestrator,
    private val subtitleHelper: SubtitleHelper,
    private val pipObservable: PipObservable,
    private val showSubtitle: Boolean,
) : ViewModel() {
    /**
     * Inputs from the sheet. onUiEvent uses a when expression over them, so every subtype added
     * here needs a branch there.
     */
    sealed interface UiEvent {
        object OnBrandingLogoClicked : UiEvent
        object OnShareButtonClicked : UiEvent
        /**
         * The item lists are appended to the lists held by the view model and are not cleared
         * first.
         */
        data class OnOptionMenuClicked(
            val optionMenuItems: List<OptionMenuSelectionItem>,
            val subtitleItems: List<OptionMenuSelectionItem>,
        ) : UiEvent

        data class OnSubtitleLanguageChanged(
            val language: String
        ) : UiEvent

        data class OnSubtitleVisibilityChanged(
            val isVisible: Boolean
        ) : UiEvent

        data class OnLiveCaptionOptionChanged(
            val isVisible: Boolean
        ) : UiEvent

        /** Go back to MenuOptions */
        data class OnBackButtonClicked(val screenType: OptionMenuScreenType) : UiEvent

        /** Go to the subtitle details */
        object OnSubtitleSelectionClicked : UiEvent

        object OnEmptyAreaClicked : UiEvent

        object OnSubtitleDefaultClicked : UiEvent
    }

    /**
     * Outputs sent through uiActionsFlow. A share click produces no action.
     */
    sealed interface UiAction {
        object Close : UiAction
        data class OpenUrl(val shareUrl: String) : UiAction
        /**
         * The items are the view model's own mutable lists, not copies, so later item updates
         * reach lists already sent.
         */
        data class MenuSelection(
            val items: List<OptionMenuSelectionItem>,
            val nextScreen: OptionMenuScreenType
        ) :
            UiAction
    }

    /**
     * Built once in init; no code here replaces the value afterward.
     */
    data class UiState(
        val caption: String,
        val isCaptionVisible: Boolean,
        val shareUrl: String,
        val isPoweredByVisible: Boolean,
        val isShareButtonVisible: Boolean,
        val isSubtitleButtonVisible: Boolean,
        val isLiveCaption: Boolean,
        val isLogoVisible: Boolean,
        val logoUrl: String,
    )

    /**
     * Emitted with tryEmit from both onUiEvent and the picture-in-picture collector.
     */
    internal val _uiActionsFlow = SingleEventFlow<UiAction>()
    /**
     * Menu items whose LIVE_CAPTION and SUBTITLE entries are updated in place.
     */
    private var optionMenuItems: MutableList<OptionMenuSelectionItem> = mutableListOf()
    /**
     * Items for the subtitle details screen; LIVE_CAPTION_OPTION entries are updated in place.
     */
    private var subtitleSelectionsItems: MutableList<OptionMenuSelectionItem> = mutableListOf()
    private val _uiStatesFlow: MutableStateFlow<UiState>

    val uiActionsFlow: SharedFlow<UiAction> = _uiActionsFlow

    val uiStatesFlow: StateFlow<UiState>
        get() = _uiStatesFlow

    init {
        // Example: a Streamable from the AGORA provider whose status is not REPLAY gives true. The
        // same element in REPLAY gives false.
        val isLiveCaption = feedElement is Streamable &&
            feedElement.providerInfo.name == LivestreamProvider.AGORA &&
            feedElement.status != LivestreamStatus.REPLAY
        // A Video needs subtitles. Both livestream types also accept live captions. Every case
        // also needs showSubtitle, and ads never show the button.
        val isSubtitleVisible = when (feedElement) {
            is Video -> feedElement.videoSubtitles.isNotEmpty() && showSubtitle
            is Livestream -> (isLiveCaption || feedElement.videoSubtitles.isNotEmpty()) && showSubtitle
            is ShowroomLivestream -> (isLiveCaption || feedElement.videoSubtitles.isNotEmpty()) && showSubtitle
            is BetweenVideoAd -> false
        }
        // A missing share URL or logo becomes an empty string, and the logo shows only if the
        // element has one and logoConfig allows it.
        val uiState = UiState(
            shareUrl = feedElement.shareUrl ?: "",
            caption = feedElement.caption,
            isCaptionVisible = showCaption,
            isPoweredByVisible = showFireworkLogo,
            isShareButtonVisible = showShareButton,
            isSubtitleButtonVisible = isSubtitleVisible,
            isLiveCaption = isLiveCaption,
            isLogoVisible = feedElement.logo != null && logoConfig.showLogo,
            logoUrl = feedElement.logo ?: ""
        )
        // Assigned here because the val field has no initializer.
        _uiStatesFlow = MutableStateFlow(uiState)
        saveSubtitleList(feedElement)
        // Pauses playback while the sheet is open; onCleared resumes it.
        pauseCurrentPlayer()

        // Runs until viewModelScope is cancelled when the view model is cleared. Only a true value
        // emits Close; false is ignored.
        viewModelScope.launch {
            pipObservable.isInPipModeStateFlow().collect { isPipActivated ->
                if (isPipActivated) {
                    _uiActionsFlow.tryEmit(
                        OptionMenuSheetViewModel.UiAction.Close
                    )
                }
            }
        }
    }

    override fun onCleared() {
        // Resumes whichever player is current at clearing time, which may differ from the one
        // paused in init.
        playCurrentPlayer()
        super.onCleared()
    }

    @Suppress("CyclomaticComplexMetric", "LongMethod")
    fun onUiEvent(event: UiEvent) {
        // The when expression yields the action to emit. The share branch returns early, so
        // nothing is emitted for it.
        _uiActionsFlow.tryEmit(
            when (event) {
                is UiEvent.OnSubtitleVisibilityChanged -> {
                    // Turns off the default flag and clears the language before setting
                    // visibility. The item's language then falls back to whatever SubtitleHelper
                    // reports.
                    subtitleHelper.setDefaultSubtitleLanguage(false)
                    changeSubtitleLanguage("")
                    changeSubtitleVisibility(event.isVisible)
                    UiAction.MenuSelection(optionMenuItems, OptionMenuScreenType.MENUS)
                }

                is UiEvent.OnOptionMenuClicked -> {
                    optionMenuItems.addAll(event.optionMenuItems)
                    subtitleSelectionsItems.addAll(event.subtitleItems)
                    // Item state is synced from SubtitleHelper only when the subtitle button is
                    // shown; live captions and language selection are handled separately.
                    if (_uiStatesFlow.value.isSubtitleButtonVisible) {
                        if (_uiStatesFlow.value.isLiveCaption) {
                            updateCurrentLiveCaptionState()
                        } else {
                            updateCurrentSelectedLanguage()
                        }
                    }

                    UiAction.MenuSelection(optionMenuItems, OptionMenuScreenType.MENUS)
                }

                is UiEvent.OnBackButtonClicked -> {
                    // Back from SUBTITLE_DETAILS returns to the menu list; back from any other
                    // screen closes the sheet.
                    when (event.screenType) {
                        OptionMenuScreenType.SUBTITLE_DETAILS -> {
                            UiAction.MenuSelection(optionMenuItems, OptionMenuScreenType.MENUS)
                        }
                        else -> {
                            UiAction.Close
                        }
                    }
                }

                UiEvent.OnEmptyAreaClicked -> UiAction.Close

                UiEvent.OnSubtitleSelectionClicked -> {
                    UiAction.MenuSelection(
                        subtitleSelectionsItems,
                        OptionMenuScreenType.SUBTITLE_DETAILS
                    )
                }

                UiEvent.OnBrandingLogoClicked -> {
                    UiAction.OpenUrl(brandUrl)
                }

                UiEvent.OnShareButtonClicked -> {
                    // Sharing is delegated to the use case and no UI action follows.
                    shareCurrentContentUseCase()
                    return
                }

                is UiEvent.OnLiveCaptionOptionChanged -> {
                    // Updates SubtitleHelper and then syncs the items from its state, so the items
                    // show what the helper reports.
                    changeLiveCaptionVisibility(event.isVisible)
                    UiAction.MenuSelection(optionMenuItems, OptionMenuScreenType.MENUS)
                }

                is UiEvent.OnSubtitleLanguageChanged -> {
                    // Picking a language also forces subtitles visible and clears the default
                    // flag.
                    subtitleHelper.setDefaultSubtitleLanguage(false)
                    changeSubtitleLanguage(event.language)
                    changeSubtitleVisibility(true)
                    UiAction.MenuSelection(optionMenuItems, OptionMenuScreenType.MENUS)
                }

                UiEvent.OnSubtitleDefaultClicked -> {
                    // Marks the SUBTITLE items as default and turns the helper's default on before
                    // making subtitles visible.
                    updateSubtitleDefaultState(true)
                    changeSubtitleVisibility(true)
                    UiAction.MenuSelection(optionMenuItems, OptionMenuScreenType.MENUS)
                }
            }
        )
    }

    private fun changeLiveCaptionVisibility(isVisible: Boolean) {
        subtitleHelper.setCurrentLiveCaptionState(isVisible)
        updateCurrentLiveCaptionState()
    }

    /**
     * Sets the player, then SubtitleHelper, then the items. A missing current player skips only
     * the player step.
     */
    private fun changeSubtitleLanguage(language: String) {
        playerOrchestrator.currentPlayer?.changeSubtitleLanguage(language)
        subtitleHelper.setCurrentSubtitleLanguage(language)
        updateCurrentSelectedLanguage(language)
    }

    private fun changeSubtitleVisibility(isVisible: Boolean) {
        playerOrchestrator.currentPlayer?.changeSubtitleVisibility(isVisible)
    }

    private fun pauseCurrentPlayer() {
        playerOrchestrator.currentPlayer?.pause()
    }

    private fun playCurrentPlayer() {
        playerOrchestrator.currentPlayer?.resume()
    }

    /**
     * Only Video passes its subtitles. Livestreams pass an empty list even though their subtitles
     * count toward button visibility in init.
     */
    private fun saveSubtitleList(element: FeedElement) {
        val locales = when (element) {
            is Video -> element.videoSubtitles
            is BetweenVideoAd,
            is Livestream,
            is ShowroomLivestream -> emptyList()
        }
        subtitleHelper.setSubtitleLocales(locales)
    }

    /**
     * Copies the helper's live caption state to the matching item types in both lists.
     */
    private fun updateCurrentLiveCaptionState() {
        val liveCaptionState = subtitleHelper.getLiveCaptionState()
        optionMenuItems.forEach { item ->
            if (item.type == MoreOptionsType.LIVE_CAPTION) {
                item.isEnabled = liveCaptionState
            }
        }
        subtitleSelectionsItems.forEach { item ->
            if (item.type == MoreOptionsType.LIVE_CAPTION_OPTION) {
                item.isEnabled = liveCaptionState
            }
        }
    }

    /**
     * Example: "fr" is used as given; null or "" falls back to the helper's current language, and
     * a null result there becomes "". The default flag is read from the helper's state flow.
     */
    private fun updateCurrentSelectedLanguage(language: String? = null) {
        val selectedLanguage = if (language.isNullOrEmpty()) {
            currentSubtitleLanguage
        } else {
            language
        }
        optionMenuItems.forEach { item ->
            if (item.type == MoreOptionsType.SUBTITLE) {
                item.language = selectedLanguage ?: ""
                item.isDefault = subtitleHelper.subtitleStateFlow.value.isDefaultEnabled
            }
        }
    }

    /**
     * Sets the item flag directly, then updates the helper's default setting.
     */
    private fun updateSubtitleDefaultState(isDefault: Boolean) {
        optionMenuItems.forEach { item ->
            if (item.type == MoreOptionsType.SUBTITLE) {
                item.isDefault = isDefault
            }
        }
        subtitleHelper.setDefaultSubtitleLanguage(true)
    }

    /**
     * Read fresh from SubtitleHelper on each access; not cached.
     */
    private val currentSubtitleLanguage: String?
        get() = subtitleHelper.getCurrentSubtitleLanguage()
}
