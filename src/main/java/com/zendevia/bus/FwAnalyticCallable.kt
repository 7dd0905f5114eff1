package com.zendevia.bus

/**
 * Marks a method of a host subscriber that receives the analytics events its one parameter accepts.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class FwAnalyticCallable
