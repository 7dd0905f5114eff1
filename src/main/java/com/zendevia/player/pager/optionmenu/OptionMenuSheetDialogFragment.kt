/*
 * Shows a translucent sheet of player options (share, subtitles or live captions) for one feed
 * element, styled from the player mode and the configured action-button options. newInstance packs
 * the arguments, and onViewCreated unpacks them and builds the view model from the DI scope with
 * the feed element and a logo URL. Each collected UI state rebuilds the menu lists and sends them
 * back as an OnOptionMenuClicked event, and the view model's MenuSelection action then fills the
 * adapter and restyles the card, dividers and back button. Adapter, back-button, logo and
 * empty-area clicks are forwarded as UiEvents, and the OpenUrl and Close actions open a link or
 * dismiss the sheet.
 */
package com.zendevia.player.pager.optionmenu

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.PlayerMode
import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.ShowroomLivestream
import com.zendevia.common.feed.Video
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.openUrl
import com.zendevia.common.dpToPx
import com.zendevia.common.video.VideoSubtitle
import com.zendevia.common.widget.Shape
import com.zendevia.di.android.ScopeAwareDialogFragment
import com.zendevia.di.android.summonFactory
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.createKey
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.imageloading.ImageViewShape
import com.zendevia.player.common.makeFullScreen
import com.zendevia.player.common.widget.more.MoreOptionsViewHelper
import com.zendevia.player.pager.databinding.FwPlayerPagerFragmentOptionMenuSheetBinding
import com.zendevia.player.pager.optionmenu.internal.MoreOptionsType
import com.zendevia.player.pager.optionmenu.internal.OptionMenuSelectionItem
import com.zendevia.player.pager.optionmenu.internal.OptionMenuSheetViewModel
import com.zendevia.utility.setOnSingleClick
import com.zendevia.viewoptions.PlayerOption
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import java.io.Serializable
import kotlinx.coroutines.launch

/**
 * Acts as the adapter's click listener, so each row callback below turns into a view model
 * UiEvent.
 */
