/*
 * Emits two tabs that set a caller-owned index to 0 or 1. Only the second tab loads data, calling
 * loadPublicFeed on every click, even when it is already selected.
 */
package de.vellezo.xxx.app.ui.screens.feed

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

import de.vellezo.xxx.app.ui.viewmodel.FeedViewModel

@Composable
internal fun FeedScreenTabs(
    viewModel: FeedViewModel,
    selectedTabState: MutableIntState
) {
    var selectedTab by selectedTabState

    // Tab 0 only changes the index and loads nothing.
    Tab(
        selected = selectedTab == 0,
        onClick = { selectedTab = 0 },
        text = { Text("Mein Feed") }
    )
    Tab(
        selected = selectedTab == 1,
        onClick = {
            selectedTab = 1
            viewModel.loadPublicFeed()
        },
        text = { Text("Entdecken") }
    )
}
