/*
 * UI tests for the Aufgaben screen. Each test starts from a newly registered user, whom
 * openAufgaben logs in before opening the screen. The tests then click through the screen and wait
 * for the texts the lists should show. The counts in headings such as "Eigene Gruppen (1)" or
 * "Abonniert (1)" are what show that a copy or a subscription took effect.
 */
package de.vellezo.xxx.app

import androidx.test.ext.junit.runners.AndroidJUnit4
import de.vellezo.xxx.app.data.api.ApiClient
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AufgabenTest : AppTest() {

    private fun openAufgaben() {
        login(newUser("Aufgabenfreund"))
        click("Aufgaben")
    }

    @Test
    fun newUserSeesSystemGroupsAndToysButNoOwnGroups() {
        openAufgaben()
        waitFor("Eigene Gruppen (0)")
        // The counts are exact, so a backend serving more or fewer system groups or toys fails
        // this test.
        waitFor("System-Gruppen (3)")
        waitFor("Kreativ")
        waitFor("Toys (3)")
        waitFor("Sanduhr")
    }

    @Test
    fun copyBecomesAnOwnGroup() {
        openAufgaben()
        clickIn("Aufwärmen", "Kopieren")
        waitFor("Eigene Gruppen (1)")
        waitFor("Aufwärmen (Kopie)")
    }

    @Test
    fun subscribeAndUnsubscribe() {
        openAufgaben()
        clickIn("Klassiker", "Abonnieren")
        waitFor("Abonniert (1)")
        clickIn("Klassiker", "Deabonnieren")
        waitFor("Abonniert (0)")
    }

    @Test
    fun openingAGroupShowsItsTasksAndBackReturnsToTheList() {
        openAufgaben()
        click("Kreativ")
        waitFor("• Zeichne ein Haus mit geschlossenen Augen.")
        click("Zurück")
        waitFor("System-Gruppen (3)")
    }

    @Test
    fun aFailedLoadIsShownUntilDismissed() {
        login(newUser("Abgemeldet"))
        waitFor("Aufgaben")
        // Without the cookie the backend refuses the lists.
        ApiClient.clearCookies()
        click("Aufgaben")
        waitFor("Fehler beim Laden")
        click("OK")
        // Once the error is dismissed, the system list is expected to be empty, because the
        // refused load left nothing to show.
        waitFor("System-Gruppen (0)")
        waitGone("Fehler beim Laden")
    }
}
