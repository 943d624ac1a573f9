package de.vellezo.xxx.app.data.model

/**
 * A task group as the lists show it, without its tasks.
 */
data class AufgabenGruppeDisplay(
    val gruppenId: String? = null,
    val name: String? = null
)
