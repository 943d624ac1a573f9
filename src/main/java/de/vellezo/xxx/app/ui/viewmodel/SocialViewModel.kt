/*
 * Holds the state of the social screens as StateFlows and fills them from the social API through
 * one helper, request, which launches a coroutine in viewModelScope for each call. Each load
 * replaces its list, and a null body becomes an empty list. Accepting or rejecting a request and
 * sending a message start further loads on success. One loading flag and one error slot are shared
 * by every request.
 */
package de.vellezo.xxx.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.vellezo.xxx.app.data.api.ApiClient
import de.vellezo.xxx.app.data.model.ConversationSummary
import de.vellezo.xxx.app.data.model.FriendshipDto
import de.vellezo.xxx.app.data.model.MessageDto
import de.vellezo.xxx.app.data.model.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Friends, friend requests and messages. The map bodies carry the keys the server reads:
 * addresseeId, friendshipId, receiverId and text.
 */
class SocialViewModel : ViewModel() {

    private val _friends = MutableStateFlow<List<FriendshipDto>>(emptyList())
    val friends: StateFlow<List<FriendshipDto>> = _friends

    private val _pendingRequests = MutableStateFlow<List<FriendshipDto>>(emptyList())
    val pendingRequests: StateFlow<List<FriendshipDto>> = _pendingRequests

    private val _searchResults = MutableStateFlow<List<User>>(emptyList())
    val searchResults: StateFlow<List<User>> = _searchResults

    private val _conversations = MutableStateFlow<List<ConversationSummary>>(emptyList())
    val conversations: StateFlow<List<ConversationSummary>> = _conversations

    /**
     * The messages of the conversation opened last.
     */
    private val _messages = MutableStateFlow<List<MessageDto>>(emptyList())
    val messages: StateFlow<List<MessageDto>> = _messages

    /**
     * Shared by all requests: when two run at once, such as loadFriends and loadPendingRequests
     * started together, the first to finish sets it false while the other is still running.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * A later success does not clear it; it holds the last failure until clearError is called.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    /**
     * Runs one request with the loading flag; a failed response sets errorMessage, a thrown
     * exception its own message, and onSuccess gets the body of a successful one.
     */
    private fun <T> request(
        errorMessage: String,
        call: suspend () -> Response<T>,
        onSuccess: (T?) -> Unit,
    ) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val resp = call()
                // onSuccess runs only for 2xx responses, inside the coroutine, so the callbacks
                // passed by callers fire only on success.
                if (resp.isSuccessful) onSuccess(resp.body())
                else _error.value = errorMessage
            } catch (e: Exception) {
                // An exception without a message sets the error to null.
                _error.value = e.message
            } finally {
                // Resets the flag however this call ended.
                _isLoading.value = false
            }
        }
    }

    fun loadFriends() = request("Fehler beim Laden der Freunde", { ApiClient.socialApi.getFriends() }) {
        _friends.value = it ?: emptyList()
    }

    fun loadPendingRequests() = request("Fehler beim Laden der Anfragen", { ApiClient.socialApi.getPendingRequests() }) {
        _pendingRequests.value = it ?: emptyList()
    }

    fun searchUsers(query: String) = request("Suche fehlgeschlagen", { ApiClient.socialApi.searchUsers(query) }) {
        _searchResults.value = it ?: emptyList()
    }

    /**
     * The body is a one-key map, for example {"addresseeId": "u7"}; the answer's body is ignored,
     * and only onSuccess is called.
     */
    fun sendFriendRequest(userId: String, onSuccess: () -> Unit) = request(
        "Anfrage konnte nicht gesendet werden",
        { ApiClient.socialApi.sendFriendRequest(mapOf("addresseeId" to userId)) },
    ) { onSuccess() }

    // Accepting or rejecting changes both lists, so both are loaded again.
    fun acceptRequest(friendshipId: String) = request(
        "Anfrage konnte nicht angenommen werden",
        { ApiClient.socialApi.acceptFriendRequest(mapOf("friendshipId" to friendshipId)) },
    ) { loadFriends(); loadPendingRequests() }

    fun rejectRequest(friendshipId: String) = request(
        "Anfrage konnte nicht abgelehnt werden",
        { ApiClient.socialApi.rejectFriend(mapOf("friendshipId" to friendshipId)) },
    ) { loadFriends(); loadPendingRequests() }

    fun loadConversations() = request("Fehler beim Laden der Nachrichten", { ApiClient.socialApi.getConversations() }) {
        _conversations.value = it ?: emptyList()
    }

    /**
     * Replaces the whole list with the server's answer; if loads for two partners overlap,
     * whichever answers last wins.
     */
    fun loadConversation(partnerId: String) = request("Fehler beim Laden der Nachrichten", { ApiClient.socialApi.getConversation(partnerId) }) {
        _messages.value = it ?: emptyList()
    }

    /** Opens a conversation without showing the one opened before while it loads. */
    fun openConversation(partnerId: String) {
        // Cleared synchronously before the load is launched, so the screen recomposes with an
        // empty list at once.
        _messages.value = emptyList()
        loadConversation(partnerId)
    }

    /**
     * Sends, for example, {"receiverId": "u2", "text": "hallo"} and reloads that partner's
     * conversation on success; nothing is appended to the list locally.
     */
    fun sendMessage(partnerId: String, text: String) = request(
        "Nachricht konnte nicht gesendet werden",
        { ApiClient.socialApi.sendMessage(mapOf("receiverId" to partnerId, "text" to text)) },
    ) { loadConversation(partnerId) }

    fun clearError() { _error.value = null }
}
