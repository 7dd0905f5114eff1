/*
 * List adapter for the product-details screen. getItemViewType maps each item class to its layout
 * resource id, onCreateViewHolder inflates that layout and wraps it in the matching holder, and
 * each holder's bind fills the row from its item. Holders reach back into the adapter for its
 * coroutine scope, link-click callback and other shared values. Partial updates arrive as a list
 * of payload objects. The three-argument onBindViewHolder applies them field by field where it can
 * and otherwise falls back to a full bind.
 */
package com.zendevia.shopping.internal.productdetails;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.imageloading.ImageLoader;
import com.zendevia.shopping.R;
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsColorSelectorBinding;
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsDescriptionBinding;
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsHeaderBinding;
import com.zendevia.shopping.databinding.FwShoppingItemProductDetailsOptionsBinding;
import com.zendevia.shopping.databinding.FwShoppingItemProductTitleBinding;
import com.zendevia.shopping.internal.utils.HtmlParser;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

public final class ProductDetailsAdapter extends ListAdapter {

    public final ProductDetailsCallbacks callbacks;

    /**
     * Scope in which description rows launch their rendering coroutines.
     */
    public final CoroutineScope scope;

    public final HtmlParser htmlParser;

    public final ImageLoader imageLoader;

    public final Function1 onOptionSelected;

    /**
     * Invoked from the title row when the product name or its fallback link icon is clicked.
     */
    public final Function0 onLinkClick;

    public static final int DEFAULT_VALUE = 0;

    /**
     * The callbacks parameter is typed as ProductDetailsFragment and stored in the
     * ProductDetailsCallbacks field.
     */
    public ProductDetailsAdapter(
            ProductDetailsFragment callbacks,
            CoroutineScope scope,
            HtmlParser htmlParser,
            ImageLoader imageLoader,
            Function1 onOptionSelected,
            Function0 onLinkClick
    ) {
        // The diff callback decides which rows change and which payloads reach the partial bind.
        super(new ProductDetailsDiffCallback());
        this.callbacks = callbacks;
        this.scope = scope;
        this.htmlParser = htmlParser;
        this.imageLoader = imageLoader;
        this.onOptionSelected = onOptionSelected;
        this.onLinkClick = onLinkClick;
    }

