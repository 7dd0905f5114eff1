package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.zendevia.shopping.R;

/**
 * View binding for the cart icon and its badge, merged into the ShoppingCartView.
 */
public final class FwShoppingCartViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final View badge;

    @NonNull
    public final ImageView ivShoppingCart;

    private FwShoppingCartViewBinding(@NonNull View rootView,
            @NonNull View badge,
            @NonNull ImageView ivShoppingCart) {
        this.rootView = rootView;
        this.badge = badge;
        this.ivShoppingCart = ivShoppingCart;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The layout's root is a merge: its views are added to {@code parent}, which becomes the root. */
    @NonNull
    public static FwShoppingCartViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.fw_shopping__cart_view, parent);
        return bind(parent);
    }

    /** Looks up each view by id below the root; a missing one throws, naming its id. */
    @NonNull
    public static FwShoppingCartViewBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.badge;
        View badge = ViewBindings.findChildViewById(rootView, id);
        if (badge == null) {
            return missing(rootView, id);
        }
        id = R.id.iv_shopping_cart;
        ImageView ivShoppingCart = ViewBindings.findChildViewById(rootView, id);
        if (ivShoppingCart == null) {
            return missing(rootView, id);
        }
        return new FwShoppingCartViewBinding(rootView, badge, ivShoppingCart);
    }

    private static <T> T missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
