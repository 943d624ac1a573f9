/*
 * A single task: an optional id and its text.
 */
package de.vellezo.xxx.app.data.model

data class Aufgabe(
    val aufgabeId: String? = null,
    val text: String? = null
)
