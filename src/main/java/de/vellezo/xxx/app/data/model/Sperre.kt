/*
 * Carries only a nullable sperreId, which defaults to null.
 */
package de.vellezo.xxx.app.data.model

data class Sperre(
    val sperreId: String? = null
)
