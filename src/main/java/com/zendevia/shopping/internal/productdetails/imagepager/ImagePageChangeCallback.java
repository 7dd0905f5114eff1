/*
 * Keeps the pager's page indicator text in step with the selected page, reading the total from the
 * adapter's list at each selection.
 */
package com.zendevia.shopping.internal.productdetails.imagepager;

import androidx.viewpager2.widget.ViewPager2;

public final class ImagePageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final ImagePagerView imagePagerView;
    public final ImagePagerAdapter imagePagerAdapter;

    public ImagePageChangeCallback(ImagePagerView imagePagerView, ImagePagerAdapter imagePagerAdapter) {
        super();
        this.imagePagerView = imagePagerView;
        this.imagePagerAdapter = imagePagerAdapter;
    }

    @Override
    public final void onPageSelected(int position) {
        ImagePagerView view = this.imagePagerView;
        int totalCount = this.imagePagerAdapter.items.size();
        // The int sum runs before the string concatenation, so position 2 of 5 items shows "3/5",
        // not "21/5".
        view.binding.tvPageIndicator.setText(position + 1 + "/" + totalCount);
    }
}
