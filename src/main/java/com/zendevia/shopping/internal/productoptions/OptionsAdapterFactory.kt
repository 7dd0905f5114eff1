/*
 * Creates a new OptionValueAdapter for its fragment on each call; the fragment wraps it in lazy,
 * so it runs once per fragment.
 */
package com.zendevia.shopping.internal.productoptions

internal class OptionsAdapterFactory(
    private val fragment: ProductOptionsFragment
) : () -> OptionValueAdapter {
    override fun invoke(): OptionValueAdapter {
        return OptionValueAdapter(fragment)
    }
}
