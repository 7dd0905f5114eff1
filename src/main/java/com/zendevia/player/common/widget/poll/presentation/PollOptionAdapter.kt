/*
 * Shows poll options in a RecyclerView. Each row is either a full-width option or, in tally mode,
 * a bar whose width and percentage label reflect its share of the total. setData replaces the
 * whole list, the tally flag and the total, then redraws every row, and each bind reads those
 * adapter-wide values. Clicks report the row position to the caller only while no option is marked
 * selected. Bar width needs the container's measured width, so a bind that runs before layout
 * defers the sizing with a posted retry.
 */
package com.zendevia.player.common.widget.poll.presentation

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.player.common.databinding.FwPlayerCommonItemPollOptionBinding
import java.util.Locale

internal class PollOptionAdapter(
    private val localeProvider: LocaleProvider,
    private val onItemClicked: (position: Int) -> Unit
) : RecyclerView.Adapter<PollOptionAdapter.PollOptionViewHolder>() {

    /**
     * Replaced wholesale by setData; the click guard reads this list when the click happens, not
     * when the row was bound.
     */
    private val items: MutableList<PollOptionUiState> = mutableListOf()
    private var isTally = false
    private var total = 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PollOptionViewHolder {
        val binding = FwPlayerCommonItemPollOptionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PollOptionViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: PollOptionViewHolder,
        position: Int
    ) {
        holder.bind(items[position], isTally, total) {
            // Clicks are ignored once any option has been selected
            if (items.none { it.isSelected }) {
                onItemClicked.invoke(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(
        list: List<PollOptionUiState>,
        isTally: Boolean,
        total: Int
    ) {
        this.items.clear()
        this.items.addAll(list)
        this.isTally = isTally
        this.total = total
        // Every row is rebound because the tally flag and total change how all rows look, not only
        // the changed items.
        notifyDataSetChanged()
    }

    inner class PollOptionViewHolder(
        private val binding: FwPlayerCommonItemPollOptionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            state: PollOptionUiState,
            isTally: Boolean,
            total: Int,
            onClick: () -> Unit
        ) {
            binding.text.text = state.text
            binding.option.isSelected = state.isSelected

            if (isTally) {
                binding.tally.visibility = VISIBLE
                updateTallyPercentage(binding.tally, localeProvider.locale, state.tally, total)
                updateTallyWidth(binding.option, binding.container, state.tally, total)
            } else {
                binding.tally.visibility = GONE
                binding.option.layoutParams.width = MATCH_PARENT
            }

            binding.container.setOnClickListener { onClick() }
        }

        private fun updateTallyPercentage(
            view: TextView,
            locale: Locale,
            tally: Int,
            total: Int
        ) {
            view.text = if (total != 0) {
                // Example: tally 1 of total 3 gives 33.33, which %.0f rounds to 33%; a total of
                // zero skips the division and shows 0%.
                val percentage = ((tally.toFloat() / total) * 100).toDouble()
                String.format(locale, "%.0f%%", percentage).toString()
            } else {
                String.format(locale, "%d%%", 0)
            }
        }

        private fun updateTallyWidth(
            view: ViewGroup,
            parent: ViewGroup,
            tally: Int,
            max: Int
        ) {
            val parentWidth = parent.measuredWidth
            // Not measured yet; retry after layout
            if (parentWidth == 0) {
                view.post { updateTallyWidth(view, parent, tally, max) }
                return
            }
            // Lets the option's layout transition animate the width change between binds.
            view.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            val matchParentWidth = parentWidth - ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)
            // Half the available width is the base; the tally share fills the other half
            val widthToFill = (matchParentWidth - ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)) / 2
            // Example: a 400-pixel container with no margins gives widthToFill 200. Tally 1 of max
            // 4 adds 50 for a 250-pixel bar, tally equal to max fills all 400, and a zero max also
            // gives full width.
            val additionalWidth = if (max != 0) widthToFill * tally / max else widthToFill
            val finalWidth = widthToFill + additionalWidth
            view.layoutParams.width = finalWidth
            view.requestLayout()
        }
    }
}
