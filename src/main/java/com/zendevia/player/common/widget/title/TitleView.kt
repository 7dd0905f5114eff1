/*
 * Shows a title line: the view inflates its layout and attaches it to itself at construction, and
 * setTitle writes the given text, which may be null, straight into the title label.
 */
package com.zendevia.player.common.widget.title

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendevia.player.common.databinding.FwPlayerCommonViewTitleBinding

internal class TitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val binding: FwPlayerCommonViewTitleBinding = FwPlayerCommonViewTitleBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    fun setTitle(title: String?) {
        binding.title.text = title
    }
}