internal class OptionMenuSheetDialogFragment :
    ScopeAwareDialogFragment(),
    OptionMenuAdapter.OnMoreOptionItemClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws a
     * NullPointerException if it is read outside that window.
     */
    private var _binding: FwPlayerPagerFragmentOptionMenuSheetBinding? = null
    /**
     * Assigned in onViewCreated, so a listener callback arriving before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: OptionMenuSheetViewModel
    override val scope: DiScope = getShareDialogFragmentScope()
    /**
     * Copied from the arguments in onViewCreated and read on every onResume.
     */
    private var requestAccessibilityFocus: Boolean = false

    // Dependencies are resolved lazily from this fragment's DI scope
    private val localeProvider: LocaleProvider by SynchronizedLazyImpl({
        // Resolved from this fragment's scope on first access; when the scope has no
        // LocaleProvider, error() throws an IllegalStateException naming the type.
        scope.provideOrNull(createKey("", LocaleProvider::class.java), ParametersHolder()) as LocaleProvider?
            ?: error("No value found for type ${LocaleProvider::class.java}")
    }, null)
    private val playerOption: PlayerOption by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", PlayerOption::class.java), ParametersHolder()) as PlayerOption?
            ?: error("No value found for type ${PlayerOption::class.java}")
    }, null)

    /**
     * Built on first access, which also triggers resolution of localeProvider and playerOption;
     * the first access is when the adapter is attached in onViewCreated.
     */
    private val adapter: OptionMenuAdapter by lazy {
        OptionMenuAdapter(
            locale = localeProvider.locale,
            onMoreOptionItemClickListener = this,
            actionButtonOption = playerOption.actionButtonOption
        )
    }
    private val binding get() = _binding!!

    private val moreOptionsViewHelper: MoreOptionsViewHelper by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", MoreOptionsViewHelper::class.java), ParametersHolder()) as MoreOptionsViewHelper?
            ?: error("No value found for type ${MoreOptionsViewHelper::class.java}")
    }, null)
    private val imageLoader: ImageLoader by SynchronizedLazyImpl({
        scope.provideOrNull(createKey("", ImageLoader::class.java), ParametersHolder()) as ImageLoader?
            ?: error("No value found for type ${ImageLoader::class.java}")
    }, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A translucent theme with no title bar leaves all visible background to the container
        // drawables chosen in onViewCreated.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FwPlayerPagerFragmentOptionMenuSheetBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // The binding is cleared before the helper is told the menu is hidden, which mirrors the
        // isVisible = true call made in onViewCreated.
        _binding = null
        moreOptionsViewHelper.onMoreOptionsVisibilityChanged(isVisible = false)
        super.onDestroyView()
    }

    /**
     * Like the other listener overrides, this only forwards the change to the view model; any
     * state change comes back through the flows.
     */
    override fun onLiveCaptionOptionChanged(isLiveCaptionEnabled: Boolean) = viewModel.onUiEvent(
        OptionMenuSheetViewModel.UiEvent.OnLiveCaptionOptionChanged(
            isLiveCaptionEnabled
        )
    )

    override fun onResume() {
        super.onResume()
        // When requested, accessibility focus moves to the caption on every resume, not only on
        // the first one.
        if (requestAccessibilityFocus) {
            binding.tvCaption.performAccessibilityAction(
                AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                null
            )
        }
    }

    override fun onShareItemClick() = viewModel.onUiEvent(OptionMenuSheetViewModel.UiEvent.OnShareButtonClicked)

    override fun onSubtitleChangeLanguage(text: String) = viewModel.onUiEvent(
        OptionMenuSheetViewModel.UiEvent.OnSubtitleLanguageChanged(
            text
        )
    )

    override fun onSubtitleDefault() =
        viewModel.onUiEvent(OptionMenuSheetViewModel.UiEvent.OnSubtitleDefaultClicked)

    override fun onSubtitleItemClick() =
        viewModel.onUiEvent(OptionMenuSheetViewModel.UiEvent.OnSubtitleSelectionClicked)

    /**
     * Turning subtitles off is sent as a visibility change rather than as a language selection.
     */
    override fun onSubtitleOff() = viewModel.onUiEvent(
        OptionMenuSheetViewModel.UiEvent.OnSubtitleVisibilityChanged(
            false
        )
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The full-screen root is excluded from the accessibility tree, so screen readers visit
        // its children instead of the empty-area click target.
        ViewCompat.setImportantForAccessibility(binding.root, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)
        moreOptionsViewHelper.onMoreOptionsVisibilityChanged(isVisible = true)

        // API 33 and above use the typed getSerializable overload, older versions the deprecated
        // one; a missing argument throws IllegalArgumentException, and an object that is not a
        // FeedElement fails the final cast with ClassCastException.
        val feedElement: FeedElement = (arguments?.run {
            val element = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable(FEED_ELEMENT_ARG, Serializable::class.java)
            } else {
                @Suppress("DEPRECATION")
                getSerializable(FEED_ELEMENT_ARG) as? Serializable
            }
            element
        } ?: throw IllegalArgumentException("Cannot proceed without feed element!")) as FeedElement

        // Defaults to false when there are no arguments or the key is absent.
        requestAccessibilityFocus = arguments?.getBoolean(REQUEST_ACCESSIBILITY_FOCUS_ARG, false) ?: false

        val playerModePattern: PlayerMode = (arguments?.run {
            val playerModeArg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable(PLAYER_MODE_ARG, Serializable::class.java)
            } else {
                @Suppress("DEPRECATION")
                getSerializable(PLAYER_MODE_ARG) as? Serializable
            }
            playerModeArg
        } ?: throw IllegalArgumentException("Cannot proceed without player mode!")) as PlayerMode
        // FIT_MODE gets the rounded fit-mode background clipped to its outline; every other mode
        // gets the full-bleed background and is stretched by makeFullScreen.
        if (playerModePattern == PlayerMode.FIT_MODE) {
            binding.container.setBackgroundResource(com.zendevia.uikit.R.drawable.fw__bg_player_share_sheet_fit_mode)
            binding.container.clipToOutline = true
        } else {
            binding.container.setBackgroundResource(com.zendevia.uikit.R.drawable.fw__bg_player_share_sheet_fullbleed)
            binding.container.makeFullScreen()
        }

        val logoUrl = getString(com.zendevia.player.common.R.string.fw_player_common__firework_branding_logo_url)
        // The feed element and logo URL are handed to the view model factory in this order.
        val parameters = ParametersHolder(
            listOf(
                DiParameter(feedElement),
                DiParameter(logoUrl)
            )
        )
        val key = createKey("", OptionMenuSheetViewModel::class.java)
        val factory = summonFactory(key, parameters) as ViewModelProvider.Factory
        // The view model is keyed by its class key combined with this scope's id, so
        // ViewModelProvider returns the same instance for that key while this fragment's store
        // lives.
        viewModel = ViewModelProvider(this, factory)
            .get(getViewModelKey(key, scope.scopeId), OptionMenuSheetViewModel::class.java)
        // The adapter is attached before the flows are collected, so the first MenuSelection
        // action already has a list to fill.
        binding.moreOptionsContainer.menuRecyclerView.adapter = adapter
        observeUiActionFlow()
        observeUiStateFlow(feedElement)
        binding.ivPoweredBy.setOnSingleClick { viewModel.onUiEvent(OptionMenuSheetViewModel.UiEvent.OnBrandingLogoClicked) }
        binding.btnBack.setOnSingleClick {
            viewModel.onUiEvent(
                OptionMenuSheetViewModel.UiEvent.OnBackButtonClicked(adapter.optionMenuScreenType)
            )
        }
        binding.root.setOnSingleClick {
            viewModel.onUiEvent(OptionMenuSheetViewModel.UiEvent.OnEmptyAreaClicked)
        }
    }

    /**
     * Builds the main-menu list and the submenu list from one state. Example: no live caption,
     * share and subtitle visible, and a Video with subtitles in two locales gives main [SHARE,
     * SUBTITLE] and submenu [DEFAULT, LANGUAGE, LANGUAGE, OFF]. With live caption on, the submenu
     * is just [LIVE_CAPTION_OPTION].
     */
    private fun buildOptionMenu(data: OptionMenuSheetViewModel.UiState, feedElement: FeedElement) {
        val optionItems = mutableListOf<OptionMenuSelectionItem>()
        val submenuItems = mutableListOf<OptionMenuSelectionItem>()
        var offSubOptions = OptionMenuSelectionItem(MoreOptionsType.OFF)
        if (data.isShareButtonVisible) {
            optionItems.add(
                OptionMenuSelectionItem(MoreOptionsType.SHARE)
            )
        }

        if (!data.isLiveCaption) {
            if (data.isSubtitleButtonVisible) {
                optionItems.add(
                    OptionMenuSelectionItem(MoreOptionsType.SUBTITLE)
                )
            }
            // The when is an expression, so it must cover every FeedElement type; BetweenVideoAd
            // has no subtitles, leaving a submenu of only DEFAULT and OFF.
            val subtitles: List<VideoSubtitle> = when (feedElement) {
                is Video -> feedElement.videoSubtitles
                is Livestream -> feedElement.videoSubtitles
                is ShowroomLivestream -> feedElement.videoSubtitles
                is BetweenVideoAd -> emptyList()
            }
            submenuItems.add(OptionMenuSelectionItem(MoreOptionsType.DEFAULT))
            subtitles.forEach { subtitle ->
                submenuItems.add(
                    OptionMenuSelectionItem(MoreOptionsType.LANGUAGE, subtitle.locale)
                )
            }
        } else {
            if (data.isSubtitleButtonVisible) {
                optionItems.add(
                    OptionMenuSelectionItem(MoreOptionsType.LIVE_CAPTION)
                )
            }
            offSubOptions = OptionMenuSelectionItem(MoreOptionsType.LIVE_CAPTION_OPTION)
        }
        // Every submenu ends with one closing entry: OFF for subtitles, or LIVE_CAPTION_OPTION
        // replacing it when live caption is on.
        submenuItems.add(offSubOptions)

        viewModel.onUiEvent(
            OptionMenuSheetViewModel.UiEvent.OnOptionMenuClicked(
                optionItems,
                submenuItems
            )
        )
    }

    /**
     * Runs in the view lifecycle scope, which is cancelled when the view is destroyed, so binding
     * is not touched by this collector afterwards.
     */
    private fun observeUiActionFlow() = viewLifecycleOwner.lifecycleScope.launch {
        viewModel.uiActionsFlow.collect { action ->
            when (action) {
                is OptionMenuSheetViewModel.UiAction.OpenUrl -> openUrl(requireActivity(), action.shareUrl)
                is OptionMenuSheetViewModel.UiAction.Close -> dismiss()
                is OptionMenuSheetViewModel.UiAction.MenuSelection -> {
                    // The new items go to the adapter first, then the dividers and the card
                    // corners are set from the item count.
                    adapter.setData(action.items, action.nextScreen)
                    recyclerViewDecorator(action.items.size)
                    menuCardBackground(action.items.size)
                    cancelButtonStyle()
                }
            }
        }
    }

    /**
     * The parameter is an item count, not a flag. A count of 0 or 1 follows the configured shape,
     * pill for SHAPE_OVAL and the radius dimension otherwise; with 3 items the radius dimension is
     * used whatever the shape. Fill color falls back to the gray resource.
     */
    internal fun menuCardBackground(hasMultipleItem: Int) = with(binding.moreOptionsContainer.menuCard) {
        val backgroundColor = playerOption.actionButtonOption?.actionButton?.backgroundColor
            ?: ContextCompat.getColor(requireContext(), com.zendevia.uikit.R.color.fw__gray)
        val materialShapeDrawable = MaterialShapeDrawable()
        materialShapeDrawable.setFillColor(ColorStateList.valueOf(backgroundColor))
        if (hasMultipleItem <= 1) {
            when (playerOption.actionButtonOption?.actionButton?.shape) {
                Shape.SHAPE_OVAL -> materialShapeDrawable.setCornerSize(ShapeAppearanceModel.PILL)
                else -> materialShapeDrawable.setCornerSize(
                    resources.getDimension(
                        com.zendevia.player.pager.R.dimen.fw_player_pager__option_menu_button_radius
                    )
                )
            }
        } else {
            materialShapeDrawable.setCornerSize(
                resources.getDimension(com.zendevia.player.pager.R.dimen.fw_player_pager__option_menu_button_radius)
            )
        }
        background = materialShapeDrawable
    }

    /**
     * Styles the back button from the cancel-button options: gray fill when none is set, pill
     * corners for SHAPE_OVAL and the radius dimension otherwise.
     */
    internal fun cancelButtonStyle() = with(binding.btnBack) {
        val backgroundColor = playerOption.actionButtonOption?.cancelButton?.backgroundColor
        val shape = playerOption.actionButtonOption?.cancelButton?.shape
        val textColor = playerOption.actionButtonOption?.cancelButton?.textColor
        val materialShapeDrawable = MaterialShapeDrawable()

        materialShapeDrawable.setFillColor(
            ColorStateList.valueOf(
                backgroundColor ?: ContextCompat.getColor(
                    requireContext(),
                    com.zendevia.uikit.R.color.fw__gray
                )
            )
        )
        when (shape) {
            Shape.SHAPE_OVAL -> materialShapeDrawable.setCornerSize(ShapeAppearanceModel.PILL)
            else -> materialShapeDrawable.setCornerSize(
                resources.getDimension(
                    com.zendevia.player.pager.R.dimen.fw_player_pager__option_menu_button_radius
                )
            )
        }
        background = materialShapeDrawable
        // Text color is changed only when one is configured; otherwise the layout's color stays.
        textColor?.let(::setTextColor)
    }

    /**
     * Each state updates caption, option container, powered-by and logo visibility, and also
     * rebuilds the menu via buildOptionMenu.
     */
    private fun observeUiStateFlow(feedElement: FeedElement) = viewLifecycleOwner.lifecycleScope.launch {
        viewModel.uiStatesFlow.collect { uiState ->
            binding.tvCaption.text = uiState.caption
            binding.tvCaption.isVisible = uiState.isCaptionVisible
            // The options container is hidden only when both share and subtitle are hidden.
            binding.moreOptionsContainer.root.isVisible =
                uiState.isShareButtonVisible || uiState.isSubtitleButtonVisible
            binding.ivPoweredBy.isVisible = uiState.isPoweredByVisible

            buildOptionMenu(uiState, feedElement)
            // showLogo may hide imgLogo again right after it is made visible here, when the
            // live-badge argument is set.
            if (uiState.isLogoVisible) {
                binding.imgLogo.isVisible = true
                showLogo(uiState.logoUrl)
            } else {
                binding.imgLogo.isVisible = false
            }
        }
    }

    /**
     * Existing dividers of this type are removed first, walking from the last index down so
     * removals do not shift indices still to be checked; without this each MenuSelection would
     * stack another divider. New dividers are added only for more than one item.
     */
    internal fun recyclerViewDecorator(data: Int) {
        val recyclerView = binding.moreOptionsContainer.menuRecyclerView
        for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
            if (recyclerView.getItemDecorationAt(i) is OptionMenuDividerItemDecoration) {
                recyclerView.removeItemDecorationAt(i)
            }
        }
        if (data > 1) {
            val itemDecoration = OptionMenuDividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            val lineColor = playerOption.actionButtonOption?.actionButton?.dividingLineColor
            // A configured line color becomes a 1dp rectangle; otherwise the divider drawable
            // resource is used.
            val drawable = if (lineColor != null) {
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(lineColor)
                    setSize(ViewGroup.LayoutParams.MATCH_PARENT, 1f.dpToPx(requireContext()))
                }
            } else {
                ContextCompat.getDrawable(
                    requireContext(),
                    com.zendevia.player.pager.R.drawable.fw_player_pager_recycler_view_divider
                )
            }

            // If the resource lookup returns null, the decoration keeps the drawable its base
            // class loaded.
            drawable?.let { itemDecoration.setDrawable(it) }
            binding.moreOptionsContainer.menuRecyclerView.addItemDecoration(itemDecoration)
        }
    }

    private fun showLogo(logoUrl: String?) {
        // The live-badge argument decides which of the two logo views is shown and bound.
        val showLiveBadge = arguments?.getBoolean(SHOW_LIVE_BADGE, false) ?: false
        binding.imgLogo.isVisible = !showLiveBadge
        binding.imgLogoWithBadge.isVisible = showLiveBadge

        if (showLiveBadge) {
            binding.imgLogoWithBadge.bind(imageLoader, logoUrl)
        } else {
            showLogoImage(logoUrl)
        }
    }

    private fun showLogoImage(logoUrl: String?) {
        // A null URL is passed to the loader as an empty string, and the image is cropped to a
        // circle.
        imageLoader.load(
            logoUrl.orEmpty(),
            binding.imgLogo,
            ImageLoaderConfig.Builder()
                .imageViewShape(ImageViewShape.Circular(shouldCropCircle = true))
                .build()
        )
    }

    /**
     * Draws each divider at a fixed 1dp height below every child except the adapter's last item;
     * with 3 items, dividers fall below positions 0 and 1 only. Nothing is drawn when the
     * RecyclerView has no adapter.
     */
    internal class OptionMenuDividerItemDecoration(
        context: Context,
        orientation: Int
    ) : DividerItemDecoration(context, orientation) {
        private val dividerHeight: Int = 1f.dpToPx(context)
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val childCount = parent.childCount
            val adapterItemCount = parent.adapter?.itemCount
            adapterItemCount?.let { itemCount ->
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val position = parent.getChildAdapterPosition(child)
                    val params = child.layoutParams as RecyclerView.LayoutParams
                    if (position < itemCount - 1) {
                        val left: Int = parent.paddingLeft
                        val right: Int = parent.width - parent.paddingRight
                        // Each divider starts below the child's bottom margin and spans the
                        // parent's width inside its horizontal padding.
                        val top: Int = child.bottom + params.bottomMargin
                        val bottom: Int = top + dividerHeight
                        drawable?.also {
                            it.setBounds(left, top, right, bottom)
                        }
                        drawable?.draw(c)
                    }
                }
            }
        }
    }

    /**
     * Bundle keys written by newInstance and read back in onViewCreated and showLogo.
     */
    companion object {
        private const val FEED_ELEMENT_ARG = "feed_element_arg"
        private const val PLAYER_MODE_ARG = "player_mode_arg"
        private const val REQUEST_ACCESSIBILITY_FOCUS_ARG = "request_accessibility_focus_arg"
        private const val SHOW_LIVE_BADGE = "show_live_badge"

        fun newInstance(
            parentScopeId: String,
            feedElement: FeedElement,
            playerMode: PlayerMode,
            requestAccessibilityFocus: Boolean = false,
            showLiveBadge: Boolean
        ): OptionMenuSheetDialogFragment {
            val fragment = OptionMenuSheetDialogFragment()
            val bundle = Bundle()
            // The parent scope id is stored under a literal key rather than one of the constants
            // below.
            bundle.putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
            bundle.putSerializable(FEED_ELEMENT_ARG, feedElement)
            bundle.putSerializable(PLAYER_MODE_ARG, playerMode)
            bundle.putSerializable(REQUEST_ACCESSIBILITY_FOCUS_ARG, requestAccessibilityFocus)
            bundle.putBoolean(SHOW_LIVE_BADGE, showLiveBadge)
            fragment.arguments = bundle
            return fragment
        }
    }
}
