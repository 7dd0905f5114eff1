package com.zendevia.datatracking

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseTrackerTest {
    private val server = StubServer().start()

    init {
        TrackingHosts.baseUrl = server.baseUrl
        TrackingServices.reset()
    }

    @After
    fun stop() = server.close()

    @Test
    fun aPurchaseIsSentWithEachValueInItsPlace() = runBlocking {
        val tracker = GlobalDiScope.provide(createKey("", PurchaseTracker::class.java), ParametersHolder())!!
        // In the order of the host app's Shopping.trackPurchase(orderId, value, currencyCode, countryCode, info).
        tracker.trackPurchase("order-1", 99.5, "EUR", "DE", mapOf("coupon" to "SPRING"))

        val hit = server.tracking.hits().single()
        assertEquals("/trk/user:purchase", hit.path)
        assertEquals(TrackingServices.token.userId, hit.query["_visitor_id"])
        val properties = JSONObject(hit.query.getValue("event_properties"))
        assertEquals("order-1", properties.getString("order_id"))
        assertEquals(99.5, properties.getDouble("value"), 0.0)
        assertEquals("EUR", properties.getString("currency"))
        assertEquals("DE", properties.getString("country"))
        assertEquals("SPRING", properties.getString("coupon"))
    }
}
