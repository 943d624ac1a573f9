/*
 * Holds the state of one game session for the UI and changes it through remote calls on
 * ApiClient.sessionApi. Each operation except clearError launches a coroutine in viewModelScope,
 * awaits one request and writes the result into a private MutableStateFlow that is exposed
 * read-only. All except loadFinisher and clearError also raise isLoading and lower it in finally.
 * A thrown exception puts its message into error. A non-success response on a mutating call puts a
 * fixed message there instead. onSuccess callbacks run only after a success response, and error
 * stays set until clearError is called.
 */
package de.vellezo.xxx.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.vellezo.xxx.app.data.api.ApiClient
import de.vellezo.xxx.app.data.model.AufgabeAnzeige
import de.vellezo.xxx.app.data.model.AufgabenGruppenRef
import de.vellezo.xxx.app.data.model.AufgabenList
import de.vellezo.xxx.app.data.model.Mitspieler
import de.vellezo.xxx.app.data.model.Session

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SessionViewModel : ViewModel() {

    /**
     * Stays null until loadSession gets a successful body. deleteSession resets it to null.
     */
    private val _session = MutableStateFlow<Session?>(null)
    val session: StateFlow<Session?> = _session

    private val _currentAufgabe = MutableStateFlow<AufgabeAnzeige?>(null)
    val currentAufgabe: StateFlow<AufgabeAnzeige?> = _currentAufgabe

    private val _finisherList = MutableStateFlow<List<AufgabeAnzeige>>(emptyList())
    val finisherList: StateFlow<List<AufgabeAnzeige>> = _finisherList

    /**
     * One flag shared by every launch that sets it, so it does not count overlapping requests.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    fun loadSession(userId: String) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = ApiClient.sessionApi.getByUserId(userId)
                // A non-success response clears the session without setting error, so a failed
                // lookup looks the same as having no session.
                _session.value = if (response.isSuccessful) response.body() else null
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun createSession(
        aufgabenProLevel: Int,
        wahrscheinlichkeitSperre: Int,
        wahrscheinlichkeitStrafe: Int,
        zeitfaktor: Double,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // The created session is not written into _session, because the response body is
                // ignored. Callers must reload it, for example from onSuccess.
                val session = Session(
                    aufgabenProLevel = aufgabenProLevel,
                    wahrscheinlichkeitSperre = wahrscheinlichkeitSperre,
                    wahrscheinlichkeitStrafe = wahrscheinlichkeitStrafe,
                    zeitfaktorZeitstrafen = zeitfaktor
                )
                val response = ApiClient.sessionApi.createSession(session)
                if (response.isSuccessful) {
                    // Runs inside the coroutine before finally, so isLoading is still true during
                    // the callback.
                    onSuccess()
                } else {
                    _error.value = "Session konnte nicht erstellt werden"
                }
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun setAufgaben(sessionId: String, gruppenRefs: List<AufgabenGruppenRef>, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = ApiClient.sessionApi.setAufgaben(sessionId, AufgabenList(gruppenRefs))
                if (response.isSuccessful) {
                    onSuccess()
                } else {
                    _error.value = "Aufgaben konnten nicht gesetzt werden"
                }
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun getNextAufgabe(sessionId: String) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = ApiClient.sessionApi.getNextAufgabe(sessionId)
                // Retrofit gives a null body for 204. A 204 is still successful, so currentAufgabe
                // becomes null and the branch below then fills finisherList.
                _currentAufgabe.value = if (response.isSuccessful) response.body() else null
                // 204: no task left, show the finishers
                if (response.code() == 204) {
                    // This starts a separate coroutine, so finally clears isLoading before the
                    // finisher list arrives.
                    loadFinisher(sessionId)
                }
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun addMitspieler(sessionId: String, mitspieler: Mitspieler, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = ApiClient.sessionApi.addMitspieler(sessionId, mitspieler)
                if (response.isSuccessful) {
                    onSuccess()
                } else {
                    _error.value = "Mitspieler konnte nicht hinzugefügt werden"
                }
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Does not touch isLoading, so a caller cannot see through that flag whether this request is
     * still pending.
     */
    fun loadFinisher(sessionId: String) {
        viewModelScope.launch {
            try {
                val response = ApiClient.sessionApi.getFinisher(sessionId)
                // Both a failed response and a null body become an empty list, so the UI never
                // sees null here.
                _finisherList.value = if (response.isSuccessful) response.body() ?: emptyList() else emptyList()
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
    }

    fun deleteSession(session: Session, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = ApiClient.sessionApi.deleteSession(session)
                if (response.isSuccessful) {
                    // Local state is cleared only after the server confirms. On failure, session,
                    // currentAufgabe and finisherList keep their values.
                    _session.value = null
                    _currentAufgabe.value = null
                    _finisherList.value = emptyList()
                    onSuccess()
                } else {
                    _error.value = "Session konnte nicht beendet werden"
                }
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Must be called by the UI once it has shown an error, because no operation clears error on
     * its own.
     */
    fun clearError() {
        _error.value = null
    }
}
