/*
 * Builds the task selection step. Group cards add or remove ids in a SnapshotStateList that the
 * caller owns. The action button maps that list, in its order, to AufgabenGruppenRef values and
 * passes them with onReady to SessionViewModel.setAufgaben.
 */
package de.vellezo.xxx.app

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.vellezo.xxx.app.data.model.AufgabenGruppeDisplay
import de.vellezo.xxx.app.data.model.AufgabenGruppenRef
import de.vellezo.xxx.app.ui.screens.BackIconButton
import de.vellezo.xxx.app.ui.viewmodel.SessionViewModel

// The pieces of SessionTaskSelectionScreen.

@Composable
internal fun sessionTaskNavigationIcon(onNavigateBack: () -> Unit) {
    BackIconButton(onNavigateBack)
}

/**
 * A group that a click adds to or removes from the selection; the selection keeps click order,
 * which is the order the groups are played in.
 */
@Composable
internal fun sessionTaskGroupItem(gruppe: AufgabenGruppeDisplay, selectedGruppenIds: SnapshotStateList<String>) {
    // A group without an id is not drawn at all, because it could not be selected.
    val id = gruppe.gruppenId ?: return
    // The list is snapshot state, so an add or remove recomposes this card and the checkbox
    // follows.
    val selected = id in selectedGruppenIds
    Card(
        onClick = { if (selected) selectedGruppenIds.remove(id) else selectedGruppenIds.add(id) },
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // A null onCheckedChange makes the checkbox display-only; the card's click does the
            // toggling, so a tap is handled once.
            Checkbox(checked = selected, onCheckedChange = null)
            Text(gruppe.name ?: "", Modifier.padding(start = 8.dp))
        }
    }
}

@Composable
internal fun sessionTaskActions(
    sessionViewModel: SessionViewModel,
    sessionId: String,
    onReady: () -> Unit,
    selectedGruppenIds: List<String>,
    isLoading: Boolean,
) {
    // Clicking group B and then A sends refs B and A in that order. Disabling the button while
    // loading keeps it from sending again mid-request.
    Button(
        onClick = { sessionViewModel.setAufgaben(sessionId, selectedGruppenIds.map { AufgabenGruppenRef(it) }, onReady) },
        enabled = !isLoading,
        modifier = Modifier.fillMaxWidth(),
    ) { Text(if (isLoading) "Bitte warten…" else "Los geht's") }
}
