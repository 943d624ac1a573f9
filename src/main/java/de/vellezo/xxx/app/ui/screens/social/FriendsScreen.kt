/*
 * Combines user search, incoming friend requests and the friend list in one lazy list fed by
 * SocialViewModel's flows. Entering loads friends and pending requests. Searching, sending,
 * accepting and rejecting each go to the view model, which reloads both lists after an accept or
 * reject so the cards update. The requested set is local to this composition and records only
 * requests the server accepted.
 */
package de.vellezo.xxx.app.ui.screens.social

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.vellezo.xxx.app.ui.screens.BackTopAppBar
import de.vellezo.xxx.app.ui.screens.ErrorCard
import de.vellezo.xxx.app.ui.viewmodel.SocialViewModel

@Composable
fun FriendsScreen(
    viewModel: SocialViewModel,
    currentUserId: String,
    onBack: () -> Unit,
    onOpenChat: (String) -> Unit,
) {
    val friends by viewModel.friends.collectAsState()
    val pending by viewModel.pendingRequests.collectAsState()
    val searchResults by viewModel.searchResults.collectAsState()
    val error by viewModel.error.collectAsState()
    var query by remember { mutableStateOf("") }
    // Users whose request went through in this visit, so their button reads "Gesendet".
    var requested by remember { mutableStateOf(setOf<String>()) }

    // Search results are not cleared here, so earlier results stay until the next search.
    LaunchedEffect(Unit) {
        viewModel.loadFriends()
        viewModel.loadPendingRequests()
    }

    Scaffold(topBar = { BackTopAppBar("Freunde", onBack) }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { ErrorCard(error, viewModel::clearError) }
            item {
                Row {
                    OutlinedTextField(
                        value = query, onValueChange = { query = it }, label = { Text("Nutzer suchen") },
                        singleLine = true, modifier = Modifier.weight(1f),
                    )
                    // The trimmed query is sent as it is, an empty one included, and the answer
                    // replaces the previous results.
                    TextButton(onClick = { viewModel.searchUsers(query.trim()) }) { Text("Suchen") }
                }
            }
            // A user without an id gets "" as key, so sending to one such user marks every id-less
            // result as sent.
            items(searchResults) { user ->
                val id = user.userId ?: ""
                ListItem(
                    headlineContent = { Text(user.name ?: "") },
                    trailingContent = {
                        TextButton(onClick = { viewModel.sendFriendRequest(id) { requested = requested + id } }, enabled = id !in requested) {
                            // The set grows only in the success callback. Clicking for "u7" adds
                            // "u7" once the server answers, and the button then turns disabled and
                            // reads "Gesendet"; a failure leaves it enabled.
                            Text(if (id in requested) "Gesendet" else "Anfrage senden")
                        }
                    },
                )
            }
            item { Text("Anfragen", style = MaterialTheme.typography.titleMedium) }
            // The buttons pass the friendship id, not a user id; a missing one is sent as "".
            items(pending) { request ->
                val id = request.friendshipId ?: ""
                Card(Modifier.fillMaxWidth()) {
                    ListItem(
                        headlineContent = { Text(request.requesterName ?: "") },
                        trailingContent = {
                            Row {
                                TextButton(onClick = { viewModel.acceptRequest(id) }) { Text("Annehmen") }
                                TextButton(onClick = { viewModel.rejectRequest(id) }) { Text("Ablehnen") }
                            }
                        },
                    )
                }
            }
            item { Text("Freunde", style = MaterialTheme.typography.titleMedium) }
            items(friends) { friendship ->
                // The friend is whichever side of the friendship is not the current user.
                val ownRequest = friendship.requesterId == currentUserId
                // Example: with requesterId "u1", addresseeId "u2" and currentUserId "u1", this
                // gives friendId "u2" and the addressee's name; with currentUserId "u2", it gives
                // "u1".
                val friendId = (if (ownRequest) friendship.addresseeId else friendship.requesterId) ?: ""
                val friendName = if (ownRequest) friendship.addresseeName else friendship.requesterName
                // The card opens the chat with friendId, which is "" when that side's id is
                // missing.
                Card(onClick = { onOpenChat(friendId) }, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp)) {
                        Text(friendName ?: "", fontWeight = FontWeight.Bold)
                        Text("Chat öffnen")
                    }
                }
            }
        }
    }
}
