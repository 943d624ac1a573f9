/*
 * One conversation entry: partner id, partner name and last message.
 */
package de.vellezo.xxx.app.data.model

data class ConversationSummary(
    val partnerId: String? = null,
    val partnerName: String? = null,
    val lastMessage: String? = null
)
