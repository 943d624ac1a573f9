package de.vellezo.xxx.app.data.model

/**
 * A task group with its tasks, as the group page shows it.
 */
data class AufgabenGruppe(
    val gruppenId: String? = null,
    val name: String? = null,
    val aufgaben: List<Aufgabe>? = null
)
