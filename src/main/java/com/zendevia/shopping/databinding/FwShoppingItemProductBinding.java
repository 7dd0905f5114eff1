/*
 * Binds one product list row: a LinearLayout root holding an image, a ProductKeyMomentView, a
 * sold-out overlay and label, and two TextViews. inflate creates the tree and delegates to bind,
 * which fetches the six children by id in a fixed order. bind stops at the first child it cannot
 * find and throws through missing, so only one absent id is reported per call.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.zendevia.shopping.R;
import com.zendevia.shopping.view.ProductKeyMomentView;

/**
 * View binding for one row of the product list.
 */
public final class FwShoppingItemProductBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivProductIcon;

    @NonNull
    public final ProductKeyMomentView keyMoment;

    /**
     * Typed as a plain View, so any view kind in the layout with this id binds; findChildViewById
     * infers the type from the assignment.
     */
    @NonNull
    public final View soldOutOverlay;

    @NonNull
    public final TextView tvSoldOut;

    @NonNull
    public final TextView tvSubTitle;

    @NonNull
    public final TextView tvTitle;

    private FwShoppingItemProductBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivProductIcon,
            @NonNull ProductKeyMomentView keyMoment,
            @NonNull View soldOutOverlay,
            @NonNull TextView tvSoldOut,
            @NonNull TextView tvSubTitle,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivProductIcon = ivProductIcon;
        this.keyMoment = keyMoment;
        this.soldOutOverlay = soldOutOverlay;
        this.tvSoldOut = tvSoldOut;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FwShoppingItemProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FwShoppingItemProductBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching, so the root's layout params come from parent;
        // the branch below attaches it only on request, and attachToParent true with a null parent
        // throws at addView.
        View root = inflater.inflate(R.layout.fw_shopping__item_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingItemProductBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run ivProductIcon, keyMoment, soldOutOverlay, tvSoldOut, tvSubTitle, tvTitle; if
        // tvSoldOut and tvTitle are both absent, the exception names tvSoldOut because it comes
        // first. A child found under the wrong type, for example a TextView carrying the keyMoment
        // id, throws ClassCastException at that assignment instead of reaching missing.
        id = R.id.ivProductIcon;
        ImageView ivProductIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivProductIcon == null) {
            return missing(rootView, id);
        }
        id = R.id.keyMoment;
        ProductKeyMomentView keyMoment = ViewBindings.findChildViewById(rootView, id);
        if (keyMoment == null) {
            return missing(rootView, id);
        }
        id = R.id.soldOutOverlay;
        View soldOutOverlay = ViewBindings.findChildViewById(rootView, id);
        if (soldOutOverlay == null) {
            return missing(rootView, id);
        }
        id = R.id.tvSoldOut;
        TextView tvSoldOut = ViewBindings.findChildViewById(rootView, id);
        if (tvSoldOut == null) {
            return missing(rootView, id);
        }
        id = R.id.tvSubTitle;
        TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvSubTitle == null) {
            return missing(rootView, id);
        }
        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            return missing(rootView, id);
        }
        // Built only after all six lookups succeed; the LinearLayout cast of the root is the last
        // step that can fail.
        return new FwShoppingItemProductBinding((LinearLayout) rootView, ivProductIcon, keyMoment, soldOutOverlay, tvSoldOut, tvSubTitle, tvTitle);
    }

    /**
     * Always throws a NullPointerException whose message carries the resource name of the failed
     * id; its generic return type lets bind return it from any branch.
     */
    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
