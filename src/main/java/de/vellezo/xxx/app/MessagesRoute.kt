/*
 * Shows the message list and opens a conversation by building the route messages/<partnerId> from
 * the chosen partner id.
 */
package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import de.vellezo.xxx.app.ui.screens.social.MessagesScreen
import de.vellezo.xxx.app.ui.viewmodel.SocialViewModel

internal class MessagesRoute(
    private val socialViewModel: SocialViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    /**
     * Neither the scope nor the back-stack entry is used, so the screen needs no route arguments.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        MessagesScreen(
            viewModel = socialViewModel,
            onBack = { navController.popBackStack() },
            onOpenConversation = { partnerId -> navController.navigate("messages/$partnerId") },
        )
    }
}
