/*
 * Adapter for the player's option menu list, showing either top-level menu rows or subtitle detail
 * rows, depending on the screen type. setData replaces the rows and the screen type together.
 * getItemViewType turns that screen type into a layout id, and onCreateViewHolder inflates the
 * matching holder. Each holder's bind writes the row's text and attaches a click handler that
 * reports the choice through OnMoreOptionItemClickListener. All rows share one screen type, so a
 * list never mixes the two layouts, and text colour comes from the optional actionButtonOption.
 */
package com.zendevia.player.pager.optionmenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.player.ActionButtonOption
import com.zendevia.player.pager.R
import com.zendevia.player.pager.databinding.FwPlayerPagerMenuSelectionItemBinding
import com.zendevia.player.pager.databinding.FwPlayerPagerSubtitleSelectionItemBinding
import com.zendevia.player.pager.optionmenu.internal.MoreOptionsType
import com.zendevia.player.pager.optionmenu.internal.OptionMenuScreenType
import com.zendevia.player.pager.optionmenu.internal.OptionMenuSelectionItem
import com.zendevia.utility.setOnSingleClick
import java.util.Locale

/**
 * locale controls the language that language names are shown in; a null actionButtonOption leaves
 * every row with its layout's own colours.
 */
internal class OptionMenuAdapter(
    private val locale: Locale,
    val onMoreOptionItemClickListener: OnMoreOptionItemClickListener,
    private val actionButtonOption: ActionButtonOption?,
) : RecyclerView.Adapter<OptionMenuAdapter.ViewHolder>() {

    /**
     * Owned by the adapter: setData copies entries into it, so later changes to the caller's list
     * do not reach the rows until setData is called again.
     */
    private val items = mutableListOf<OptionMenuSelectionItem>()
    /**
     * Applies to every row at once; the private setter means only setData changes it, which keeps
     * it in step with items.
     */
    var optionMenuScreenType = OptionMenuScreenType.MENUS
        private set

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], position, items.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is the layout id returned by getItemViewType, so the branches switch on
        // R.layout values.
        return when (viewType) {
            R.layout.fw_player_pager__menu_selection_item -> {
                val itemBinding =
                    FwPlayerPagerMenuSelectionItemBinding.inflate(inflater, parent, false)
                MenuSelectionViewHolder(itemBinding)
            }

            R.layout.fw_player_pager__subtitle_selection_item -> {
                val itemBinding =
                    FwPlayerPagerSubtitleSelectionItemBinding.inflate(inflater, parent, false)
                SubtitleSelectionViewHolder(itemBinding)
            }

            else -> {
                // getItemViewType only returns the two layout ids above, so this branch is reached
                // only if a new screen type or layout is added without a matching branch here.
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    /**
     * Returns the language part of a tag, named in the adapter's locale. For example, "es-MX"
     * becomes "es", which is shown as "Spanish" under an English locale or "espagnol" under a
     * French one. A null tag gives an empty string.
     */
    private fun languageToDisplayName(locale: Locale, language: String?): String {
        if (language == null) {
            return ""
        }
        // Keeps only the text before the first hyphen, dropping region or script subtags; the
        // Locale constructor also lowercases the language code.
        val languageWithoutCountry =
            Locale(language.split("-").firstOrNull() ?: "").toString()
        val languageWithSystemLocale =
            Locale(languageWithoutCountry)
        return languageWithSystemLocale.getDisplayLanguage(locale)
    }

    /**
     * Tints the title, the optional result text and the optional arrow with the configured button
     * text colour. If actionButtonOption, its button or its colour is null, the views keep their
     * current colours.
     */
    private fun setButtonStyle(
        view: TextView,
        resultView: AppCompatTextView? = null,
        arrowView: AppCompatImageView? = null,
    ) {
        actionButtonOption?.actionButton?.textColor?.toInt()?.let {
            view.setTextColor(it)
            resultView?.setTextColor(it)
            arrowView?.setColorFilter(it)
        }
    }

    /**
     * Holder for top-level menu rows such as Share, Subtitle and Live caption.
     */
    internal inner class MenuSelectionViewHolder(
        private val binding: FwPlayerPagerMenuSelectionItemBinding,
    ) :
        ViewHolder(binding.root) {
        override fun bind(item: OptionMenuSelectionItem, position: Int, size: Int) {
            val resources = binding.root.context.resources
            when (item.type) {
                MoreOptionsType.SHARE -> {
                    binding.tvOptionMenuSelectionTitle.text =
                        resources.getString(R.string.fw_player_pager__btn_share)
                    // Views are recycled between row types, so every branch sets visibility
                    // explicitly instead of relying on layout defaults.
                    binding.ivArrowRight.visibility = View.GONE
                    binding.tvOptionMenuSelectionResult.visibility = View.GONE
                    setButtonStyle(binding.tvOptionMenuSelectionTitle)
                    // itemCount is the adapter's row count. Share as the only row is centred, and
                    // otherwise it aligns to the start like its neighbours.
                    if (itemCount > 1) {
                        binding.tvOptionMenuSelectionTitle.textAlignment =
                            View.TEXT_ALIGNMENT_TEXT_START
                    } else {
                        binding.tvOptionMenuSelectionTitle.textAlignment =
                            View.TEXT_ALIGNMENT_CENTER
                    }
                    binding.root.setOnSingleClick {
                        onMoreOptionItemClickListener.onShareItemClick()
                    }
                }

                MoreOptionsType.SUBTITLE -> {
                    binding.tvOptionMenuSelectionTitle.text =
                        resources.getString(R.string.fw_player_pager__btn_subtitle)
                    binding.ivArrowRight.visibility = View.VISIBLE
                    binding.tvOptionMenuSelectionResult.visibility = View.VISIBLE
                    // The default flag takes precedence over the language, and an empty language
                    // means subtitles are off. With isDefault false and language "es-MX" under a
                    // French locale, "espagnol" becomes "Espagnol".
                    if (item.isDefault) {
                        binding.tvOptionMenuSelectionResult.text =
                            resources.getString(R.string.fw_player_pager__btn_default)
                    } else if (item.language.isNotEmpty()) {
                        binding.tvOptionMenuSelectionResult.text =
                            languageToDisplayName(locale, item.language).replaceFirstChar {
                                // Locale.ROOT keeps the capitalisation independent of the device's
                                // default locale.
                                it.uppercase(Locale.ROOT)
                            }
                    } else {
                        binding.tvOptionMenuSelectionResult.text =
                            resources.getString(R.string.fw_player_pager__btn_off)
                    }
                    setButtonStyle(
                        binding.tvOptionMenuSelectionTitle,
                        binding.tvOptionMenuSelectionResult,
                        binding.ivArrowRight,
                    )
                    binding.root.setOnSingleClick {
                        onMoreOptionItemClickListener.onSubtitleItemClick()
                    }
                }

                // Shows On or Off from isEnabled. Tapping it reports onSubtitleItemClick, the same
                // callback as the Subtitle row.
                MoreOptionsType.LIVE_CAPTION -> {
                    binding.tvOptionMenuSelectionTitle.text =
                        resources.getString(R.string.fw_player_pager__btn_caption)
                    binding.ivArrowRight.visibility = View.VISIBLE
                    binding.tvOptionMenuSelectionResult.visibility = View.VISIBLE
                    binding.tvOptionMenuSelectionResult.text =
                        resources.getString(
                            if (item.isEnabled) R.string.fw_player_pager__btn_on else R.string.fw_player_pager__btn_off,
                        )
                    setButtonStyle(
                        binding.tvOptionMenuSelectionTitle,
                        binding.tvOptionMenuSelectionResult,
                        binding.ivArrowRight,
                    )
                    binding.root.setOnSingleClick {
                        onMoreOptionItemClickListener.onSubtitleItemClick()
                    }
                }

                else -> {
                    // No-op
                }
            }
        }
    }

    /**
     * Holder for the rows of the subtitle details screen, each a single choice.
     */
    internal inner class SubtitleSelectionViewHolder(
        private val binding: FwPlayerPagerSubtitleSelectionItemBinding,
    ) :
        ViewHolder(binding.root) {
        override fun bind(item: OptionMenuSelectionItem, position: Int, size: Int) {
            val resources = binding.root.context.resources

            when (item.type) {
                MoreOptionsType.OFF -> {
                    binding.tvSubtitleSelectionTitle.text =
                        resources.getString(R.string.fw_player_pager__btn_off)
                    // The click is attached to the title view, not the row root as in the menu
                    // holder.
                    binding.tvSubtitleSelectionTitle.setOnClickListener {
                        onMoreOptionItemClickListener.onSubtitleOff()
                    }
                }

                MoreOptionsType.DEFAULT -> {
                    binding.tvSubtitleSelectionTitle.text =
                        resources.getString(R.string.fw_player_pager__btn_default)
                    binding.tvSubtitleSelectionTitle.setOnClickListener {
                        onMoreOptionItemClickListener.onSubtitleDefault()
                    }
                }

                MoreOptionsType.LANGUAGE -> {
                    binding.tvSubtitleSelectionTitle.text =
                        languageToDisplayName(locale, item.language)
                    binding.tvSubtitleSelectionTitle.setOnClickListener {
                        onMoreOptionItemClickListener.onSubtitleChangeLanguage(item.language)
                    }
                }

                // The label names the action a tap performs, not the current state. With isEnabled
                // true it shows Off, and a tap sends onLiveCaptionOptionChanged(false).
                MoreOptionsType.LIVE_CAPTION_OPTION -> {
                    binding.tvSubtitleSelectionTitle.text =
                        resources.getString(
                            if (item.isEnabled) R.string.fw_player_pager__btn_off else R.string.fw_player_pager__btn_on,
                        )
                    binding.tvSubtitleSelectionTitle.setOnClickListener {
                        onMoreOptionItemClickListener.onLiveCaptionOptionChanged(!item.isEnabled)
                    }
                }

                else -> {
                    // Other types return before styling, leaving the recycled view's text,
                    // listener and colour as they were.
                    return
                }
            }
            // Runs only for the four handled types, after their text and listener are set.
            setButtonStyle(binding.tvSubtitleSelectionTitle)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The position is ignored because the layout depends only on the screen type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (optionMenuScreenType) {
            OptionMenuScreenType.MENUS -> R.layout.fw_player_pager__menu_selection_item
            OptionMenuScreenType.SUBTITLE_DETAILS -> R.layout.fw_player_pager__subtitle_selection_item
        }
    }

    /**
     * Replaces the rows and screen type together. The type must be assigned before
     * notifyDataSetChanged so that rebinding asks getItemViewType with the new type.
     */
    fun setData(items: List<OptionMenuSelectionItem>, type: OptionMenuScreenType) {
        this.items.clear()
        this.items.addAll(items)
        this.optionMenuScreenType = type
        notifyDataSetChanged()
    }

    /**
     * Shared base type, so onBindViewHolder can call bind without knowing which holder it has.
     */
    internal abstract class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: OptionMenuSelectionItem, position: Int, size: Int)
    }

    /**
     * Callbacks for row taps. onSubtitleChangeLanguage receives the language tag as stored in the
     * item, and onLiveCaptionOptionChanged receives the requested new state.
     */
    interface OnMoreOptionItemClickListener {
        fun onSubtitleItemClick()
        fun onSubtitleOff()
        fun onSubtitleDefault()
        fun onSubtitleChangeLanguage(language: String)
        fun onLiveCaptionOptionChanged(enabled: Boolean)
        fun onShareItemClick()
    }
}
