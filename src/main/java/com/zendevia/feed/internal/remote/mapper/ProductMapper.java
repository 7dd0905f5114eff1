/*
 * Turns a remote product into the common Product. Each unit is converted with its prices, options
 * and optional image; then the product-level images are copied and a thumbnail is chosen from them
 * by position. Money conversion goes through the MoneyMapper held by the injected
 * ProductUnitMapper, and sorting uses ProductImageComparator. Every list keeps the order the
 * server sent, except the sorted copy used only to pick the thumbnail.
 */
package com.zendevia.feed.internal.remote.mapper;

import com.zendevia.common.product.BusinessStore;
import com.zendevia.common.product.Money;
import com.zendevia.common.product.Product;
import com.zendevia.common.product.ProductImage;
import com.zendevia.common.product.ProductUnit;
import com.zendevia.common.product.ProductUnitOption;
import com.zendevia.feed.internal.remote.model.MoneyRemoteModel;
import com.zendevia.feed.internal.remote.model.ProductImageRemoteModel;
import com.zendevia.feed.internal.remote.model.ProductRemoteModel;
import com.zendevia.feed.internal.remote.model.ProductUnitOptionRemoteModel;
import com.zendevia.feed.internal.remote.model.ProductUnitRemoteModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class ProductMapper {

    public final ProductUnitMapper productUnitMapper;
    public final AuthorMapper productImageMapper;

    public ProductMapper(ProductUnitMapper productUnitMapper, AuthorMapper productImageMapper) {
        this.productUnitMapper = productUnitMapper;
        this.productImageMapper = productImageMapper;
    }

    /**
     * Builds all units first, because the per-unit image list is derived from the finished units.
     * The product images and thumbnail are then built independently from the product-level image
     * list.
     */
    public final Product toProduct(ProductRemoteModel productRemoteModel) {
        List<ProductUnitRemoteModel> unitList = productRemoteModel.getUnits();
        ArrayList<ProductUnit> productUnits = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(unitList, 10));
        for (ProductUnitRemoteModel unitRemoteModel : unitList) {
            // Price is always mapped. originalPrice is mapped only when present, and a missing
            // original price stays null rather than being filled in.
            Money price = productUnitMapper.moneyMapper.map(unitRemoteModel.getPrice());
            MoneyRemoteModel originalPrice = unitRemoteModel.getOriginalPrice();
            ProductImage productImage = null;
            Money originalPriceMoney = originalPrice != null ? productUnitMapper.moneyMapper.map(originalPrice) : null;
            List<ProductUnitOptionRemoteModel> optionList = unitRemoteModel.getOptions();
            ArrayList<ProductUnitOption> options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(optionList, 10));
            for (ProductUnitOptionRemoteModel optionRemoteModel : optionList) {
                String name = optionRemoteModel.getName();
                String value = optionRemoteModel.getValue();
                ProductUnitOption.CATEGORY category;
                // A null category throws NullPointerException from the switch, and any category
                // other than COLOR or OTHER throws NoWhenBranchMatchedException.
                switch (optionRemoteModel.getCategory()) {
                    case COLOR:
                        category = ProductUnitOption.CATEGORY.COLOR;
                        break;
                    case OTHER:
                        category = ProductUnitOption.CATEGORY.OTHER;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                options.add(new ProductUnitOption(name, value, category));
            }
            ProductImageRemoteModel image = unitRemoteModel.getImage();
            // A unit's image is optional; without one, the unit is built with a null image.
            if (image != null) {
                productImage = new ProductImage(image.getId(), image.getUrl(), image.getPosition());
            }
            // isAvailable is left at its default
            productUnits.add(new ProductUnit(unitRemoteModel.getExternalId(), unitRemoteModel.getId(),
                    unitRemoteModel.getName(), price, originalPriceMoney, unitRemoteModel.getUrl(), options, productImage));
        }
        // Holds one image per unit, in unit order, with null for each unit that has no image. Its
        // size therefore always equals the number of units.
        ArrayList<ProductImage> productUnitImages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(productUnits, 10));
        for (ProductUnit productUnit : productUnits) {
            productUnitImages.add(productUnit.getImage());
        }
        List<ProductImageRemoteModel> images = productRemoteModel.getImages();
        ArrayList<ProductImage> productImages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(images, 10));
        for (ProductImageRemoteModel productImageRemoteModel : images) {
            productImages.add(new ProductImage(productImageRemoteModel.getId(), productImageRemoteModel.getUrl(),
                    productImageRemoteModel.getPosition()));
        }
        // The thumbnail is the image with the lowest position, taken from a sorted copy. For
        // positions 3, 1, 2 it is the second remote image. Ties keep server order because the sort
        // is stable, and an empty image list gives a null thumbnail.
        ProductImage thumbnail = (ProductImage) CollectionsKt.firstOrNull(CollectionsKt.sortedWith(productImages, new ProductImageComparator()));
        // getBusinessStore() is dereferenced twice, so every remote product must carry a business
        // store.
        BusinessStore store = new BusinessStore(productRemoteModel.getBusinessStore().getId(), productRemoteModel.getBusinessStore().getName());
        // isDisabled and isAvailable are left at their defaults
        return new Product(productRemoteModel.getExternalId(), productRemoteModel.getId(), productRemoteModel.getName(), productRemoteModel.getCurrency(), productRemoteModel.getDescription(), productRemoteModel.getOptions(), productUnits, productUnitImages, productImages, thumbnail, productRemoteModel.getHidePrice(), store);
    }
}
