package de.vellezo.xxx.app.data.model

/**
 * isPrivate is read as non-null, so a missing value means a public group.
 */
data class GruppeDto(
    val gruppeId: String? = null,
    val name: String? = null,
    val beschreibung: String? = null,
    val isPrivate: Boolean = false,
    val memberCount: Int? = null
)
