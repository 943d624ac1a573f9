/*
 * A toy's id and name; AufgabenScreen lists user and system toys.
 */
package de.vellezo.xxx.app.data.model

data class Toy(
    val toyId: String? = null,
    val name: String? = null
)
