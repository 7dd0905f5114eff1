/*
 * Common base for product-details rows: each holder wraps a ConstraintLayout root and fills it
 * from one ProductDetailsItem in bind.
 */
package com.zendevia.shopping.internal.productdetails;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(ConstraintLayout root) {
        super(root);
    }

    public abstract void bind(ProductDetailsItem item);
}
