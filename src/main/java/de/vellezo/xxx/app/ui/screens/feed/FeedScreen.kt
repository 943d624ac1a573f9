/*
 * Shows the user's own feed or the public feed in tabs, with an optional composer card on top. The
 * four remembered states live here and are handed to FeedScreenTabs and FeedScreenCardContent. The
 * selected tab index picks which StateFlow's list is shown and whether delete buttons appear. Only
 * the own feed is loaded when the screen enters composition.
 */
package de.vellezo.xxx.app.ui.screens.feed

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
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.vellezo.xxx.app.ui.screens.BackTopAppBar
import de.vellezo.xxx.app.ui.screens.ErrorCard
import de.vellezo.xxx.app.ui.viewmodel.FeedViewModel

@Composable
fun FeedScreen(viewModel: FeedViewModel, onBack: () -> Unit) {
    val myFeed by viewModel.myFeed.collectAsState()
    val publicFeed by viewModel.publicFeed.collectAsState()
    val error by viewModel.error.collectAsState()
    // The tabs and the composer card write these; this screen owns them.
    val selectedTab = remember { mutableIntStateOf(0) }
    // The draft text lives here, so it survives hiding and reopening the composer.
    val newPostText = remember { mutableStateOf("") }
    // New posts start as not public until the composer changes this.
    val postPublic = remember { mutableStateOf(false) }
    // The composer starts hidden.
    val showComposer = remember { mutableStateOf(false) }

    // Only loadMyFeed runs here, once per entry into composition; the public tab shows whatever
    // publicFeed holds.
    LaunchedEffect(Unit) { viewModel.loadMyFeed() }

    Scaffold(
        topBar = {
            BackTopAppBar("Feed", onBack) {
                // Each tap flips the composer: the first tap shows it, the next one hides it.
                IconButton(onClick = { showComposer.value = !showComposer.value }) {
                    Icon(Icons.Default.Add, "Neuer Beitrag")
                }
            }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Reading intValue here makes a tab change recompose the row and the list.
            TabRow(selectedTabIndex = selectedTab.intValue) { FeedScreenTabs(viewModel, selectedTab) }
            ErrorCard(error, viewModel::clearError)
            // Index 0 is the own feed; any other index shows the public feed.
            val ownFeed = selectedTab.intValue == 0
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The composer, when shown, is the first item, above all posts.
                if (showComposer.value) {
                    item {
                        Card(Modifier.fillMaxWidth()) {
                            FeedScreenCardContent(newPostText, viewModel, postPublic, showComposer)
                        }
                    }
                }
                // The list is chosen again on each composition, so switching tabs swaps the posts
                // at once.
                items(if (ownFeed) myFeed else publicFeed) { post ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp)) {
                            Text(post.authorName ?: "(Unbekannt)", fontWeight = FontWeight.Bold)
                            Text(post.text ?: "")
                            Row {
                                // FeedItemLikeAction(viewModel, post) is evaluated during
                                // composition, and the value it yields serves as the click
                                // handler.
                                TextButton(onClick = FeedItemLikeAction(viewModel, post)) {
                                    // A post with a null likeCount shows ♥ 0.
                                    Text("♥ ${post.likeCount ?: 0}")
                                }
                                // Only the own feed holds the user's own posts, so only it offers delete.
                                if (ownFeed) {
                                    // A post without an id sends an empty string to deletePost.
                                    TextButton(onClick = { viewModel.deletePost(post.postId ?: "") }) { Text("Löschen") }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
