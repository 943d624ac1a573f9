/*
 * Draws the profile destination as a callable object. The destination invokes it with scope and
 * entry; it reads the shared currentUser and shows ProfileScreen, whose back action pops the
 * stack.
 */
package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import de.vellezo.xxx.app.data.model.User
import de.vellezo.xxx.app.ui.screens.profile.ProfileScreen

// ─── Profil ──────────────────────────────────────────────────────────────────

internal class ProfileRoute(
    private val currentUser: MutableState<User?>,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    /**
     * Reading currentUser.value during composition subscribes this route, so setting the user
     * later redraws the screen, and setting it to null blanks it.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // Like HomeRoute, nothing is drawn without a user.
        val user = currentUser.value ?: return
        ProfileScreen(
            currentUser = user,
            onBack = { navController.popBackStack() },
        )
    }
}
