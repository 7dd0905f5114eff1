/*
 * Holds typed references to the views of the shopping bottom-sheet layout, whose root is a
 * CoordinatorLayout. Either inflate overload turns the layout resource into a view tree and passes
 * it to bind. bind looks up each required child by id and builds the binding only when all nine
 * are found, so callers can read the public fields and getRoot instead of searching the tree
 * themselves. Any absent child ends binding with a NullPointerException that names that view's id.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zendevia.shopping.R;
import com.zendevia.shopping.view.ShoppingCartView;
import com.zendevia.shopping.view.ShoppingCtaButton;

public final class FwShoppingShoppingBottomSheetBinding {

    /**
     * The root that was inflated or bound, kept private and exposed through getRoot with its
     * CoordinatorLayout type.
     */
    private final CoordinatorLayout rootView;

    /**
     * Required child views, each non-null once bind has returned; being final, they always point
     * into the one view tree passed to bind.
     */
    public final ConstraintLayout bottomSheetLayout;
    public final ViewPager2 bottomSheetPager;
    public final ShoppingCtaButton btnCta;
    public final FrameLayout flFooter;
    public final View footerDivider;
    public final ImageView ivDragHandle;
    public final ImageView ivNavigateBack;
    public final ShoppingCartView ivShoppingCart;
    public final TextView tvTitle;

    /**
     * Reached only from bind after every lookup has succeeded, so none of these arguments is null.
     */
    private FwShoppingShoppingBottomSheetBinding(
            CoordinatorLayout rootView,
            ConstraintLayout bottomSheetLayout,
            ViewPager2 bottomSheetPager,
            ShoppingCtaButton btnCta,
            FrameLayout flFooter,
            View footerDivider,
            ImageView ivDragHandle,
            ImageView ivNavigateBack,
            ShoppingCartView ivShoppingCart,
            TextView tvTitle) {
        this.rootView = rootView;
        this.bottomSheetLayout = bottomSheetLayout;
        this.bottomSheetPager = bottomSheetPager;
        this.btnCta = btnCta;
        this.flFooter = flFooter;
        this.footerDivider = footerDivider;
        this.ivDragHandle = ivDragHandle;
        this.ivNavigateBack = ivNavigateBack;
        this.ivShoppingCart = ivShoppingCart;
        this.tvTitle = tvTitle;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static FwShoppingShoppingBottomSheetBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent false and then adds the view by hand, so the parent still
     * supplies layout params while the returned root is the layout's own root rather than the
     * parent; attachToParent true needs a non-null parent or addView throws.
     */
    @NonNull
    public static FwShoppingShoppingBottomSheetBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fw_shopping__shopping_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FwShoppingShoppingBottomSheetBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup, so after a break it still holds the id of the first
        // view that was not found, and the message below reports that id.
        int id;
        // Labelled block: each failed lookup breaks out to the error path after it, and the block
        // can only be left normally through its final return.
        missingId:
        {
            id = R.id.bottom_sheet_layout;
            // Searches rootView's descendants for the id; null means the inflated layout has no
            // such view.
            ConstraintLayout bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetLayout == null) {
                break missingId;
            }

            id = R.id.bottom_sheet_pager;
            ViewPager2 bottomSheetPager = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetPager == null) {
                break missingId;
            }

            id = R.id.btn_cta;
            ShoppingCtaButton btnCta = ViewBindings.findChildViewById(rootView, id);
            if (btnCta == null) {
                break missingId;
            }

            id = R.id.fl_footer;
            FrameLayout flFooter = ViewBindings.findChildViewById(rootView, id);
            if (flFooter == null) {
                break missingId;
            }

            id = R.id.footer_divider;
            View footerDivider = ViewBindings.findChildViewById(rootView, id);
            if (footerDivider == null) {
                break missingId;
            }

            id = R.id.iv_drag_handle;
            ImageView ivDragHandle = ViewBindings.findChildViewById(rootView, id);
            if (ivDragHandle == null) {
                break missingId;
            }

            id = R.id.iv_navigate_back;
            ImageView ivNavigateBack = ViewBindings.findChildViewById(rootView, id);
            if (ivNavigateBack == null) {
                break missingId;
            }

            id = R.id.iv_shopping_cart;
            ShoppingCartView ivShoppingCart = ViewBindings.findChildViewById(rootView, id);
            if (ivShoppingCart == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the root to be a CoordinatorLayout; any other root fails here with
            // a ClassCastException even when every child was found.
            return new FwShoppingShoppingBottomSheetBinding((CoordinatorLayout) rootView,
                    bottomSheetLayout, bottomSheetPager, btnCta, flFooter, footerDivider,
                    ivDragHandle, ivNavigateBack, ivShoppingCart, tvTitle);
        }
        // Turns the numeric id into its full resource name, of the form package:id/tv_title, so
        // the exception names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
