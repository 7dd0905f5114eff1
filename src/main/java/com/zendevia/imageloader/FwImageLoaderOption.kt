/*
 * Holds per-load display options; every field has a default, so FwImageLoaderOption() is valid.
 */
package com.zendevia.imageloader

public data class FwImageLoaderOption(
    val placeHolderInt: Int? = null,
    val errorPlaceholderId: Int? = null,
    val centerCrop: Boolean = true,
    val fwRoundedCorner: FwRoundedCorner? = null,
)
