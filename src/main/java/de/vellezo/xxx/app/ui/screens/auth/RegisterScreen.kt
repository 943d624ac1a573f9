/*
 * Registration form with a name field, the shared e-mail and password fields and a back bar.
 * Submitting passes the trimmed name, the trimmed e-mail and the raw password to
 * AuthViewModel.register. The button is disabled while the state is Loading. Whatever message the
 * state carries is shown under the button.
 */
package de.vellezo.xxx.app.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.vellezo.xxx.app.ui.screens.BackTopAppBar
import de.vellezo.xxx.app.ui.viewmodel.AuthState
import de.vellezo.xxx.app.ui.viewmodel.AuthViewModel

@Composable
fun RegisterScreen(viewModel: AuthViewModel, onBack: () -> Unit) {
    val state by viewModel.state.collectAsState()
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // The Scaffold padding is applied before the screen's own 24 dp, so the form starts below the
    // top bar.
    Scaffold(topBar = { BackTopAppBar("Konto erstellen", onBack) }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(
                value = name, onValueChange = { name = it }, label = { Text("Name") },
                singleLine = true, modifier = Modifier.fillMaxWidth(),
            )
            AuthFields(email, { email = it }, password, { password = it })
            // A name of " Ana " is sent as Ana. This screen does not check the fields, so empty
            // input goes to register as it is.
            Button(
                onClick = { viewModel.register(name.trim(), email.trim(), password) },
                enabled = state != AuthState.Loading,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Registrieren") }
            // The view model reports success and failure alike as an Error state with a message.
            (state as? AuthState.Error)?.let { Text(it.message) }
        }
    }
}
