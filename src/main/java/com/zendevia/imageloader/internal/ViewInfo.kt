package com.zendevia.imageloader.internal

/**
 * Size of the requesting view when the load began, and the view's identity hash.
 */
class ViewInfo(val width: Int, val height: Int, val hash: Int)
