/*
 * A new post's text and whether it is public.
 */
package de.vellezo.xxx.app.data.model

data class FeedPostRequest(
    val text: String? = null,
    val isPublic: Boolean? = null
)
