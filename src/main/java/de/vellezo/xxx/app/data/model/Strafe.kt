/*
 * Carries only a nullable strafeId, which defaults to null.
 */
package de.vellezo.xxx.app.data.model

data class Strafe(
    val strafeId: String? = null
)
