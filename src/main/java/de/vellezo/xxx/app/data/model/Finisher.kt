/*
 * Carries only a nullable finisherId, which defaults to null.
 */
package de.vellezo.xxx.app.data.model

data class Finisher(
    val finisherId: String? = null
)
