/*
 * One message: sender id, text and creation time as a string.
 */
package de.vellezo.xxx.app.data.model

data class MessageDto(
    val messageId: String? = null,
    val senderId: String? = null,
    val text: String? = null,
    val createdAt: String? = null
)
