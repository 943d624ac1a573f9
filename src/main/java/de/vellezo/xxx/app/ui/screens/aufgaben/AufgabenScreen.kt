/*
 * Reads seven StateFlows of AufgabenViewModel and starts four loads once. It then builds a single
 * LazyColumn: the error card, the selected group, three group sections and the toys.
 * gruppenSection adds items straight into the LazyColumn. Each section passes its own composable
 * lambda for the buttons a group gets. Whether a system group counts as subscribed is decided by
 * matching its id against the ids of the subscriptions list.
 */
package de.vellezo.xxx.app.ui.screens.aufgaben

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.vellezo.xxx.app.data.model.AufgabenGruppeDisplay
import de.vellezo.xxx.app.ui.screens.BackTopAppBar
import de.vellezo.xxx.app.ui.screens.ErrorCard
import de.vellezo.xxx.app.ui.viewmodel.AufgabenViewModel

/**
 * Lists the own, system and subscribed task groups and the toys. Both Aufgaben destinations draw
 * it; once loadGruppe has set a selected group, its name and tasks lead the list.
 */
@Composable
fun AufgabenScreen(
    viewModel: AufgabenViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToTaskGroup: (String) -> Unit,
) {
    // collectAsState makes each flow a state read here, so any emission recomposes the screen with
    // the new list.
    val userGruppen by viewModel.userGruppen.collectAsState()
    val systemGruppen by viewModel.systemGruppen.collectAsState()
    val subscriptions by viewModel.subscriptions.collectAsState()
    val userToys by viewModel.userToys.collectAsState()
    val systemToys by viewModel.systemToys.collectAsState()
    val selectedGruppe by viewModel.selectedGruppe.collectAsState()
    val error by viewModel.error.collectAsState()

    // The Unit key runs the four loads once per entry into composition. They don't run again on
    // recomposition, but they do run again when the screen leaves and comes back.
    LaunchedEffect(Unit) {
        viewModel.loadUserGruppen()
        viewModel.loadSystemGruppen()
        viewModel.loadSubscriptions()
        viewModel.loadToys()
    }

    Scaffold(topBar = { BackTopAppBar("Aufgaben", onNavigateBack) }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // With no error this item draws nothing, so the list starts with an empty item.
            item { ErrorCard(error, viewModel::clearError) }
            // With no selected group, no card is added.
            selectedGruppe?.let { gruppe ->
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
                    ) {
                        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(gruppe.name ?: "", fontWeight = FontWeight.Bold)
                            // A null task list adds no lines, and a task without text shows as a
                            // bare bullet.
                            gruppe.aufgaben.orEmpty().forEach { Text("• ${it.text ?: ""}") }
                        }
                    }
                }
            }
            // The ids are rebuilt on each composition. With subscriptions a and b, system group b
            // offers Deabonnieren and group c offers Abonnieren.
            val subscribedIds = subscriptions.map { it.gruppenId }
            // Own groups get an empty actions lambda, so their cards show only the name.
            gruppenSection("Eigene Gruppen", userGruppen, onNavigateToTaskGroup) {}
            gruppenSection("System-Gruppen", systemGruppen, onNavigateToTaskGroup) { gruppe ->
                val id = gruppe.gruppenId ?: ""
                // The completion callback is empty, so this screen takes no step of its own after
                // a copy.
                TextButton(onClick = { viewModel.copyGruppe(id) {} }) { Text("Kopieren") }
                if (id in subscribedIds) {
                    TextButton(onClick = { viewModel.unsubscribe(id) }) { Text("Deabonnieren") }
                } else {
                    TextButton(onClick = { viewModel.subscribe(id) }) { Text("Abonnieren") }
                }
            }
            // A subscribed group only offers unsubscribing; a missing id is sent as an empty
            // string.
            gruppenSection("Abonniert", subscriptions, onNavigateToTaskGroup) { gruppe ->
                TextButton(onClick = { viewModel.unsubscribe(gruppe.gruppenId ?: "") }) { Text("Deabonnieren") }
            }
            // The count adds both lists, so 2 user toys and 3 system toys show Toys (5).
            item { SectionTitle("Toys (${userToys.size + systemToys.size})") }
            // User toys come first, then system toys, and each is shown by name only.
            items(userToys + systemToys) { toy -> Text(toy.name ?: "", modifier = Modifier.padding(start = 8.dp)) }
        }
    }
}

@Composable
private fun SectionTitle(title: String) {
    // The top padding is what separates one section from the item above it.
    Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 8.dp))
}

/**
 * A titled list of groups; choosing one opens it, and actions adds the buttons a group offers.
 */
private fun LazyListScope.gruppenSection(
    title: String,
    gruppen: List<AufgabenGruppeDisplay>,
    onOpen: (String) -> Unit,
    actions: @Composable (AufgabenGruppeDisplay) -> Unit,
) {
    // The header always shows, so an empty list still gives a title such as Eigene Gruppen (0)
    // with no cards below.
    item { SectionTitle("$title (${gruppen.size})") }
    // A tap opens a group only when it has an id; a card without one ignores clicks.
    items(gruppen) { gruppe ->
        Card(onClick = { gruppe.gruppenId?.let(onOpen) }, modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                Text(gruppe.name ?: "", fontWeight = FontWeight.Bold)
                // The action buttons sit in a Row, so a group's buttons line up side by side under
                // its name.
                Row { actions(gruppe) }
            }
        }
    }
}
