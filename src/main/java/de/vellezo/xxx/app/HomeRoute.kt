/*
 * Shows the home screen for the signed-in user. It passes any route string the screen emits
 * straight to the nav controller and sends logout to the AuthViewModel.
 */
package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import de.vellezo.xxx.app.data.model.User
import de.vellezo.xxx.app.ui.screens.home.HomeScreen
import de.vellezo.xxx.app.ui.viewmodel.AuthViewModel

// ─── Home ────────────────────────────────────────────────────────────────────

internal class HomeRoute(
    private val currentUser: MutableState<User?>,
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // With no signed-in user nothing is composed. Because the state is read here, the screen
        // appears once the caller sets a user.
        val user = currentUser.value ?: return
        HomeScreen(
            currentUser = user,
            onNavigate = { route -> navController.navigate(route) },
            onLogout = { authViewModel.logout() },
        )
    }
}
