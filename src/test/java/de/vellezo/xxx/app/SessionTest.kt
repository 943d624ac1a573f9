/*
 * UI tests for playing a session. setUpSession logs in a new user and subscribes it to the given
 * groups through ApiClient. It then fills the setup form with 2 tasks a level and time factor
 * "2,5" and waits for the task choice. The main test checks the stored session's values, chooses
 * two groups, steps through every task and the finishers, and ends the session. The other tests
 * leave the choice empty or go back from it.
 */
package de.vellezo.xxx.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.vellezo.xxx.app.data.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SessionTest : AppTest() {

    /** Logs in a new user subscribed to the given system groups and opens the task choice. */
    private fun setUpSession(vararg gruppenIds: String) {
        login(newUser("Spieler"))
        waitFor("Hallo, Spieler")
        // The subscriptions go through the API, not the Aufgaben screen. With no ids, as in the
        // shorter tests, nothing is subscribed.
        runBlocking { gruppenIds.forEach { ApiClient.aufgabenApi.subscribe(it) } }
        click("Session starten")
        node(hasSetTextAction() and hasText("Aufgaben pro Level")).performTextReplacement("2")
        // The decimal comma in "2,5" is expected to reach the backend as 2.5, which the assertion
        // on zeitfaktorZeitstrafen checks.
        node(hasSetTextAction() and hasText("Zeitfaktor Zeitstrafen")).performTextReplacement("2,5")
        click("Session erstellen")
        waitFor("Aufgaben wählen")
    }

    @Test
    fun playsTwoGroupsTaskByTaskToTheFinishersAndEnds() {
        setUpSession("sys-aufwaermen", "sys-klassiker")
        val session = runBlocking {
            // The session is looked up by the id of the user that authApi.me returns. Each !!
            // fails the test if a call gives no body.
            ApiClient.sessionApi.getByUserId(ApiClient.authApi.me().body()!!.userId!!).body()!!
        }
        assertEquals(2.5, session.zeitfaktorZeitstrafen)
        click("Klassiker")
        click("Aufwärmen")
        click("Los geht's")
        // The groups are played in the order they were chosen, two tasks a level.
        listOf(
            "Summe ein Lied, die anderen raten den Titel.", "Stelle einen Begriff pantomimisch dar.",
            "Nenne fünf Tiere mit dem Anfangsbuchstaben B.", "Stelle dich mit deinem Lieblingsessen vor.",
            "Erzähle einen Witz in einem einzigen Satz.", "Stehe zehn Sekunden lang still wie eine Statue.",
        ).forEachIndexed { i, text ->
            waitFor(text)
            // With two tasks a level, index i gives Level i / 2 + 1: texts 0 and 1 are Level 1, 2
            // and 3 are Level 2, and 4 and 5 are Level 3.
            waitFor("Level ${i / 2 + 1}")
            click("Nächste Aufgabe")
        }
        // The click after the sixth task leads to the finisher screen, which lists the two
        // finisher texts together.
        waitFor("Finisher")
        waitFor("Die ganze Runde singt gemeinsam einen Refrain.")
        waitFor("Alle stoßen gemeinsam mit einem Glas Wasser an.")
        click("Session beenden")
        waitFor("Hallo, Spieler")
    }

    @Test
    fun backFromTheTaskChoiceReturnsToTheSetup() {
        setUpSession()
        click("Zurück")
        waitFor("Session erstellen")
        waitGone("Aufgaben wählen")
    }

    @Test
    fun goingOnWithoutAGroupHasNoTasksAndEnds() {
        setUpSession()
        click("Los geht's")
        // With no group chosen there is nothing to play, so the first task screen already shows
        // the end message.
        waitFor("Keine Aufgaben mehr")
        click("Session beenden")
        waitFor("Hallo, Spieler")
    }
}
