/*
 * Shows the same task screen for a single group. It reads the group id from the back stack entry,
 * asks the shared view model to load that group, and then renders the screen. Picking a group
 * there does nothing.
 */
package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import de.vellezo.xxx.app.ui.screens.aufgaben.AufgabenScreen
import de.vellezo.xxx.app.ui.viewmodel.AufgabenViewModel

/**
 * Navigation destination handler for a specific AufgabenGruppe (Task Group).
 */
class AufgabenGruppeDestination(
    private val aufgabenViewModel: AufgabenViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry
    ) {
        // Without a gruppenId argument nothing is composed, and no load starts.
        val gruppenId = backStack.arguments?.getString("gruppenId") ?: return
        // Keyed on the id, the load runs on entry and again only when the id changes, not on every
        // recomposition.
        LaunchedEffect(gruppenId) {
            aufgabenViewModel.loadGruppe(gruppenId)
        }
        AufgabenScreen(
            viewModel = aufgabenViewModel,
            onNavigateBack = { navController.popBackStack() },
            onNavigateToTaskGroup = {}
        )
    }
}
