/*
 * UI tests for the login and registration screens. They type into the fields found by their labels
 * and wait for the messages that follow. Each new address gets a random UUID, so it does not clash
 * with users left from earlier runs.
 */
package de.vellezo.xxx.app

import androidx.test.ext.junit.runners.AndroidJUnit4
import de.vellezo.xxx.app.data.api.ApiClient
import de.vellezo.xxx.app.util.sha256
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AuthTest : AppTest() {

    @Test
    fun startsOnLogin() {
        waitFor("Willkommen")
        waitFor("Noch kein Konto? Registrieren")
    }

    @Test
    fun registersANewUserAndLogsIn() {
        val email = "${UUID.randomUUID()}@example.org"
        click("Noch kein Konto? Registrieren")
        type("Name", "Neu")
        type("E-Mail", email)
        type("Passwort", PASSWORD)
        click("Registrieren")
        waitFor("Registrierung erfolgreich! Bitte E-Mail bestätigen.")
        // The same address cannot be registered twice.
        click("Registrieren")
        // The fields still hold the same name, address and password, so this second click repeats
        // the registration that just succeeded.
        waitFor("Registrierung fehlgeschlagen")
        click("Zurück")
        login(email)
        waitFor("Hallo, Neu")
        // The credentials go in the request's body, not in its address, which logs keep.
        assertNull(runBlocking { ApiClient.authApi.login(email, PASSWORD.sha256()) }.raw().request.url.query)
    }

    @Test
    fun wrongPasswordAndUnknownAddressShowTheSameError() {
        val email = newUser("Falsch")
        login(email, "daneben")
        waitFor("E-Mail oder Passwort falsch")
        waitGone("Hallo, Falsch")
        // The unregistered address must give the very same text as the wrong password, so the
        // error does not reveal which addresses have accounts.
        login("nie-registriert-${UUID.randomUUID()}@example.org")
        waitFor("E-Mail oder Passwort falsch")
    }
}
