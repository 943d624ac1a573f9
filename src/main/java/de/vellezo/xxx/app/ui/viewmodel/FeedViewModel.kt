/*
 * Holds feed state for a UI: a personal list, a public list, a loading flag and an error message,
 * each exposed as a read-only StateFlow. Each action launches a coroutine in viewModelScope that
 * calls ApiClient.feedApi. Loads replace a list, while create, like and delete reload the personal
 * feed afterwards. Failed responses and exceptions write to error until clearError resets it.
 */
package de.vellezo.xxx.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.vellezo.xxx.app.data.api.ApiClient
import de.vellezo.xxx.app.data.model.FeedItemDto
import de.vellezo.xxx.app.data.model.FeedPostRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FeedViewModel : ViewModel() {

    private val _myFeed = MutableStateFlow<List<FeedItemDto>>(emptyList())
    val myFeed: StateFlow<List<FeedItemDto>> = _myFeed

    private val _publicFeed = MutableStateFlow<List<FeedItemDto>>(emptyList())
    val publicFeed: StateFlow<List<FeedItemDto>> = _publicFeed

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    fun loadMyFeed() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val resp = ApiClient.feedApi.getMyFeed()
                // A successful response with a null body empties the list instead of keeping the
                // previous items.
                if (resp.isSuccessful) _myFeed.value = resp.body() ?: emptyList()
                else _error.value = "Fehler beim Laden des Feeds"
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun loadPublicFeed() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val resp = ApiClient.feedApi.getPublicFeed()
                if (resp.isSuccessful) _publicFeed.value = resp.body() ?: emptyList()
                else _error.value = "Fehler beim Laden"
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun createPost(text: String, isPublic: Boolean) {
        viewModelScope.launch {
            try {
                val request = FeedPostRequest(text = text, isPublic = isPublic)
                val resp = ApiClient.feedApi.createPost(request)
                // The reload runs as its own coroutine and refreshes only myFeed, so publicFeed
                // keeps its last loaded items even after a public post.
                if (resp.isSuccessful) loadMyFeed()
                else _error.value = "Post konnte nicht erstellt werden"
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
    }

    fun toggleLike(postId: String) {
        viewModelScope.launch {
            try {
                // The response status is not checked, so the feed is reloaded whether or not the
                // toggle succeeded.
                ApiClient.feedApi.toggleLike(postId)
                loadMyFeed()
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
    }

    fun deletePost(postId: String) {
        viewModelScope.launch {
            try {
                val resp = ApiClient.feedApi.deletePost(postId)
                if (!resp.isSuccessful) _error.value = "Post konnte nicht gelöscht werden"
                // The reload also runs after a failed delete, so the list matches the server
                // either way.
                loadMyFeed()
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
    }

    /**
     * This is the only place that resets error, because successful loads leave an earlier message
     * in place.
     */
    fun clearError() { _error.value = null }
}
