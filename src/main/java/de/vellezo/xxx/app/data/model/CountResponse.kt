/*
 * Wraps a single count, which is null when absent.
 */
package de.vellezo.xxx.app.data.model

data class CountResponse(
    val count: Int? = null
)
