/*
 * Inflates the image pager layout into itself and lets callers jump to a page by position. The
 * binding is public, so callers can also reach the pager views directly.
 */
package com.zendevia.shopping.internal.productdetails.imagepager

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendevia.shopping.databinding.FwShoppingImagePagerViewBinding

class ImagePagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    @JvmField
    val binding = FwShoppingImagePagerViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Passes the position straight to the pager's currentItem.
     */
    fun setCurrentPosition(position: Int) {
        binding.rvImagePager.currentItem = position
    }
}
