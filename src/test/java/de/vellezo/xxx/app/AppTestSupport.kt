package de.vellezo.xxx.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.vellezo.xxx.app.data.api.ApiClient
import de.vellezo.xxx.app.data.local.TokenStore
import de.vellezo.xxx.app.data.model.RegistrationRequest
import de.vellezo.xxx.app.util.sha256
import de.vellezo.xxx.stub.BackendStandIn
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain

/**
 * Base of the app tests: one stand-in backend per JVM, to which ApiClient is pointed before it is
 * first used, and a MainActivity launched as on a fresh install (no stored token, no cookies).
 */
abstract class AppTest {

    val compose: ComposeTestRule = createEmptyComposeRule()
    lateinit var app: ActivityScenario<MainActivity>

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            backendUrl
            runBlocking { TokenStore(ApplicationProvider.getApplicationContext()).clear() }
            ApiClient.clearCookies()
        }
    }).around(compose).around(object : ExternalResource() {
        override fun before() { app = ActivityScenario.launch(MainActivity::class.java) }
        override fun after() = app.close()
    })

    /** Closes the app and starts it again as a new process would: stored token kept, cookies gone. */
    fun restartApp() {
        app.close()
        ApiClient.clearCookies()
        app = ActivityScenario.launch(MainActivity::class.java)
    }

    /** A new user registered straight through the app's AuthApi; returns its e-mail address. */
    fun newUser(name: String, email: String = "${UUID.randomUUID()}@example.org"): String {
        val resp = runBlocking { ApiClient.authApi.register(RegistrationRequest(name, email, PASSWORD.sha256())) }
        check(resp.isSuccessful) { "registration of $email failed: ${resp.code()}" }
        return email
    }

    fun login(email: String, password: String = PASSWORD) {
        type("E-Mail", email)
        type("Passwort", password)
        click("Anmelden")
    }

    fun logout() {
        click("Abmelden")
        waitFor("Willkommen")
    }

    /** Replaces what the field with the label holds by the text. */
    fun type(label: String, text: String) = node(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    /** Clicks once the control is enabled, as it is when the screen's load has answered. */
    fun click(text: String) = node(shows(text) and hasClickAction() and isEnabled()).performClick()

    /** Clicks the button of the clickable card that shows cardText. */
    fun clickIn(cardText: String, button: String) =
        node(hasText(button) and hasClickAction() and isEnabled() and hasAnyAncestor(hasText(cardText))).performClick()

    /**
     * Waits until a node with the text or description shows up, scrolling a list to it where needed.
     * A text field that holds the text as typed input does not count.
     */
    fun waitFor(text: String) = node(shows(text) and !typedIn(text))

    private fun typedIn(text: String) = SemanticsMatcher("holds \"$text\" as input") {
        it.config.getOrNull(SemanticsProperties.EditableText)?.text == text
    }

    private fun shows(text: String) = hasText(text) or hasContentDescription(text)

    fun node(matcher: SemanticsMatcher) = compose.run {
        waitUntil(TIMEOUT) {
            onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() || onAllNodes(hasScrollToNodeAction())
                .fetchSemanticsNodes().isNotEmpty() && runCatching {
                onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(matcher)
            }.isSuccess
        }
        onAllNodes(matcher)[0]
    }

    /** Waits until no node shows the text, as after the answer that removes it has arrived. */
    fun waitGone(text: String) = compose.waitUntil(TIMEOUT) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    companion object {
        const val PASSWORD = "geheim123"
        const val TIMEOUT = 20_000L

        /** The stand-in started here; null when backend.url was given on the command line. */
        var backend: BackendStandIn? = null

        /** Started once; a backend.url given on the command line is used as it is. */
        val backendUrl: String by lazy {
            System.getProperty("backend.url") ?: "http://127.0.0.1:${BackendStandIn().also { backend = it }.start(0)}/".also {
                System.setProperty("backend.url", it)
            }
        }
    }
}
