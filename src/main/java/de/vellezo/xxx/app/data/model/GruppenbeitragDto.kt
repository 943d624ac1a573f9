package de.vellezo.xxx.app.data.model

/**
 * A post on a group wall. A new post carries only its text; the server adds author and time.
 */
data class GruppenbeitragDto(
    val beitragId: String? = null,
    val authorName: String? = null,
    val text: String? = null,
    val createdAt: String? = null
)
