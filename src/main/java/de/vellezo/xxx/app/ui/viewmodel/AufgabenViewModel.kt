/*
 * Holds the state for task groups and toys as private MutableStateFlows, each exposed read-only as
 * a StateFlow. Each method launches a coroutine in viewModelScope, calls ApiClient.aufgabenApi and
 * writes the result, a message in error, or the loading flag. Copying, subscribing and
 * unsubscribing return nothing. On success they reload the affected list, and observers see the
 * change through that flow.
 */
package de.vellezo.xxx.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.vellezo.xxx.app.data.api.ApiClient
import de.vellezo.xxx.app.data.model.AufgabenGruppe
import de.vellezo.xxx.app.data.model.AufgabenGruppeDisplay
import de.vellezo.xxx.app.data.model.Toy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AufgabenViewModel : ViewModel() {

    private val _userGruppen = MutableStateFlow<List<AufgabenGruppeDisplay>>(emptyList())
    val userGruppen: StateFlow<List<AufgabenGruppeDisplay>> = _userGruppen

    private val _systemGruppen = MutableStateFlow<List<AufgabenGruppeDisplay>>(emptyList())
    val systemGruppen: StateFlow<List<AufgabenGruppeDisplay>> = _systemGruppen

    private val _subscriptions = MutableStateFlow<List<AufgabenGruppeDisplay>>(emptyList())
    val subscriptions: StateFlow<List<AufgabenGruppeDisplay>> = _subscriptions

    private val _selectedGruppe = MutableStateFlow<AufgabenGruppe?>(null)
    val selectedGruppe: StateFlow<AufgabenGruppe?> = _selectedGruppe

    private val _userToys = MutableStateFlow<List<Toy>>(emptyList())
    val userToys: StateFlow<List<Toy>> = _userToys

    private val _systemToys = MutableStateFlow<List<Toy>>(emptyList())
    val systemToys: StateFlow<List<Toy>> = _systemToys

    /**
     * Only loadUserGruppen, loadSystemGruppen and loadGruppe set this flag. Each of them resets it
     * in finally, so it drops back to false even after an exception.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * A non-successful response stores a fixed German text, and an exception stores its message.
     * No method except clearError sets it back to null, so an old message stays after a later
     * success.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    fun loadUserGruppen() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val resp = ApiClient.aufgabenApi.getUserGruppen()
                // A successful response with no body replaces the previous list with an empty one
                // instead of keeping it.
                if (resp.isSuccessful) _userGruppen.value = resp.body() ?: emptyList()
                else _error.value = "Fehler beim Laden"
            } catch (e: Exception) { _error.value = e.message }
            finally { _isLoading.value = false }
        }
    }

    fun loadSystemGruppen() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val resp = ApiClient.aufgabenApi.getSystemGruppen()
                if (resp.isSuccessful) _systemGruppen.value = resp.body() ?: emptyList()
                else _error.value = "Fehler beim Laden"
            } catch (e: Exception) { _error.value = e.message }
            finally { _isLoading.value = false }
        }
    }

    /**
     * loadSubscriptions leaves isLoading alone. A non-successful response is ignored, so the old
     * list and error stay as they were.
     */
    fun loadSubscriptions() {
        viewModelScope.launch {
            try {
                val resp = ApiClient.aufgabenApi.getAbonnements()
                if (resp.isSuccessful) _subscriptions.value = resp.body() ?: emptyList()
            } catch (e: Exception) { _error.value = e.message }
        }
    }

    fun loadGruppe(gruppenId: String) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val resp = ApiClient.aufgabenApi.getGruppe(gruppenId)
                // A successful response with no body sets selectedGruppe back to null.
                if (resp.isSuccessful) _selectedGruppe.value = resp.body()
                else _error.value = "Gruppe nicht gefunden"
            } catch (e: Exception) { _error.value = e.message }
            finally { _isLoading.value = false }
        }
    }

    fun loadToys() {
        viewModelScope.launch {
            try {
                // Both requests run one after the other in the same coroutine. An exception in the
                // first skips the second. A non-successful response only skips its own list.
                val userResp = ApiClient.aufgabenApi.getUserToys()
                val sysResp = ApiClient.aufgabenApi.getSystemToys()
                if (userResp.isSuccessful) _userToys.value = userResp.body() ?: emptyList()
                if (sysResp.isSuccessful) _systemToys.value = sysResp.body() ?: emptyList()
            } catch (e: Exception) { _error.value = e.message }
        }
    }

    fun copyGruppe(gruppenId: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            try {
                val resp = ApiClient.aufgabenApi.copyGruppe(gruppenId)
                // loadUserGruppen starts its own coroutine and returns at once, so onSuccess runs
                // before the refreshed list arrives. onSuccess is not called on failure.
                if (resp.isSuccessful) { loadUserGruppen(); onSuccess() }
            } catch (e: Exception) { _error.value = e.message }
        }
    }

    fun subscribe(gruppenId: String) {
        viewModelScope.launch {
            try {
                val resp = ApiClient.aufgabenApi.subscribe(gruppenId)
                // A non-successful response sets no error and leaves subscriptions unchanged.
                if (resp.isSuccessful) loadSubscriptions()
            } catch (e: Exception) { _error.value = e.message }
        }
    }

    fun unsubscribe(gruppenId: String) {
        viewModelScope.launch {
            try {
                val resp = ApiClient.aufgabenApi.unsubscribe(gruppenId)
                if (resp.isSuccessful) loadSubscriptions()
            } catch (e: Exception) { _error.value = e.message }
        }
    }

    fun clearError() { _error.value = null }
}
