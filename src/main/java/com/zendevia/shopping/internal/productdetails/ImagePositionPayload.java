package com.zendevia.shopping.internal.productdetails;

/**
 * Partial-bind payload with the image to show, applied only to a header row.
 */
public final class ImagePositionPayload {

    public final int position;

    public ImagePositionPayload(int position) {
        this.position = position;
    }
}
