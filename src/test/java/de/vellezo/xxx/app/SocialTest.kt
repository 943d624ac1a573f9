/*
 * UI tests for friendships and chat between two fresh users, who take turns on the same app.
 * sendRequest logs one user in, searches for the other by name, sends a friend request, goes back
 * and logs out. chat types a message into the field with the placeholder "Nachricht schreiben...",
 * sends it and waits for it. The tests check that an accepted request leads to a chat both sides
 * read, and that a rejected one leaves no friendship.
 */
package de.vellezo.xxx.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.vellezo.xxx.app.data.api.ApiClient
import de.vellezo.xxx.app.data.model.FriendshipDto
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SocialTest : AppTest() {

    /**
     * The random six-character suffix keeps a name from matching users made by other tests or
     * earlier runs.
     */
    private fun name(prefix: String) = prefix + UUID.randomUUID().toString().take(6)

    private fun sendRequest(fromEmail: String, toName: String) {
        login(fromEmail)
        click("Freunde")
        type("Nutzer suchen", toName)
        click("Suchen")
        clickIn(toName, "Anfrage senden")
        // "Gesendet" confirms the request went out before sendRequest leaves the screen and logs
        // out.
        waitFor("Gesendet")
        click("Zurück")
        logout()
    }

    private fun chat(text: String) {
        node(hasSetTextAction() and hasText("Nachricht schreiben...")).performTextInput(text)
        click("Senden")
        waitFor(text)
    }

    @Test
    fun acceptedRequestLeadsToAChatThatBothSidesRead() {
        val a = name("Alma")
        val b = name("Bert")
        val aEmail = newUser(a)
        val bEmail = newUser(b)
        sendRequest(aEmail, b)

        login(bEmail)
        click("Freunde")
        clickIn(a, "Annehmen")
        // After the request is accepted, the entry offers "Chat öffnen" and still shows the
        // requester's name.
        waitFor("Chat öffnen")
        waitFor(a)
        click("Zurück")
        logout()

        login(aEmail)
        click("Freunde")
        // Clicking the friend's name opens the chat with that friend.
        click(b)
        chat("Hallo Bert")
        chat("Wie geht's?")
        // Two backs are needed: from the chat to the friends list, then to home, where logout is
        // done.
        click("Zurück")
        click("Zurück")
        logout()

        login(bEmail)
        click("Nachrichten")
        // The other user reaches the chat through "Nachrichten", where the partner is listed by
        // name once messages exist.
        click(a)
        waitFor("Hallo Bert")
        waitFor("Wie geht's?")
        chat("Gut, danke!")
        // Only the own answer is labelled as such.
        assertEquals(1, compose.onAllNodesWithText("Du").fetchSemanticsNodes().size)
    }

    @Test
    fun rejectedRequestLeavesNoFriendship() {
        val c = name("Carl")
        val d = name("Dora")
        val cEmail = newUser(c)
        val dEmail = newUser(d)
        sendRequest(cEmail, d)

        login(dEmail)
        click("Freunde")
        // The rejection is made by the addressee of the request, the only side that was offered
        // "Annehmen" and "Ablehnen".
        clickIn(c, "Ablehnen")
        waitGone("Annehmen")
        // The request is gone once the rejection has answered; the friends list may still be loading,
        // so the server is asked whether a friendship was made.
        assertEquals(emptyList<FriendshipDto>(), runBlocking { ApiClient.socialApi.getFriends().body() })
    }
}
