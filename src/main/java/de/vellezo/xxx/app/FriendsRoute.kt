/*
 * Shows the friends list for the signed-in user and links it to chats. Choosing a friend navigates
 * to messages/<userId>, the same route pattern the messages list uses to open a conversation.
 */
package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import de.vellezo.xxx.app.data.model.User
import de.vellezo.xxx.app.ui.screens.social.FriendsScreen
import de.vellezo.xxx.app.ui.viewmodel.SocialViewModel

// ─── Freunde ─────────────────────────────────────────────────────────────────

internal class FriendsRoute(
    private val socialViewModel: SocialViewModel,
    private val navController: NavHostController,
    private val currentUser: MutableState<User?>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // Reading the shared state here makes the screen recompose when the user changes, and with
        // no user the id is an empty string.
        val currentUserId = currentUser.value?.userId ?: ""
        FriendsScreen(
            viewModel = socialViewModel,
            currentUserId = currentUserId,
            onBack = { navController.popBackStack() },
            onOpenChat = { userId -> navController.navigate("messages/$userId") },
        )
    }
}
