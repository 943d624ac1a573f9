package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Navigation destination that forwards to the session tasks screen,
 * removing the player selection entry from the back stack.
 */
class SessionTasksDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry
    ) {
        // Without a sessionId argument this entry stays put and nothing is drawn.
        val sessionId = backStack.arguments?.getString("sessionId") ?: return
        // Navigating is a side effect, so it runs once per sessionId and not on each composition.
        LaunchedEffect(sessionId) {
            navController.navigate("session/tasks/$sessionId") {
                // With inclusive set, "session/players/<id>" itself is removed, so going back from
                // tasks skips player selection.
                popUpTo("session/players/$sessionId") {
                    inclusive = true
                }
            }
        }
    }
}
