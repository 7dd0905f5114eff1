/*
 * View binding for the CTA button layout. inflate adds the layout into a required parent, and bind
 * finds the MaterialButton with the cta id under a view, failing at once when it is absent.
 */
package com.zendevia.cta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import com.zendevia.cta.R;
import com.google.android.material.button.MaterialButton;

public final class FwCtaBtnCtaBinding {

    public final MaterialButton cta;

    private final View rootView;

    private FwCtaBtnCtaBinding(View view, MaterialButton materialButton) {
        this.rootView = view;
        this.cta = materialButton;
    }

    public static FwCtaBtnCtaBinding bind(View view) {
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.cta);
        if (materialButton != null) {
            return new FwCtaBtnCtaBinding(view, materialButton);
        }
        // The message names the missing view by its resource name rather than its numeric id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.cta)));
    }

    public static FwCtaBtnCtaBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(R.layout.fw_cta__btn_cta, viewGroup);
            // Binding the parent, not a new child, makes the parent the root that getRoot returns.
            return bind(viewGroup);
        }
        // A null parent fails before anything is inflated.
        throw new NullPointerException("parent");
    }

    public View getRoot() {
        return this.rootView;
    }
}
