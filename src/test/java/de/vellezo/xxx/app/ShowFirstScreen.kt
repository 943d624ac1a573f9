package de.vellezo.xxx.app

import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Not part of the test run (its name matches no test pattern): the README's start command runs it
 * to start MainActivity against a backend and print what the first screen shows.
 */
@RunWith(AndroidJUnit4::class)
class ShowFirstScreen : AppTest() {

    @Test
    fun show() {
        compose.waitForIdle()
        println(compose.onRoot().printToString(maxDepth = Int.MAX_VALUE))
    }
}
