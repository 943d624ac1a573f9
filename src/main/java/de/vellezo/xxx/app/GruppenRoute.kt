/*
 * Shows the groups screen for the signed-in user. Unlike the other routes it receives no view
 * model, only the user id and a back callback.
 */
package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import de.vellezo.xxx.app.data.model.User
import de.vellezo.xxx.app.ui.screens.gruppen.GruppenScreen

// ─── Gruppen ─────────────────────────────────────────────────────────────────

internal class GruppenRoute(
    private val navController: NavHostController,
    private val currentUser: MutableState<User?>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // A missing user gives an empty id instead of skipping composition, unlike HomeRoute,
        // which composes nothing in that case.
        val currentUserId = currentUser.value?.userId ?: ""
        GruppenScreen(
            currentUserId = currentUserId,
            onNavigateBack = { navController.popBackStack() },
        )
    }
}
