/*
 * Binds the product image pager view: a FrameLayout root with a ViewPager2 and a TextView. bind
 * looks them up by id in a fixed order and stops at the first one absent, so a layout lacking both
 * reports only rv_image_pager.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.zendevia.shopping.R;

/**
 * View binding for the product image pager and its n/N indicator.
 */
public final class FwShoppingImagePagerViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPager2 rvImagePager;

    /**
     * Bound by id alongside rvImagePager; bind does not link the two views, so keeping the text in
     * step with the pager is left to the caller.
     */
    @NonNull
    public final TextView tvPageIndicator;

    private FwShoppingImagePagerViewBinding(@NonNull FrameLayout rootView,
            @NonNull ViewPager2 rvImagePager,
            @NonNull TextView tvPageIndicator) {
        this.rootView = rootView;
        this.rvImagePager = rvImagePager;
        this.tvPageIndicator = tvPageIndicator;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingImagePagerViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingImagePagerViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so the root gets layout params built from parent, then
        // attaches below only when asked; attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.fw_shopping__image_pager_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingImagePagerViewBinding bind(@NonNull View rootView) {
        int id;
        // The shared id variable holds whichever id is being looked up, so missing always reports
        // the lookup that failed; rv_image_pager is checked first.
        id = R.id.rv_image_pager;
        ViewPager2 rvImagePager = ViewBindings.findChildViewById(rootView, id);
        if (rvImagePager == null) {
            return missing(rootView, id);
        }
        id = R.id.tvPageIndicator;
        TextView tvPageIndicator = ViewBindings.findChildViewById(rootView, id);
        if (tvPageIndicator == null) {
            return missing(rootView, id);
        }
        // Reached only when both lookups succeed; the FrameLayout cast comes last, so missing
        // children are reported before a wrong root type.
        return new FwShoppingImagePagerViewBinding((FrameLayout) rootView, rvImagePager, tvPageIndicator);
    }

    /**
     * Always throws a NullPointerException naming the id's resource name, and its generic return
     * type lets bind use it in a return statement.
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
