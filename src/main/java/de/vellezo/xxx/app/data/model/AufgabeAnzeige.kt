package de.vellezo.xxx.app.data.model

/**
 * A task as it is shown during a session, with the level it belongs to.
 */
data class AufgabeAnzeige(
    val aufgabeId: String? = null,
    val text: String? = null,
    val level: Int? = null
)
