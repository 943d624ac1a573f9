/*
 * Login form. E-mail and password live in remembered local state, and AuthViewModel.state decides
 * whether an error line shows and whether the button is enabled. Submitting passes the trimmed
 * e-mail and the password as typed to login. The screen itself moves only through the register
 * link. AuthFields renders the two inputs for both this screen and RegisterScreen.
 */
package de.vellezo.xxx.app.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import de.vellezo.xxx.app.ui.viewmodel.AuthState
import de.vellezo.xxx.app.ui.viewmodel.AuthViewModel

@Composable
fun LoginScreen(viewModel: AuthViewModel, onNavigateToRegister: () -> Unit) {
    val state by viewModel.state.collectAsState()
    // remember, not rememberSaveable, holds the text, so the fields are empty again after the
    // screen leaves composition or the activity is recreated.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Willkommen", style = MaterialTheme.typography.headlineMedium)
        AuthFields(email, { email = it }, password, { password = it })
        // Any Error state is shown here, including the message a registration left behind.
        (state as? AuthState.Error)?.let { Text(it.message, color = MaterialTheme.colorScheme.error) }
        // Only the e-mail is trimmed; spaces around the password are sent. The button is disabled
        // only in Loading, so every other state allows another attempt.
        Button(
            onClick = { viewModel.login(email.trim(), password) },
            enabled = state != AuthState.Loading,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Anmelden") }
        // This is the only way this screen navigates; the caller decides where the callback leads.
        TextButton(onClick = onNavigateToRegister) { Text("Noch kein Konto? Registrieren") }
    }
}

/**
 * The e-mail and password fields that login and registration share.
 */
@Composable
internal fun AuthFields(
    email: String,
    onEmailChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
) {
    // The caller owns both values; the fields only report edits through the two callbacks.
    OutlinedTextField(
        value = email, onValueChange = onEmailChange, label = { Text("E-Mail") },
        singleLine = true, modifier = Modifier.fillMaxWidth(),
    )
    // The transformation masks only what is displayed; the value passed on stays plain text.
    OutlinedTextField(
        value = password, onValueChange = onPasswordChange, label = { Text("Passwort") },
        singleLine = true, visualTransformation = PasswordVisualTransformation(),
        modifier = Modifier.fillMaxWidth(),
    )
}
