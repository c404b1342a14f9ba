package com.client.watertracker

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start, not a test: Android starts this app, and here Robolectric is that host. It opens
 * the manifest's launcher activity as Android would, lets its timers run, follows each screen
 * that is opened and prints it with the texts it shows. -Dstarts=N starts the app N times on the
 * same data. With -Demail=ADDRESS it also acts as a user: finishes the first run (Allow, height,
 * weight, Next; wake-up, sleep, Done) and types ADDRESS into the login dialog when it shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstarts=2] [-Demail=...]
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val email: String? = System.getProperty("email")

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        for (n in 1..Integer.getInteger("starts", 1)) {
            println("=== start $n")
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            while (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                App.idle(3)
                println("--- ${type.simpleName}${if (activity.isFinishing) " (finished)" else ""}")
                texts(activity.window.decorView).forEach { println("  $it") }
                val dialog = App.dialog()
                if (dialog != null) {
                    println("  [dialog]")
                    texts(dialog.window!!.decorView).forEach { println("    $it") }
                }
                if (email != null && !activity.isFinishing) act(activity, dialog)
                intent = shadowOf(activity).nextStartedActivity
            }
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** What a user does on the first run and at the login dialog. */
    private fun act(activity: Activity, dialog: Dialog?) {
        when (activity.javaClass.simpleName) {
            "Information" -> {
                if (dialog != null) App.dialogButton("Allow")
                App.seek(activity, R.id.height_seekbar, 70)
                App.seek(activity, R.id.weight_bar, 70)
                App.click(activity, R.id.next)
            }
            "UpdateNotification" -> {
                App.seek(activity, R.id.wakeup_seekbar, 7 * 60)
                App.seek(activity, R.id.sleepat_seekbar, 22 * 60)
                App.click(activity, R.id.done)
            }
            "MainActivity" -> if (dialog?.findViewById<View>(R.id.mailtxt) != null) {
                println("  typing $email into the login dialog")
                dialog.findViewById<EditText>(R.id.mailtxt).setText(email)
                dialog.findViewById<Button>(R.id.loginbtn).performClick()
                val session = UserSession(activity)
                for (i in 1..50) {
                    if (session.isUserLoggedIn()) break
                    Thread.sleep(100)
                    App.idle()
                }
                println("  logged in: ${session.isUserLoggedIn()} as ${session.getEmail()}, created ${session.getCreated()}")
            }
        }
        App.idle(1)
    }
}
