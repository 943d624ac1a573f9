package de.vellezo.xxx.app.data.model

/**
 * The task groups chosen for a session.
 */
data class AufgabenList(
    val gruppenRefs: List<AufgabenGruppenRef>? = null
)
