/*
 * Shows the messages with one partner and sends new ones through SocialViewModel. Entering calls
 * openConversation for the partner. A successful send makes the view model reload that
 * conversation, and the list recomposes from the messages flow. The loading flag, shared by all
 * requests of the view model, disables sending while any of them runs.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.vellezo.xxx.app.ui.screens.BackTopAppBar
import de.vellezo.xxx.app.ui.screens.ErrorCard
import de.vellezo.xxx.app.ui.viewmodel.SocialViewModel

@Composable
fun ConversationScreen(
    viewModel: SocialViewModel,
    partnerId: String,
    currentUserId: String,
    partnerName: String,
    onBack: () -> Unit,
) {
    val messages by viewModel.messages.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    var text by remember { mutableStateOf("") }

    // Keyed on partnerId, so a change of partner within the same composition loads the new
    // conversation.
    LaunchedEffect(partnerId) { viewModel.openConversation(partnerId) }

    Scaffold(topBar = { BackTopAppBar(partnerName, onBack) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            ErrorCard(error, viewModel::clearError)
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                OutlinedTextField(
                    value = text, onValueChange = { text = it }, placeholder = { Text("Nachricht schreiben...") },
                    modifier = Modifier.weight(1f), maxLines = 3,
                )
                // The field is cleared as soon as the send is started, not when the server
                // answers; a failed send shows the error card, and the typed text is gone.
                // Example: "  hallo " is sent as "hallo", while a field holding only spaces keeps
                // the button disabled.
                IconButton(
                    onClick = {
                        viewModel.sendMessage(partnerId, text.trim())
                        text = ""
                    },
                    enabled = text.isNotBlank() && !isLoading,
                ) { Icon(Icons.Default.Send, "Senden") }
            }
            // Messages appear in the order of the server's list, below the input row.
            LazyColumn(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(messages) { message ->
                    // Own messages sit on the right in the primary colour, labelled "Du"; the
                    // partner's on the left.
                    val own = message.senderId == currentUserId
                    // This is an exact string comparison, so a message whose senderId is null
                    // counts as the partner's.
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = if (own) Alignment.End else Alignment.Start) {
                        Card(
                            colors = CardDefaults.cardColors(
                                containerColor = if (own) MaterialTheme.colorScheme.primaryContainer
                                else MaterialTheme.colorScheme.surfaceVariant,
                            ),
                        ) {
                            Column(Modifier.padding(12.dp)) {
                                if (own) Text("Du", fontWeight = FontWeight.Bold)
                                // A null text renders as an empty bubble.
                                Text(message.text ?: "")
                            }
                        }
                    }
                }
            }
        }
    }
}
