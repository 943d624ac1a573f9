/*
 * Runs the app's Compose UI: the activity only hands its content to XxxApp, which builds one
 * navigation graph and the view models its screens share. Login state drives routing: each new
 * AuthState either stores the user and moves to home, or clears the back stack and returns to
 * login. Screens receive the shared view models, the NavController and MutableState holders such
 * as the current user, so values written on one destination are visible on the others.
 * SessionTaskSelectionScreen merges the user's own and subscribed groups into one selectable list,
 * ending in an action row that works on the chosen ids.
 */
package de.vellezo.xxx.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import de.vellezo.xxx.app.data.model.User
import de.vellezo.xxx.app.ui.viewmodel.AufgabenViewModel
import de.vellezo.xxx.app.ui.viewmodel.AuthState
import de.vellezo.xxx.app.ui.viewmodel.AuthViewModel
import de.vellezo.xxx.app.ui.viewmodel.FeedViewModel
import de.vellezo.xxx.app.ui.viewmodel.SessionViewModel
import de.vellezo.xxx.app.ui.viewmodel.SocialViewModel

/**
 * Entry activity; it keeps no state of its own, since everything lives in the view models and
 * remembered state created under XxxApp.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { XxxApp() }
    }
}

@Composable
fun XxxApp() {
    val navController = rememberNavController()
    // These viewModel() calls sit outside the NavHost, so their owner is the activity and every
    // destination below gets the same instances rather than a per-screen copy.
    val authViewModel: AuthViewModel = viewModel()
    val sessionViewModel: SessionViewModel = viewModel()
    val aufgabenViewModel: AufgabenViewModel = viewModel()
    val socialViewModel: SocialViewModel = viewModel()
    val feedViewModel: FeedViewModel = viewModel()

    val authState by authViewModel.state.collectAsState()
    // Holder passed as MutableState to several screens; within this function it is written only in
    // the LoggedIn branch below.
    val currentUser = remember { mutableStateOf<User?>(null) }

    // Name des Gesprächspartners für die Konversationsansicht
    val conversationPartnerName = remember { mutableStateOf("") }

    // Keyed on authState, so the block restarts on every state change. LoggedIn pops up to and
    // including login, so Back from home does not reopen login. LoggedOut uses popUpTo(0)
    // inclusive to empty the whole stack before showing login. All other states cause no
    // navigation.
    LaunchedEffect(authState) {
        when (val state = authState) {
            is AuthState.LoggedIn -> {
                currentUser.value = state.user
                navController.navigate("home") { popUpTo("login") { inclusive = true } }
            }
            is AuthState.LoggedOut -> {
                navController.navigate("login") { popUpTo(0) { inclusive = true } }
            }
            else -> {}
        }
    }

    // Routes with a {placeholder} declare it as a string argument. The argument is not handed to
    // the screen functions here, which receive only view models, holders and the NavController.
    NavHost(navController = navController, startDestination = "login") {

        // ── Auth ───────────────────────────────────────────────────────────────

        composable("login") {
            loginScreen(authViewModel, navController)
        }

        composable("register") {
            registerScreen(authViewModel, navController)
        }

        // ── Home ───────────────────────────────────────────────────────────────

        composable("home") {
            homeScreen(currentUser, navController, authViewModel)
        }

        // ── Aufgaben ───────────────────────────────────────────────────────────

        composable("aufgaben") {
            aufgabenScreen(aufgabenViewModel, navController)
        }

        // Navigating to "aufgaben/42" matches this route and yields gruppenId = "42" as a String.
        composable(
            route = "aufgaben/{gruppenId}",
            arguments = listOf(navArgument("gruppenId") { type = NavType.StringType })
        ) {
            aufgabenGruppeScreen(aufgabenViewModel, navController)
        }

        // ── Session Setup ──────────────────────────────────────────────────────

        composable("session/setup") {
            sessionSetupScreen(currentUser, sessionViewModel, navController)
        }

        composable(
            route = "session/players/{sessionId}",
            arguments = listOf(navArgument("sessionId") { type = NavType.StringType })
        ) {
            sessionPlayersScreen(navController)
        }

        composable(
            route = "session/tasks/{sessionId}",
            arguments = listOf(navArgument("sessionId") { type = NavType.StringType })
        ) {
            sessionTasksScreen(aufgabenViewModel, sessionViewModel, navController)
        }

        // ── In-Game ────────────────────────────────────────────────────────────

        composable(
            route = "session/ingame/{sessionId}",
            arguments = listOf(navArgument("sessionId") { type = NavType.StringType })
        ) {
            sessionIngameScreen(sessionViewModel, navController)
        }

        // ── Profil & Soziales ──────────────────────────────────────────────────

        composable("profile") {
            profileScreen(currentUser, navController)
        }

        composable("friends") {
            friendsScreen(socialViewModel, navController, currentUser)
        }

        composable("messages") {
            messagesScreen(socialViewModel, navController)
        }

        composable(
            route = "messages/{partnerId}",
            arguments = listOf(navArgument("partnerId") { type = NavType.StringType })
        ) {
            // The partner name lives at app level rather than in this destination, so another
            // destination can set it before navigating here and it is still there when this screen
            // composes.
            conversationScreen(
                socialViewModel = socialViewModel,
                navController = navController,
                currentUser = currentUser,
                conversationPartnerName = conversationPartnerName
            )
        }

        composable("gruppen") {
            gruppenScreen(navController, currentUser)
        }

        // ── Feed ───────────────────────────────────────────────────────────────

        composable("feed") {
            feedScreen(feedViewModel, navController)
        }
    }
}

/**
 * In-Session: Aufgaben für diese Runde auswählen.
 * Zeigt alle Gruppen (eigene + abonnierte).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SessionTaskSelectionScreen(
    sessionId: String,
    aufgabenViewModel: AufgabenViewModel,
    sessionViewModel: SessionViewModel,
    onNavigateBack: () -> Unit,
    onReady: () -> Unit
) {
    // Both lists arrive via the view model's flows and are filled by the load calls in the effect
    // below.
    val userGruppen by aufgabenViewModel.userGruppen.collectAsState()
    val subscriptions by aufgabenViewModel.subscriptions.collectAsState()
    val isLoading by sessionViewModel.isLoading.collectAsState()
    // Plain remember keeps the chosen ids across recompositions but not across a configuration
    // change.
    val selectedGruppenIds = remember { mutableStateListOf<String>() }

    // Keyed on Unit, so both loads run once when this screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        aufgabenViewModel.loadUserGruppen()
        aufgabenViewModel.loadSubscriptions()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Aufgaben wählen") },
                navigationIcon = {
                    sessionTaskNavigationIcon(onNavigateBack)
                }
            )
        }
    ) { padding ->
        val allGruppen = (userGruppen + subscriptions).distinctBy { it.gruppenId }
        // The list above is recomputed on each recomposition. distinctBy keeps the first entry per
        // gruppenId, so an own group wins over a subscription with the same id: own [A, B] plus
        // subscribed [B, C] gives [A, B, C].
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Every row gets the same selectedGruppenIds list, so a selection made in any row is
            // what the action row receives.
            items(allGruppen) { gruppe ->
                sessionTaskGroupItem(gruppe, selectedGruppenIds)
            }
            // The actions are the last lazy item, after all groups, so they scroll with the list;
            // they get the session id, the selection and the loading flag.
            item {
                sessionTaskActions(
                    sessionViewModel,
                    sessionId,
                    onReady,
                    selectedGruppenIds,
                    isLoading
                )
            }
        }
    }
}
