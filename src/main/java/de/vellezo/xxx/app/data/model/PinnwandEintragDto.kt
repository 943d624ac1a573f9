/*
 * Carries only a nullable eintragId, which defaults to null.
 */
package de.vellezo.xxx.app.data.model

data class PinnwandEintragDto(
    val eintragId: String? = null
)
