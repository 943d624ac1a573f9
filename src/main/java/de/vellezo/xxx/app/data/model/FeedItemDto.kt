/*
 * A feed post; FeedScreen shows a null likeCount as 0.
 */
package de.vellezo.xxx.app.data.model

data class FeedItemDto(
    val postId: String? = null,
    val authorName: String? = null,
    val text: String? = null,
    val likeCount: Int? = null
)
