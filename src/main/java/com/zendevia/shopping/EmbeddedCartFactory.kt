package com.zendevia.shopping

import androidx.fragment.app.Fragment

/**
 * Implement this to replace the default placeholder fragment, which throws when resumed.
 */
interface EmbeddedCartFactory {
    /**
     * Provide an embedded Cart fragment to be rendered.
     */
    fun getInstance(): Fragment
}
