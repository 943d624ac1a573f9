/*
 * Turns each destination into its screen. Most functions build a route object from the view
 * models, the NavHostController and shared MutableState values, then invoke it at once with their
 * AnimatedContentScope receiver and the entry that currentEntry returns. Login and the two session
 * steps that read a sessionId call their screens directly. currentEntry casts
 * LocalViewModelStoreOwner to NavBackStackEntry, so these functions work only where that owner is
 * a back stack entry; anywhere else the cast throws. The session flow runs from task selection to
 * session/ingame/{sessionId}, and from there back to home.
 */
package de.vellezo.xxx.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import de.vellezo.xxx.app.data.model.User
import de.vellezo.xxx.app.ui.screens.auth.LoginScreen
import de.vellezo.xxx.app.ui.screens.session.SessionIngameScreen
import de.vellezo.xxx.app.ui.viewmodel.AufgabenViewModel
import de.vellezo.xxx.app.ui.viewmodel.AuthViewModel
import de.vellezo.xxx.app.ui.viewmodel.FeedViewModel
import de.vellezo.xxx.app.ui.viewmodel.SessionViewModel
import de.vellezo.xxx.app.ui.viewmodel.SocialViewModel

// The destinations of XxxApp. Each runs inside NavHost's composable(), whose receiver is the
// AnimatedContentScope and which provides the entry being composed as LocalViewModelStoreOwner.

@Composable
private fun currentEntry(): NavBackStackEntry = LocalViewModelStoreOwner.current as NavBackStackEntry

@Composable
internal fun AnimatedContentScope.loginScreen(authViewModel: AuthViewModel, navController: NavHostController) {
    // navigate pushes the register destination on top, so login stays beneath it and back returns
    // here.
    LoginScreen(viewModel = authViewModel, onNavigateToRegister = { navController.navigate("register") })
}

@Composable
internal fun AnimatedContentScope.registerScreen(authViewModel: AuthViewModel, navController: NavHostController) {
    // A new RegisterRoute is built on each composition and invoked right away with this scope and
    // the entry being composed.
    RegisterRoute(authViewModel, navController)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.homeScreen(
    currentUser: MutableState<User?>,
    navController: NavHostController,
    authViewModel: AuthViewModel,
) {
    // currentUser is passed as the MutableState itself, not its value, so the route reads whatever
    // user it holds when it composes.
    HomeRoute(currentUser, navController, authViewModel)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.aufgabenScreen(aufgabenViewModel: AufgabenViewModel, navController: NavHostController) {
    AufgabenDestination(aufgabenViewModel, navController)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.aufgabenGruppeScreen(aufgabenViewModel: AufgabenViewModel, navController: NavHostController) {
    AufgabenGruppeDestination(aufgabenViewModel, navController)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.sessionSetupScreen(
    currentUser: MutableState<User?>,
    sessionViewModel: SessionViewModel,
    navController: NavHostController,
) {
    SessionSetupDestination(currentUser, sessionViewModel, navController)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.sessionPlayersScreen(navController: NavHostController) {
    SessionTasksDestination(navController)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.sessionTasksScreen(
    aufgabenViewModel: AufgabenViewModel,
    sessionViewModel: SessionViewModel,
    navController: NavHostController,
) {
    // Without a sessionId argument the function returns early and the destination stays empty. The
    // id read here goes to the screen and into the next route.
    val sessionId = currentEntry().arguments?.getString("sessionId") ?: return
    // onReady pushes the game route with the same id, so session 42 leads to session/ingame/42.
    // Back pops to the previous entry.
    SessionTaskSelectionScreen(
        sessionId = sessionId,
        aufgabenViewModel = aufgabenViewModel,
        sessionViewModel = sessionViewModel,
        onNavigateBack = { navController.popBackStack() },
        onReady = { navController.navigate("session/ingame/$sessionId") }
    )
}

@Composable
internal fun AnimatedContentScope.sessionIngameScreen(sessionViewModel: SessionViewModel, navController: NavHostController) {
    // This is the same early return as for task selection: with no sessionId, no screen is drawn.
    val sessionId = currentEntry().arguments?.getString("sessionId") ?: return
    // Ending the session goes back to home, dropping setup, task choice and game from the stack.
    SessionIngameScreen(
        viewModel = sessionViewModel,
        sessionId = sessionId,
        onSessionEnded = { navController.popBackStack("home", inclusive = false) }
    )
}

@Composable
internal fun AnimatedContentScope.profileScreen(currentUser: MutableState<User?>, navController: NavHostController) {
    ProfileRoute(currentUser, navController)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.friendsScreen(
    socialViewModel: SocialViewModel,
    navController: NavHostController,
    currentUser: MutableState<User?>,
) {
    FriendsRoute(socialViewModel, navController, currentUser)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.messagesScreen(socialViewModel: SocialViewModel, navController: NavHostController) {
    MessagesRoute(socialViewModel, navController)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.conversationScreen(
    socialViewModel: SocialViewModel,
    navController: NavHostController,
    currentUser: MutableState<User?>,
    conversationPartnerName: MutableState<String>,
) {
    // conversationPartnerName is handed over as the MutableState itself, so the route sees the
    // value it holds at composition time.
    ConversationRoute(socialViewModel, navController, currentUser, conversationPartnerName)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.gruppenScreen(navController: NavHostController, currentUser: MutableState<User?>) {
    GruppenRoute(navController, currentUser)(this, currentEntry())
}

@Composable
internal fun AnimatedContentScope.feedScreen(feedViewModel: FeedViewModel, navController: NavHostController) {
    FeedRoute(feedViewModel, navController)(this, currentEntry())
}
