/*
 * Lists the conversation summaries from SocialViewModel, loaded once when the screen enters
 * composition, and hands the tapped partner's id to onOpenConversation. Each card shows the
 * partner's name and the last message cut to one line.
 */
package de.vellezo.xxx.app.ui.screens.social

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.vellezo.xxx.app.ui.screens.BackTopAppBar
import de.vellezo.xxx.app.ui.screens.ErrorCard
import de.vellezo.xxx.app.ui.viewmodel.SocialViewModel

@Composable
fun MessagesScreen(viewModel: SocialViewModel, onBack: () -> Unit, onOpenConversation: (String) -> Unit) {
    val conversations by viewModel.conversations.collectAsState()
    val error by viewModel.error.collectAsState()

    LaunchedEffect(Unit) { viewModel.loadConversations() }

    Scaffold(topBar = { BackTopAppBar("Nachrichten", onBack) }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Errors of the load appear here, above the list, until the card calls clearError.
            item { ErrorCard(error, viewModel::clearError) }
            // Also shown before the first load answers and after a failed one, since the list
            // starts empty and a failed load does not fill it.
            if (conversations.isEmpty()) item { Text("Noch keine Nachrichten") }
            items(conversations) { conversation ->
                Card(onClick = { onOpenConversation(conversation.partnerId ?: "") }, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp)) {
                        Text(conversation.partnerName ?: "", fontWeight = FontWeight.Bold)
                        Text(conversation.lastMessage ?: "", maxLines = 1)
                    }
                }
            }
        }
    }
}
