package com.zendevia.datatracking

import com.zendevia.di.GlobalDiScope

/**
 * The tracking hosts that requests read from the global DI scope when they are built, as the
 * SDK's init registers them; a test points [baseUrl] at its stand-in server.
 */
object TrackingHosts {
    @Volatile
    var baseUrl = "http://tracking.invalid"

    init {
        GlobalDiScope.module {
            factoryProvide(String::class.java, "PIXEL_BASE_URL_QUALIFIER") { "$baseUrl/" }
            factoryProvide(String::class.java, "NABOO_BASE_URL_QUALIFIER") { baseUrl }
        }
    }
}
