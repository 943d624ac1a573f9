/*
 * Home menu. The top bar greets currentUser by name and offers logout. Each entry in the fixed
 * list becomes a card. A tap passes that entry's route string to onNavigate, so the caller
 * performs the navigation.
 */
package de.vellezo.xxx.app.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.vellezo.xxx.app.data.model.User

// Title and route of each destination that home leads to, in the order shown.
private val entries = listOf(
    "Aufgaben" to "aufgaben",
    "Session starten" to "session/setup",
    "Profil" to "profile",
    "Freunde" to "friends",
    "Nachrichten" to "messages",
    "Gruppen" to "gruppen",
    "Feed" to "feed",
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(currentUser: User, onNavigate: (String) -> Unit, onLogout: () -> Unit) {
    // Logout only calls onLogout; this screen keeps no state of its own.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Hallo, ${currentUser.name ?: ""}") },
                actions = { TextButton(onClick = onLogout) { Text("Abmelden") } },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each pair is split into title and route; the list order is the order of the cards,
            // so Aufgaben comes first and Feed last.
            items(entries) { (title, route) ->
                Card(onClick = { onNavigate(route) }, modifier = Modifier.fillMaxWidth()) {
                    Text(title, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
                }
            }
        }
    }
}
