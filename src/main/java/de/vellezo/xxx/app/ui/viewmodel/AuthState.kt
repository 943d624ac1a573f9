package de.vellezo.xxx.app.ui.viewmodel

import de.vellezo.xxx.app.data.model.User

/**
 * Login state of the app. Error carries any message for the auth screens, the success message of
 * a registration included.
 */
sealed class AuthState {
    object Idle : AuthState()
    object Loading : AuthState()
    data class LoggedIn(val user: User) : AuthState()
    object LoggedOut : AuthState()
    data class Error(val message: String) : AuthState()
}
