/*
 * UI tests for the home screen reached after login, which greets the user with "Hallo, <name>".
 * They cover going to each destination and back, logging out, and whether a restarted app resumes
 * or drops the stored session, including a start while the backend is stopped. That last case
 * reads AuthViewModel's state through the activity instead of the screen.
 */
package de.vellezo.xxx.app

import androidx.lifecycle.ViewModelProvider
import androidx.test.espresso.Espresso.pressBackUnconditionally
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.vellezo.xxx.app.ui.viewmodel.AuthState
import de.vellezo.xxx.app.ui.viewmodel.AuthViewModel
import java.net.URL
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeTest : AppTest() {

    @Test
    fun homeLeadsToEveryDestinationAndBack() {
        login(newUser("Heimo"))
        // Each entry's title and a text its destination shows.
        listOf(
            "Aufgaben" to "System-Gruppen (3)", "Session starten" to "Aufgaben pro Level", "Profil" to "Name: Heimo",
            "Freunde" to "Nutzer suchen", "Nachrichten" to "Noch keine Nachrichten",
            "Gruppen" to "Gruppe suchen", "Feed" to "Entdecken",
        ).forEach { (entry, shown) ->
            click(entry)
            // Each destination is checked and the greeting is awaited again before the next entry,
            // so a broken route fails on its own entry.
            waitFor(shown)
            click("Zurück")
            waitFor("Hallo, Heimo")
        }
    }

    @Test
    fun logoutReturnsToLoginAndBackDoesNotReachHome() {
        login(newUser("Lotte"))
        waitFor("Hallo, Lotte")
        logout()
        // Unlike pressBack, pressBackUnconditionally does not fail when back would leave the app.
        // The test therefore passes only if back after logout never brings the greeting back.
        pressBackUnconditionally()
        waitGone("Hallo, Lotte")
    }

    @Test
    fun restartResumesTheStoredSessionUntilLogout() {
        login(newUser("Resi"))
        waitFor("Hallo, Resi")
        restartApp()
        waitFor("Hallo, Resi")
        logout()
        restartApp()
        waitFor("Willkommen")
        waitGone("Hallo, Resi")
    }

    @Test
    fun aStartWhileTheBackendIsUnreachableKeepsTheStoredSession() {
        login(newUser("Otto"))
        waitFor("Hallo, Otto")
        // The port is kept so the backend can be restarted at the same address the app uses.
        val port = URL(backendUrl).port
        backend!!.stop()
        try {
            restartApp()
            compose.waitUntil(TIMEOUT) {
                var state: AuthState? = null
                app.onActivity { state = ViewModelProvider(it)[AuthViewModel::class.java].state.value }
                // The wait ends once the restarted app reports LoggedOut while the backend is
                // down. The later restart then expects the greeting, so that LoggedOut must not
                // have discarded the stored session.
                state == AuthState.LoggedOut
            }
        } finally {
            backend!!.start(port)
        }
        restartApp()
        waitFor("Hallo, Otto")
    }

    @Test
    fun profileShowsTheLoggedInUser() {
        val email = newUser("Paula")
        login(email)
        click("Profil")
        waitFor("Name: Paula")
        waitFor("E-Mail: $email")
    }
}
