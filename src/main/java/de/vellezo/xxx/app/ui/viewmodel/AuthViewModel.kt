/*
 * Drives sign-in, registration and logout through a single StateFlow of AuthState that the UI
 * observes. On creation it restores a session by handing the stored JWT to ApiClient and
 * confirming it with a me() call. login and register send a sha256 hash of the password rather
 * than the password itself. After a successful login, the token that ApiClient now holds is
 * persisted through TokenStore.
 */
package de.vellezo.xxx.app.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.vellezo.xxx.app.data.api.ApiClient
import de.vellezo.xxx.app.data.local.TokenStore
import de.vellezo.xxx.app.data.model.RegistrationRequest
import de.vellezo.xxx.app.util.sha256
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AuthViewModel(application: Application) : AndroidViewModel(application) {

    private val tokenStore = TokenStore(application)

    private val _state = MutableStateFlow<AuthState>(AuthState.Idle)
    val state: StateFlow<AuthState> = _state

    init {
        checkSession()
    }

    private fun checkSession() {
        viewModelScope.launch {
            val token = tokenStore.jwtToken.first()
            // Without a stored token no request is made and the state goes straight to LoggedOut.
            if (token == null) { _state.value = AuthState.LoggedOut; return@launch }
            ApiClient.setJwtToken(token)
            runCatching { ApiClient.authApi.me() }
                .onSuccess { resp ->
                    if (resp.isSuccessful && resp.body() != null)
                        _state.value = AuthState.LoggedIn(resp.body()!!)
                    else {
                        // A non-successful response or an empty body clears the stored token, so
                        // the next start skips the me() check.
                        tokenStore.clear()
                        _state.value = AuthState.LoggedOut
                    }
                }
                .onFailure {
                    // A failure such as a network error says nothing about the token, so it stays
                    // stored for the next start; this start shows the login.
                    _state.value = AuthState.LoggedOut
                }
        }
    }

    fun login(email: String, password: String) {
        viewModelScope.launch {
            _state.value = AuthState.Loading
            try {
                val hash = password.sha256()
                val loginResp = ApiClient.authApi.login(email, hash)
                // A non-successful status and an empty body are both reported as wrong
                // credentials.
                if (!loginResp.isSuccessful || loginResp.body() == null) {
                    _state.value = AuthState.Error("E-Mail oder Passwort falsch")
                    return@launch
                }
                val user = loginResp.body()!!
                // Vom ApiClient gehaltenes Token speichern
                ApiClient.getJwtToken()?.let { tokenStore.saveToken(it) }
                // A missing userId or name is stored as an empty string.
                tokenStore.saveUser(user.userId ?: "", user.name ?: "")
                _state.value = AuthState.LoggedIn(user)
            } catch (e: Exception) {
                // Any thrown exception, such as a network error, ends in Error, using the fixed
                // text when the exception has no message.
                _state.value = AuthState.Error(e.message ?: "Verbindungsfehler")
            }
        }
    }

    fun register(name: String, email: String, password: String) {
        viewModelScope.launch {
            _state.value = AuthState.Loading
            try {
                val hash = password.sha256()
                val resp = ApiClient.authApi.register(
                    RegistrationRequest(name, email, hash)
                )
                if (resp.isSuccessful) {
                    // Success is also sent through the Error state, so the UI shows it as a
                    // message, and clearError then moves to LoggedOut.
                    _state.value = AuthState.Error("Registrierung erfolgreich! Bitte E-Mail bestätigen.")
                } else {
                    _state.value = AuthState.Error("Registrierung fehlgeschlagen")
                }
            } catch (e: Exception) {
                _state.value = AuthState.Error(e.message ?: "Verbindungsfehler")
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            // The server's answer is ignored, so cookies and the stored token are still cleared
            // when the call fails.
            runCatching { ApiClient.authApi.logout() }
            ApiClient.clearCookies()
            tokenStore.clear()
            _state.value = AuthState.LoggedOut
        }
    }

    fun clearError() {
        // Only an Error state is reset; Loading and LoggedIn are left unchanged.
        if (_state.value is AuthState.Error) _state.value = AuthState.LoggedOut
    }
}
