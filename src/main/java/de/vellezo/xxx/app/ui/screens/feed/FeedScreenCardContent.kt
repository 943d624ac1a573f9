/*
 * Renders the post composer inside a card: a multi-line text field, a public checkbox and a send
 * button. Each control reads and writes caller-owned MutableState through property delegates, so
 * the caller sees every edit at once. Sending passes the text and visibility to the view model,
 * then clears the text and closes the composer.
 */
package de.vellezo.xxx.app.ui.screens.feed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.vellezo.xxx.app.ui.viewmodel.FeedViewModel

@Composable
internal fun ColumnScope.FeedScreenCardContent(
    newPostTextState: MutableState<String>,
    viewModel: FeedViewModel,
    postPublicState: MutableState<Boolean>,
    showComposerState: MutableState<Boolean>
) {
    // The state is owned by FeedScreen and shared with this card
    var newPostText by newPostTextState
    // Assigning these delegated vars writes straight into the caller's MutableState, so toggling
    // or hiding here also changes FeedScreen.
    var postPublic by postPublicState
    var showComposer by showComposerState

    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The field is controlled: it shows only what newPostText holds, so each keystroke must be
        // written back in onValueChange or typing would have no effect.
        OutlinedTextField(
            value = newPostText,
            onValueChange = { newPostText = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Was denkst du?") },
            minLines = 3
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = postPublic,
                    onCheckedChange = { postPublic = it }
                )
                Text("Öffentlich")
            }
            // Blank or whitespace-only text, such as "   ", is ignored: nothing is sent and the
            // composer stays open.
            Button(
                onClick = {
                    if (newPostText.isNotBlank()) {
                        // The post is created before the text is cleared, so it gets the typed
                        // text. postPublic is never reset, so the next post keeps the last choice.
                        viewModel.createPost(newPostText, postPublic)
                        newPostText = ""
                        showComposer = false
                    }
                }
            ) {
                Text("Senden")
            }
        }
    }
}
