/*
 * Names a task group by id; sessionTaskActions builds these.
 */
package de.vellezo.xxx.app.data.model

data class AufgabenGruppenRef(
    val gruppenId: String? = null
)
