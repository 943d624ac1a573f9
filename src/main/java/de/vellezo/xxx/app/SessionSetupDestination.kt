/*
 * Shows the session setup screen for the user held in a shared MutableState. When the screen
 * reports a session id, this destination navigates to the player selection route for that session.
 * Back pops the stack.
 */
package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import de.vellezo.xxx.app.data.model.User
import de.vellezo.xxx.app.ui.screens.session.SessionSetupScreen
import de.vellezo.xxx.app.ui.viewmodel.SessionViewModel

/**
 * Navigation destination handler for the Session Setup screen.
 */
class SessionSetupDestination(
    private val currentUser: MutableState<User?>,
    private val sessionViewModel: SessionViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Reading the state during composition makes this entry recompose when the user changes.
        // While the user is null, nothing is shown.
        val user = currentUser.value ?: return

        // The session id from the callback becomes part of the route, for example
        // "session/players/42".
        SessionSetupScreen(
            viewModel = sessionViewModel,
            currentUser = user,
            onNavigateBack = { navController.popBackStack() },
            onNavigateToSession = { sessionId ->
                // Navigate to player selection with sessionId as argument
                navController.navigate("session/players/$sessionId")
            }
        )
    }
}
