package com.zendevia.utility

import com.zendevia.utility.internal.TimeHelperImpl

object TimeHelperFactory {
    /**
     * Each call returns a new, stateless helper.
     */
    fun create(): TimeHelper {
        return TimeHelperImpl()
    }
}
