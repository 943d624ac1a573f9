/*
 * Shows the feed screen, driven by the FeedViewModel passed in, and pops back to the previous
 * destination when the screen asks to go back.
 */
package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import de.vellezo.xxx.app.ui.screens.feed.FeedScreen
import de.vellezo.xxx.app.ui.viewmodel.FeedViewModel

// ─── Feed ────────────────────────────────────────────────────────────────────

internal class FeedRoute(
    private val feedViewModel: FeedViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // Neither the animation scope nor the back-stack entry is read, so this destination takes
        // no route arguments.
        FeedScreen(
            viewModel = feedViewModel,
            onBack = { navController.popBackStack() },
        )
    }
}
