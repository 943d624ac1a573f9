/*
 * Returns a click callback that toggles the post's like through the view model.
 */
package de.vellezo.xxx.app.ui.screens.feed

import de.vellezo.xxx.app.data.model.FeedItemDto
import de.vellezo.xxx.app.ui.viewmodel.FeedViewModel

internal fun FeedItemLikeAction(
    viewModel: FeedViewModel,
    post: FeedItemDto
): () -> Unit = {
    viewModel.toggleLike(post.postId ?: "")
}