    /**
     * Layout resource ids double as view types, so onCreateViewHolder compares against the same
     * ids. An item of any other class throws IllegalStateException.
     */
    @Override
    public int getItemViewType(int position) {
        ProductDetailsItem item = (ProductDetailsItem) getItem(position);
        if (item instanceof ProductDetailsHeaderItem) {
            return R.layout.fw_shopping__item_product_details_header;
        }
        if (item instanceof ProductDetailsAttributeItem) {
            return R.layout.fw_shopping__item_product_details_options;
        }
        if (item instanceof ProductDetailsDescriptionItem) {
            return R.layout.fw_shopping__item_product_details_description;
        }

        if (item instanceof ProductColorSelectorItem) {
            return R.layout.fw_shopping__item_product_details_color_selector;
        }

        if (item instanceof ProductDetailsTitleItem) {
            return R.layout.fw_shopping__item_product_title;
        }
        throw new IllegalStateException("Unknown item type");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // Only the header row is resized; the other rows keep their inflated layout heights.
        if (viewType == R.layout.fw_shopping__item_product_details_header) {
            FwShoppingItemProductDetailsHeaderBinding header = FwShoppingItemProductDetailsHeaderBinding.inflate(inflater, parent, false);
            View view = header.getRoot();
            // the header takes 55% of the screen height
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            int baseHeight = displayMetrics.heightPixels;
            // Example: a screen 2000 px tall gives (int)(2000 * 0.55) = 1100 px, and the cast
            // truncates any fraction. The height comes from the system display metrics, not from
            // the parent's size.
            int maxHeight = (int) ((float) baseHeight * 0.55F);
            // Inflating with the parent and attachToRoot false gives the root layout params from
            // the parent, so this value is not null here.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = maxHeight;

            // Requests a new layout pass so the changed height is measured.
            view.requestLayout();

            viewHolder = new HeaderViewHolder(
                    header,
                    this.imageLoader
            );
        } else if (viewType == R.layout.fw_shopping__item_product_title) {
            FwShoppingItemProductTitleBinding fName = FwShoppingItemProductTitleBinding.inflate(inflater, parent, false);
            // The title, colour selector, options and description holders get the adapter so they
            // can reach its scope and callbacks; the header holder needs only the image loader.
            viewHolder = new TitleViewHolder(this, fName);
        } else if (viewType == R.layout.fw_shopping__item_product_details_color_selector) {
            FwShoppingItemProductDetailsColorSelectorBinding colorSelector = FwShoppingItemProductDetailsColorSelectorBinding.inflate(inflater, parent, false);
            viewHolder = new ColorSelectorViewHolder(this, colorSelector);
        } else if (viewType == R.layout.fw_shopping__item_product_details_options) {
            FwShoppingItemProductDetailsOptionsBinding options = FwShoppingItemProductDetailsOptionsBinding.inflate(inflater, parent, false);
            viewHolder = new OptionsViewHolder(this, options);
        } else {
            // Description is the last known type, so any other view type throws.
            if (viewType != R.layout.fw_shopping__item_product_details_description) {
                throw new IllegalStateException("Unknown view type");
            }
            FwShoppingItemProductDetailsDescriptionBinding description = FwShoppingItemProductDetailsDescriptionBinding.inflate(inflater, parent, false);
            viewHolder = new DescriptionViewHolder(this, description);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind((ProductDetailsItem) getItem(position));
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position,
            List payloads
    ) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        // An empty payload list means the row is fully rebound from its current item.
        if (payloads.isEmpty()) {
            viewHolder.bind((ProductDetailsItem) this.getItem(position));
        } else {
            // Only the first payload is read, and it must itself be a List of payload objects;
            // each entry is then applied in turn. Example: a first payload of [PricePayload,
            // OriginalPricePayload] on a title row sets both price texts without a full bind.
            Iterator iterator = ((List) CollectionsKt.first(payloads)).iterator();
            while (iterator.hasNext()) {
                Object payLoad = iterator.next();
                // A change of image position moves the pager without rebuilding its adapter.
                if ((viewHolder instanceof HeaderViewHolder) &&
                        (payLoad instanceof ImagePositionPayload)) {
                    HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;
                    int current = ((ImagePositionPayload) payLoad).position;
                    headerHolder.binding.imagePager.setCurrentPosition(current);
                } else {
                    boolean isTitleHolder = viewHolder instanceof TitleViewHolder;
                    if (isTitleHolder && (payLoad instanceof TitlePayload)) {
                        TitleViewHolder titleHolder = (TitleViewHolder) viewHolder;
                        Object currentItem = getItem(position);
                        // The link icon's visibility is read from the row's current item; if that
                        // item is not a title item, no link is shown.
                        ProductDetailsTitleItem titleItem = currentItem instanceof ProductDetailsTitleItem ? (ProductDetailsTitleItem) currentItem : null;
                        boolean showLink = titleItem != null ? titleItem.isLinkButtonVisible() : false;
                        titleHolder.setTitle(((TitlePayload) payLoad).title, showLink);
                    } else {
                        if (isTitleHolder && (payLoad instanceof PricePayload)) {
                            PricePayload pricePayload = (PricePayload) payLoad;
                            String price = pricePayload.price;
                            ((TitleViewHolder) viewHolder).binding.tvPrice.setText(price);
                            // continue skips the fallback rebind at the end of the loop body.
                            continue;
                        }
                        if (isTitleHolder && (payLoad instanceof OriginalPricePayload)) {
                            OriginalPricePayload originalPricePayload = (OriginalPricePayload) payLoad;
                            String originalPrice = originalPricePayload.originalPrice;
                            ((TitleViewHolder) viewHolder).binding.tvOriginalPrice.setText(originalPrice);
                            continue;
                        }
                        // Both branches rebind fully, so any entry not matched above, including a
                        // ColorSelectorPayload, refreshes the whole row. Several unmatched entries
                        // bind the row several times.
                        if ((viewHolder instanceof ColorSelectorViewHolder) && (payLoad instanceof ColorSelectorPayload)) {
                            viewHolder.bind((ProductDetailsItem) getItem(position));
                        } else {
                            viewHolder.bind((ProductDetailsItem) this.getItem(position));
                        }
                    }
                }
            }
        }
    }

}
