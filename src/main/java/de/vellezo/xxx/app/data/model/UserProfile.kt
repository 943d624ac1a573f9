/*
 * Carries only a nullable userId, which defaults to null.
 */
package de.vellezo.xxx.app.data.model

data class UserProfile(
    val userId: String? = null
)
