/*
 * Shows the conversation screen for one partner, taking the partner id from the back-stack entry's
 * arguments and the signed-in user and display name from state shared with the caller. Because
 * both are MutableState values read during composition, this destination recomposes whenever the
 * caller changes the user or the partner name.
 */
package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import de.vellezo.xxx.app.data.model.User
import de.vellezo.xxx.app.ui.screens.social.ConversationScreen
import de.vellezo.xxx.app.ui.viewmodel.SocialViewModel

internal class ConversationRoute(
    private val socialViewModel: SocialViewModel,
    private val navController: NavHostController,
    private val currentUser: MutableState<User?>,
    private val conversationPartnerName: MutableState<String>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // If the entry has no partnerId argument, the function returns early and the destination
        // shows nothing rather than a conversation without a partner.
        val partnerId = backStack.arguments?.getString("partnerId") ?: return
        // With no signed-in user the id falls back to an empty string, so the screen still
        // composes.
        val currentUserId = currentUser.value?.userId ?: ""
        // A blank or whitespace-only name such as "  " is replaced by the fixed title
        // Konversation.
        val partnerName = conversationPartnerName.value.ifBlank { "Konversation" }
        ConversationScreen(
            viewModel = socialViewModel,
            partnerId = partnerId,
            currentUserId = currentUserId,
            partnerName = partnerName,
            onBack = { navController.popBackStack() },
        )
    }
}
