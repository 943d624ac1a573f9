/*
 * Carries only a nullable reqId, which defaults to null.
 */
package de.vellezo.xxx.app.data.model

data class BeitrittsanfrageDto(
    val reqId: String? = null
)
