/*
 * Collects five flows of SessionViewModel and renders from the first one that holds data: the
 * current task, then the finisher list, then a closing note once no load is running. The first
 * composition and every "next" click call getNextAufgabe for the same sessionId. The end button
 * hands the loaded session to deleteSession together with onSessionEnded. Errors from any of these
 * calls appear in one card at the top.
 */
package de.vellezo.xxx.app.ui.screens.session

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.vellezo.xxx.app.ui.screens.ErrorCard
import de.vellezo.xxx.app.ui.viewmodel.SessionViewModel

/**
 * Plays a session task by task. When the server has no task left, the view model loads the
 * finishers, which are shown instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SessionIngameScreen(viewModel: SessionViewModel, sessionId: String, onSessionEnded: () -> Unit) {
    val aufgabe by viewModel.currentAufgabe.collectAsState()
    val finisherList by viewModel.finisherList.collectAsState()
    val session by viewModel.session.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()

    // The first task is fetched on entering the game.
    LaunchedEffect(sessionId) { viewModel.getNextAufgabe(sessionId) }

    Scaffold(topBar = { TopAppBar(title = { Text("Session") }) }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ErrorCard(error, viewModel::clearError)
            // Copied into a local val so the smart cast to non-null holds for the reads below,
            // which the delegated property would not allow.
            val current = aufgabe
            if (current != null) {
                // A task without a level shows as "Level 1".
                Text("Level ${current.level ?: 1}", style = MaterialTheme.typography.titleMedium)
                Card(Modifier.fillMaxWidth()) { Text(current.text ?: "", Modifier.padding(16.dp)) }
                // Disabled while isLoading is true, so taps during a running load do not start
                // another request.
                Button(
                    onClick = { viewModel.getNextAufgabe(sessionId) },
                    enabled = !isLoading,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Nächste Aufgabe") }
            } else if (finisherList.isNotEmpty()) {
                Text("Finisher", style = MaterialTheme.typography.titleMedium)
                // Each finisher is a card with its text, empty for a null text. The list is not
                // lazy, so the whole column scrolls.
                finisherList.forEach { Card(Modifier.fillMaxWidth()) { Text(it.text ?: "", Modifier.padding(16.dp)) } }
            } else if (!isLoading) {
                // Shown only when there is neither a task nor a finisher and isLoading is false.
                Text("Keine Aufgaben mehr")
            }
            // Ending needs the session that setup loaded; without it the button does nothing.
            OutlinedButton(
                onClick = { session?.let { viewModel.deleteSession(it, onSessionEnded) } },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Session beenden") }
        }
    }
}
