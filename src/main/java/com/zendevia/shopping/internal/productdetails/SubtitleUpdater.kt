/*
 * Sets a description row's subtitle by parsing its HTML, and clears the subtitle when the
 * description is null or empty.
 */
package com.zendevia.shopping.internal.productdetails

import android.content.res.Resources
import com.zendevia.shopping.R

internal class SubtitleUpdater(
    private val holder: DescriptionViewHolder,
    private val adapter: ProductDetailsAdapter,
    private val resources: Resources,
    private val item: ProductDetailsDescriptionItem
) {

    suspend fun update() {
        val description = item.description
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        // The width limit is the screen width minus twice this padding; with a 1080 px screen and
        // 36 px padding, that gives 1008 px.
        val padding = resources.getDimensionPixelSize(com.zendevia.uikit.R.dimen.fw__padding_36) * 2
        holder.binding.tvSubTitle.text =
            if (description.isNullOrEmpty()) {
                null
            } else {
                // The adapter's parser is shared, so maxWidth is reset before each parse.
                adapter.htmlParser.maxWidth = screenWidth - padding
                // Black text in the description is shown as white
                val descriptionHtml = description.replace("#000000", "#ffffff")
                adapter.htmlParser.parseHtml(
                    descriptionHtml, R.drawable.fw_shopping__product_placeholder
                )
            }
    }

}
