/*
 * BackTopAppBar wraps a Material3 TopAppBar, uses BackIconButton as its navigation icon and
 * forwards any action buttons. ErrorCard turns a view model's error text and its clearing function
 * into a dismissible card.
 */
package de.vellezo.xxx.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Pieces that several screens share.

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackTopAppBar(title: String, onBack: () -> Unit, actions: @Composable RowScope.() -> Unit = {}) {
    // actions defaults to an empty lambda, so a screen without buttons passes only a title and a
    // back callback.
    TopAppBar(
        title = { Text(title) },
        navigationIcon = { BackIconButton(onBack) },
        actions = actions,
    )
}

@Composable
fun BackIconButton(onBack: () -> Unit) {
    // Zurück is the content description that accessibility services read for the arrow.
    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Zurück") }
}

/**
 * Shows a view model's error until the user dismisses it, which calls the view model's
 * clearError. Draws nothing while there is no error.
 */
@Composable
fun ErrorCard(error: String?, onDismiss: () -> Unit) {
    if (error == null) return
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
    ) {
        // Only null hides the card. An empty or blank message still shows it with the fallback
        // text, so a message of two spaces reads Unbekannter Fehler.
        ListItem(
            headlineContent = { Text(error.ifBlank { "Unbekannter Fehler" }) },
            trailingContent = { TextButton(onClick = onDismiss) { Text("OK") } },
        )
    }
}
