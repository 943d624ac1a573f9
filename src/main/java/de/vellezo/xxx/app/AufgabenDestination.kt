/*
 * Renders the task screen from the view model and nav controller supplied at construction. Back
 * pops the stack, and picking a group navigates to the route "aufgaben/<id>" built from that
 * group's id.
 */
package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import de.vellezo.xxx.app.ui.screens.aufgaben.AufgabenScreen
import de.vellezo.xxx.app.ui.viewmodel.AufgabenViewModel

/**
 * Navigation destination handler for the Aufgaben (Tasks) screen.
 */
class AufgabenDestination(
    private val aufgabenViewModel: AufgabenViewModel,
    private val navController: NavHostController
) {
    /**
     * Neither scope nor entry is read, so the screen gets all its data from the shared view model.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        AufgabenScreen(
            viewModel = aufgabenViewModel,
            onNavigateBack = { navController.popBackStack() },
            onNavigateToTaskGroup = { gruppenId -> navController.navigate("aufgaben/$gruppenId") }
        )
    }
}
