/*
 * Shows the given user's name, e-mail and id as three read-only lines under a top bar whose back
 * button calls onBack. Nothing is loaded here, so the screen shows only what the caller passes in.
 */
package de.vellezo.xxx.app.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.vellezo.xxx.app.data.model.User
import de.vellezo.xxx.app.ui.screens.BackTopAppBar

@Composable
fun ProfileScreen(currentUser: User, onBack: () -> Unit) {
    Scaffold(topBar = { BackTopAppBar("Profil", onBack) }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Null fields print nothing after the label; for example, a user without an address
            // shows as "E-Mail: ".
            Text("Name: ${currentUser.name ?: ""}")
            Text("E-Mail: ${currentUser.email ?: ""}")
            Text("ID: ${currentUser.userId ?: ""}")
        }
    }
}
