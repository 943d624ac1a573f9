/*
 * Takes four session settings as text, creates a session from them, then follows the view model's
 * session flow until a session with a new id appears and navigates to it. The click records the
 * current session id. The create callback arms waitingForSession and reloads the user's session.
 * The effect keyed on session then compares the two ids.
 */
package de.vellezo.xxx.app.ui.screens.session

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.vellezo.xxx.app.data.model.User
import de.vellezo.xxx.app.ui.screens.BackTopAppBar
import de.vellezo.xxx.app.ui.screens.ErrorCard
import de.vellezo.xxx.app.ui.viewmodel.SessionViewModel

@Composable
fun SessionSetupScreen(
    viewModel: SessionViewModel,
    currentUser: User,
    onNavigateBack: () -> Unit,
    onNavigateToSession: (String) -> Unit,
) {
    val session by viewModel.session.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    // The fields hold raw text and are parsed only on the click; these start values are what the
    // user first sees.
    val aufgabenProLevel = remember { mutableStateOf("3") }
    val sperre = remember { mutableStateOf("10") }
    val strafe = remember { mutableStateOf("10") }
    val zeitfaktor = remember { mutableStateOf("1.0") }
    // createSession answers without a body, so the new id comes from loadSession. The id shown
    // before the start tells an earlier session in the view model apart from the new one.
    var previousSessionId by remember { mutableStateOf<String?>(null) }
    // True from the create callback until the effect navigates; it keeps other changes of session
    // from triggering navigation.
    var waitingForSession by remember { mutableStateOf(false) }

    LaunchedEffect(session) {
        val id = session?.sessionId
        // Example: the previous id is "a" and, after the create, loadSession yields "b", so the
        // screen disarms and navigates to "b". If it yields "a" again or null, nothing happens and
        // waiting stays true.
        if (waitingForSession && id != null && id != previousSessionId) {
            waitingForSession = false
            onNavigateToSession(id)
        }
    }

    Scaffold(topBar = { BackTopAppBar("Neue Session", onNavigateBack) }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            ErrorCard(error, viewModel::clearError)
            SettingField("Aufgaben pro Level", aufgabenProLevel)
            SettingField("Wahrscheinlichkeit Sperre (%)", sperre)
            SettingField("Wahrscheinlichkeit Strafe (%)", strafe)
            SettingField("Zeitfaktor Zeitstrafen", zeitfaktor)
            // Unparsable input falls back per field: "x" in Aufgaben pro Level gives 3, and in
            // Sperre or Strafe it gives 0. The time factor accepts a decimal comma, so "1,5"
            // becomes 1.5, and anything else gives 1.0.
            Button(
                onClick = {
                    previousSessionId = session?.sessionId
                    viewModel.createSession(
                        aufgabenProLevel = aufgabenProLevel.value.toIntOrNull() ?: 3,
                        wahrscheinlichkeitSperre = sperre.value.toIntOrNull() ?: 0,
                        wahrscheinlichkeitStrafe = strafe.value.toIntOrNull() ?: 0,
                        zeitfaktor = zeitfaktor.value.replace(',', '.').toDoubleOrNull() ?: 1.0,
                    ) {
                        waitingForSession = true
                        // A user without an id is loaded with an empty string.
                        viewModel.loadSession(currentUser.userId ?: "")
                    }
                },
                enabled = !isLoading,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Session erstellen") }
        }
    }
}

/**
 * Writes every keystroke straight into the caller's state, so the screen reads the current text
 * when the button is clicked.
 */
@Composable
private fun SettingField(label: String, value: MutableState<String>) {
    OutlinedTextField(
        value = value.value, onValueChange = { value.value = it }, label = { Text(label) },
        singleLine = true, modifier = Modifier.fillMaxWidth(),
    )
}
