/*
 * Declares the event-tracking contract: two trackEvent forms plus extra shared properties.
 */
package com.ellator.core.analytic

interface Analytics {
    fun trackEvent(eventName: String, eventType: String, actionDescription: String?)
    fun trackEvent(name: String, properties: Map<String, String>)
    val sharedExtraData: Map<String, String>
}
