package de.vellezo.xxx.app

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.UUID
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
        waitFor("Registrierung fehlgeschlagen")
        click("Zurück")
        login(email)
        waitFor("Hallo, Neu")
    }

    @Test
    fun wrongPasswordAndUnknownAddressShowTheSameError() {
        val email = newUser("Falsch")
        login(email, "daneben")
        waitFor("E-Mail oder Passwort falsch")
        waitGone("Hallo, Falsch")
        login("nie-registriert-${UUID.randomUUID()}@example.org")
        waitFor("E-Mail oder Passwort falsch")
    }
}
