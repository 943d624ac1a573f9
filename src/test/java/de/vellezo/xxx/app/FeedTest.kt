/*
 * UI tests for the feed, each logging in a new user and opening "Feed". post opens the composer
 * and types into the field found by its placeholder "Was denkst du?". For a public post it also
 * clicks the toggleable node; it then sends and waits for the text. The tests check which posts
 * appear under "Entdecken", that the like counter moves between 0 and 1, that a blank post is held
 * back, and that a load error stays until OK.
 */
package de.vellezo.xxx.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.vellezo.xxx.app.data.api.ApiClient
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class FeedTest : AppTest() {

    private fun post(text: String, public: Boolean) {
        click("Neuer Beitrag")
        node(hasSetTextAction() and hasText("Was denkst du?")).performTextInput(text)
        // Leaving the toggle untouched keeps the post private, which is how
        // publicPostsShowUnderEntdeckenForEveryone makes its "Nur für mich" post.
        if (public) node(isToggleable()).performClick()
        click("Senden")
        waitFor(text)
    }

    @Test
    fun publicPostsShowUnderEntdeckenForEveryone() {
        login(newUser("Fenja"))
        click("Feed")
        post("Nur für mich", public = false)
        post("Für alle sichtbar", public = true)
        waitFor("Nur für mich")
        click("Entdecken")
        waitFor("Für alle sichtbar")
        // Entdecken must show the public post but not the private one written just before it by
        // the same user.
        waitGone("Nur für mich")
        click("Zurück")
        logout()
        // Another user on another device, so no list that Fenja loaded is shown.
        restartApp()

        login(newUser("Gero"))
        click("Feed")
        click("Entdecken")
        waitFor("Für alle sichtbar")
        waitGone("Nur für mich")
    }

    @Test
    fun likeTogglesAndDeleteRemovesTheOwnPost() {
        login(newUser("Liko"))
        click("Feed")
        post("Gefällt mir", public = false)
        // The first click likes the post, so its label becomes "♥ 1". Clicking that label unlikes
        // it, which is why the test can wait for "♥ 0" again.
        click("♥ 0")
        click("♥ 1")
        waitFor("♥ 0")
        click("Löschen")
        waitGone("Gefällt mir")
    }

    @Test
    fun blankPostIsNotSent() {
        login(newUser("Leer"))
        click("Feed")
        click("Neuer Beitrag")
        node(hasSetTextAction() and hasText("Was denkst du?")).performTextInput("   ")
        click("Senden")
        // The composer stays open with the blank text, and the feed stays empty.
        waitFor("Öffentlich")
        // No "♥ 0" label means no post was added, since each sent post in these tests shows such a
        // counter.
        waitGone("♥ 0")
    }

    @Test
    fun aFailedLoadIsShownUntilDismissed() {
        login(newUser("Offline"))
        waitFor("Feed")
        ApiClient.clearCookies()
        click("Feed")
        waitFor("Fehler beim Laden des Feeds")
        click("OK")
        waitGone("Fehler beim Laden des Feeds")
    }
}
