/*
 * Supplies the four pages of the shopping bottom-sheet pager: product list, product details,
 * product options and an embedded cart. The first three pages are new fragments whose arguments
 * bundle carries the parent scope id under the key DI_PARENT_SCOPE_ID_ARG. The cart page comes
 * from whatever embedded cart factory the shopping instance holds when the page is created. The
 * page count is taken from the number of ScreenType values.
 */
package com.zendevia.shopping.internal;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zendevia.shopping.internal.productdetails.ProductDetailsFragment;
import com.zendevia.shopping.internal.productoptions.ProductOptionsFragment;
import com.zendevia.shopping.internal.products.ProductsFragment;
import com.zendevia.shopping.internal.shared.ScreenType;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;

public final class ShoppingPagerAdapter extends FragmentStateAdapter {

    @NotNull public final String parentScopeId;

    @NotNull public final DefaultShopping shopping;

    public ShoppingPagerAdapter(
            @NotNull String parentScopeId,
            @NotNull DefaultShopping shopping,
            @NotNull FragmentManager fragmentManager,
            @NotNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.parentScopeId = parentScopeId;
        this.shopping = shopping;
    }

    @NotNull
    @Override
    public Fragment createFragment(int position) {
        String parentScopeId = this.parentScopeId;
        Fragment fragment;
        // Positions are fixed as 0 products, 1 details, 2 options and 3 cart, and they must agree
        // with the positions ScreenType reports, because PagerStateCollector passes those
        // positions to setCurrentItem.
        if (position == 0) {
            fragment = new ProductsFragment();
            Bundle bundle = new Bundle();
            // Set as fragment arguments so the scope id is still present when the fragment is
            // recreated from saved state.
            bundle.putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId);
            fragment.setArguments(bundle);
        } else if (position == 1) {
            fragment = new ProductDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId);
            fragment.setArguments(bundle);
        } else if (position == 2) {
            fragment = new ProductOptionsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId);
            fragment.setArguments(bundle);
        } else {
            // Any position outside 0..3 throws; the message's upper bound is the last ScreenType
            // index, which is 3 when there are four types.
            if (position != 3) {
                throw new IllegalStateException("Invalid adapter position: " + position + ". Possible values are in range 0.." + ArraysKt.getLastIndex(ScreenType.values()));
            }
            // The factory is read at creation time, so a factory set through
            // setEmbeddedCartFactory only affects cart pages created afterwards.
            fragment = shopping.embeddedCartFactory.getInstance();
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        // createFragment handles only positions 0 to 3, so every page is creatable only while
        // ScreenType has exactly four values.
        return ScreenType.values().length;
    }
}
