/*
 * Shows the user's own groups, lets them search groups by text, and opens one group's post wall
 * where new posts can be written. GruppenScreen loads its list once and keeps the chosen group in
 * state. While a group is chosen, it draws GruppeDetailScreen instead of its own scaffold, and the
 * detail's back action clears the choice to return to the list. GruppeCard and BeitragCard draw
 * one group or one post from the DTO fields, putting placeholder text in place of null fields.
 * Each screen keeps its own loading and error state, and an error is dismissed by setting it back
 * to null.
 */
package de.vellezo.xxx.app.ui.screens.gruppen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.vellezo.xxx.app.data.api.ApiClient
import de.vellezo.xxx.app.data.model.GruppeDto
import de.vellezo.xxx.app.data.model.GruppenbeitragDto
import de.vellezo.xxx.app.ui.screens.ErrorCard
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GruppenScreen(currentUserId: String, onNavigateBack: () -> Unit) {
    // gruppen holds the last successful getMine result. searchResults holds only the latest
    // accepted search answer. All of this state is remembered, so it lasts across recompositions
    // but not after this screen leaves composition.
    var gruppen by remember { mutableStateOf<List<GruppeDto>>(emptyList()) }
    var searchResults by remember { mutableStateOf<List<GruppeDto>>(emptyList()) }
    var showSearch by remember { mutableStateOf(false) }
    var searchQuery by remember { mutableStateOf("") }
    // A non-null value switches the whole screen to the detail view for that group.
    var selectedGruppe by remember { mutableStateOf<GruppeDto?>(null) }
    var isLoading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so this runs once per entry into composition. On an exception or a
    // non-success response the list keeps its previous value; an exception's message is shown above
    // it. The finally block always clears the spinner.
    LaunchedEffect(Unit) {
        isLoading = true
        try {
            val r = ApiClient.gruppenApi.getMine()
            if (r.isSuccessful) gruppen = r.body() ?: emptyList()
        } catch (e: Exception) { error = e.message ?: "Verbindungsfehler" } finally { isLoading = false }
    }

    // The LaunchedEffect above is called before this early return, so it stays in composition.
    // Returning from the detail therefore neither reloads the list nor clears the search state.
    if (selectedGruppe != null) {
        GruppeDetailScreen(selectedGruppe!!, currentUserId) { selectedGruppe = null }
        return
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Gruppen") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, tr("Zurück"))
                    }
                },
                actions = {
                    IconButton(onClick = { showSearch = !showSearch }) {
                        Icon(Icons.Default.Search, tr("Gruppe suchen"))
                    }
                },
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            if (showSearch) {
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = {
                        searchQuery = it
                        if (it.length >= 2) {
                            // Each keystroke from the second character on launches its own request.
                            // An answer is kept only while the field still holds its query, so a
                            // late answer to older text cannot replace a newer one.
                            scope.launch { searchGruppen(it) { result -> if (searchQuery == it) searchResults = result } }
                        } else searchResults = emptyList()
                    },
                    label = { Text("Gruppe suchen (Name oder Liga)...") },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    singleLine = true,
                )
            }
            ErrorCard(error) { error = null }

            if (isLoading) {
                // Only the initial list load sets isLoading. Searches never show the spinner.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else {
                // Search results are shown only while the field is visible and the query has a
                // non-space character. For example, "a" shows an empty list because one character
                // clears searchResults. A query of two spaces falls back to the user's own groups.
                val displayGruppen = if (showSearch && searchQuery.isNotBlank()) searchResults else gruppen
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(displayGruppen) { gruppe ->
                        GruppeCard(gruppe) { selectedGruppe = gruppe }
                    }
                }
            }
        }
    }
}

@Composable
fun GruppeCard(gruppe: GruppeDto, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets the name fill the leftover width, which pushes the "Privat"
                // label to the right end of the row.
                Text(gruppe.name ?: "(Unbekannt)", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                if (gruppe.isPrivate) {
                    Text("Privat", fontSize = 11.sp, color = MaterialTheme.colorScheme.primary)
                }
            }
            // After the isNullOrBlank check, beschreibung is known to be non-null, so it goes to
            // Text directly. Long descriptions are cut to two lines.
            if (!gruppe.beschreibung.isNullOrBlank()) {
                Text(
                    gruppe.beschreibung, fontSize = 13.sp,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                    maxLines = 2,
                )
            }
            // A null memberCount hides the line entirely, while zero still shows "0 Mitglieder".
            gruppe.memberCount?.let {
                Text("$it Mitglieder", fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GruppeDetailScreen(gruppe: GruppeDto, currentUserId: String, onNavigateBack: () -> Unit) {
    var beitraege by remember { mutableStateOf<List<GruppenbeitragDto>>(emptyList()) }
    var newPostText by remember { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // The effect is keyed on the group id, so showing a different group reloads its posts. With a
    // null id nothing is requested, no spinner appears, and the wall stays empty.
    LaunchedEffect(gruppe.gruppeId) {
        gruppe.gruppeId?.let { gId ->
            isLoading = true
            try {
                val r = ApiClient.gruppenApi.getBeitraege(gId)
                // A non-success response keeps the previous posts and sets no error, so only
                // exceptions reach the error card.
                if (r.isSuccessful) beitraege = r.body() ?: emptyList()
            } catch (e: Exception) { error = e.message ?: "Verbindungsfehler" } finally { isLoading = false }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(gruppe.name ?: "") },
                navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.Default.ArrowBack, tr("Zurück")) } },
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // New post input
            Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The field grows to at most three visible lines, and multi-line text is allowed.
                OutlinedTextField(value = newPostText, onValueChange = { newPostText = it }, modifier = Modifier.weight(1f), placeholder = { Text("Beitrag schreiben...") }, singleLine = false, maxLines = 3)
                Spacer(Modifier.width(8.dp))
                // The send button stays active at all times. The blank check inside the click
                // handler is the only thing that gates a request.
                IconButton(onClick = {
                    if (newPostText.isNotBlank()) {
                        // Blank or whitespace-only text never triggers a send. The call receives
                        // the post list as it is at the moment of the click; once the post is
                        // sent, the wall shows it and the field is emptied.
                        scope.launch { postBeitrag(gruppe, newPostText, beitraege)?.let { beitraege = it; newPostText = "" } }
                    }
                }) { Icon(Icons.Default.Send, tr("Senden"), tint = MaterialTheme.colorScheme.primary) }
            }
            ErrorCard(error) { error = null }

            // Posts appear in the order of the list, as loaded or as returned after sending. No
            // sorting is done here.
            LazyColumn(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Unlike the list screen, this screen has no loading branch. Its isLoading is set
                // but not read here, so the wall simply stays empty until the answer arrives.
                items(beitraege) { beitrag ->
                    BeitragCard(beitrag, currentUserId)
                }
            }
        }
    }
}

@Composable
fun BeitragCard(beitrag: GruppenbeitragDto, currentUserId: String) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Author, text and timestamp are shown as plain strings. A null author becomes
            // "(Unbekannt)", and a null text or time becomes an empty line.
            Text(beitrag.authorName ?: "(Unbekannt)", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
            Text(beitrag.text ?: "", fontSize = 15.sp)
            // createdAt is shown exactly as received, with no date parsing or formatting, and at
            // half opacity so it reads as secondary.
            Text(beitrag.createdAt ?: "", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f))
        }
    }
}
