package com.zendevia.analyticsevents

/**
 * An event the SDK sends to the host app's analytics subscribers.
 */
interface AnalyticsEvent
