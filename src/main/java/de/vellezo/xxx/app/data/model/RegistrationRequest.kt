package de.vellezo.xxx.app.data.model

/**
 * The password travels only as its SHA-256 hash, the same one that login sends.
 */
data class RegistrationRequest(
    val name: String? = null,
    val email: String? = null,
    val hash: String? = null
)
