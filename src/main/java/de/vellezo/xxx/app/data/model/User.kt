/*
 * The user held as currentUser; HomeScreen greets it by name.
 */
package de.vellezo.xxx.app.data.model

data class User(
    val userId: String? = null,
    val name: String? = null,
    val email: String? = null
)
