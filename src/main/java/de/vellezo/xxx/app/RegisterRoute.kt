/*
 * Shows the registration screen backed by the AuthViewModel and pops back to the previous
 * destination when the user leaves it.
 */
package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import de.vellezo.xxx.app.ui.screens.auth.RegisterScreen
import de.vellezo.xxx.app.ui.viewmodel.AuthViewModel

// ─── Registrierung ───────────────────────────────────────────────────────────

internal class RegisterRoute(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // Back is the only callback this route wires, so it adds no navigation of its own after a
        // successful registration.
        RegisterScreen(
            viewModel = authViewModel,
            onBack = { navController.popBackStack() },
        )
    }
}
