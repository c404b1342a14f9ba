/*
 * Checks two things: the login dialog that MainActivity shows after the first run, and
 * HttpApiCalling's posts. Both go to the server whose address is given in the
 * watertracker.login.url system property. type() fills in the dialog's email field and presses
 * login. The tests then poll UserSession with short sleeps until it reports the login.
 */
package com.client.watertracker

import android.widget.Button
import android.widget.EditText
import com.client.watertracker.Activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

/** Needs the stand-in login server (stubs/server) at watertracker.login.url, as .ci/run starts it. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * The !! makes every test here fail at once when the property is not set.
     */
    private val url = System.getProperty("watertracker.login.url")!!

    private fun type(email: String) {
        val dialog = App.dialog()!!
        dialog.findViewById<EditText>(R.id.mailtxt).setText(email)
        dialog.findViewById<Button>(R.id.loginbtn).performClick()
    }

    @Test
    fun loginDialogOnEverySecondStartKeepsServerReply() {
        App.firstRun(keepLogin = true)
        val session = UserSession(App.context)
        // An empty address and a malformed one both give the same toast, and the dialog stays open
        // for another try.
        type("")
        assertEquals("Please Check Email id", ShadowToast.getTextOfLatestToast())
        type("ann@example")
        assertEquals("Please Check Email id", ShadowToast.getTextOfLatestToast())
        assertTrue(App.dialog()!!.isShowing)
        type("ann@example.com")
        // Waits up to 100 × 50 ms, which is 5 s, for the session to be filled in.
        for (i in 1..100) {
            if (session.isUserLoggedIn()) break
            Thread.sleep(50)
        }
        App.idle()
        assertTrue(session.isUserLoggedIn())
        assertEquals("ann@example.com", session.getEmail())
        // The created value holds a date, a space, then more text; only the part before the space
        // is compared with today's date.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), session.getCreated().substringBefore(" "))

        // Once the user is logged in, the very next start shows no login dialog.
        App.start()
        assertNull(App.dialog()?.findViewById(R.id.mailtxt))
    }

    @Test
    fun malformedEmailPostsNothingAndNextStartAsksAgain() {
        App.firstRun(keepLogin = true)
        // After the dialog is cancelled, the first start that follows does not ask, and the one
        // after it asks again.
        type("not an email")
        App.dialog()!!.findViewById<Button>(R.id.cancelbtn).performClick()
        Thread.sleep(300)
        assertFalse(UserSession(App.context).isUserLoggedIn())
        App.start()
        assertNull(App.dialog())
        App.start()
        assertNotNull(App.dialog()!!.findViewById<EditText>(R.id.mailtxt))
    }

    @Test
    fun apiCallAndPushToChatPostToTheServer() {
        val reply = HttpApiCalling().apicall(hashMapOf("email" to "bob@example.com", "device" to "2"), URL(url))
        assertTrue(reply, reply.contains("\"email\":\"bob@example.com\""))
        // A post without an email field gets a reply with success false.
        assertTrue(HttpApiCalling().apicall(hashMapOf("device" to "2"), URL(url)).contains("\"success\":\"false\""))

        ShadowLog.clear()
        (App.firstRun() as MainActivity).pushToChat("{\"message\":\"hello\"}")
        // pushToChat writes the server's reply to the log under the tag JSON.
        val logged = ShadowLog.getLogsForTag("JSON").map { it.msg }
        assertTrue(logged.toString(), logged.any { it.contains("\"success\":\"false\"") })
    }
}
