package com.zendevia.shopping.internal.productoptions

/**
 * The option picker page, as its adapter knows it: a tapped value is selected through it.
 */
interface OptionSelectionListener
