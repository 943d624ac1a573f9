package de.vellezo.xxx.app.data.model

/**
 * A friendship or a pending request between requester and addressee; either side may be the
 * current user.
 */
data class FriendshipDto(
    val friendshipId: String? = null,
    val requesterId: String? = null,
    val requesterName: String? = null,
    val addresseeId: String? = null,
    val addresseeName: String? = null
)
