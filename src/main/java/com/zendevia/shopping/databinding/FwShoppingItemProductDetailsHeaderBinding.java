/*
 * Binds the header row of the product details: a ConstraintLayout root holding an ImagePagerView
 * and a ProductKeyMomentView. inflate creates the tree, attaches it on request and calls bind,
 * which looks up imagePager and then keyMoment by id, throwing via missing at the first that is
 * absent.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import com.zendevia.shopping.R;
import com.zendevia.shopping.internal.productdetails.imagepager.ImagePagerView;
import com.zendevia.shopping.view.ProductKeyMomentView;

/**
 * View binding for the header row of the product details: images and key moment.
 */
public final class FwShoppingItemProductDetailsHeaderBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by the imagePager id below the root; a view with that id but another type throws
     * ClassCastException during bind.
     */
    @NonNull
    public final ImagePagerView imagePager;

    @NonNull
    public final ProductKeyMomentView keyMoment;

    private FwShoppingItemProductDetailsHeaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImagePagerView imagePager,
            @NonNull ProductKeyMomentView keyMoment) {
        this.rootView = rootView;
        this.imagePager = imagePager;
        this.keyMoment = keyMoment;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingItemProductDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingItemProductDetailsHeaderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so layout params still come from parent, and the addView below attaches
        // the root only when asked; attachToParent true with a null parent fails there.
        View root = inflater.inflate(R.layout.fw_shopping__item_product_details_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingItemProductDetailsHeaderBinding bind(@NonNull View rootView) {
        int id;
        // imagePager is checked before keyMoment, so a layout missing both reports imagePager. The
        // keyMoment id is a separate lookup in this layout, so other bindings that use the same id
        // do not affect it.
        id = R.id.imagePager;
        ImagePagerView imagePager = ViewBindings.findChildViewById(rootView, id);
        if (imagePager == null) {
            return missing(rootView, id);
        }
        id = R.id.keyMoment;
        ProductKeyMomentView keyMoment = ViewBindings.findChildViewById(rootView, id);
        if (keyMoment == null) {
            return missing(rootView, id);
        }
        // Built after both children exist; the ConstraintLayout cast of the root is the last step
        // that can throw.
        return new FwShoppingItemProductDetailsHeaderBinding((ConstraintLayout) rootView, imagePager, keyMoment);
    }

    /**
     * Always throws a NullPointerException naming the id's resource name; the generic return type
     * only lets bind use it as a return value.
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
