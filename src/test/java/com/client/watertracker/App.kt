package com.client.watertracker

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import com.client.watertracker.Activities.Information
import com.client.watertracker.Activities.MainActivity
import com.client.watertracker.Activities.SplashScreen
import com.client.watertracker.Activities.UpdateNotification
import com.client.watertracker.Helper.SharedPrefConfig
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/** What the tests do as a user: start the app, follow its screens, touch its views. */
object App {
    val context get() = RuntimeEnvironment.getApplication()
    val prefs get() = SharedPrefConfig(context)

    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /** Opens the screen that [from] started, as Android would, after checking it is [type]. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return open(type, intent)
    }

    /** A start of the app from its launcher: the splash, its 3 s, then the screens it opens. */
    fun start(): Activity {
        val splash = open(SplashScreen::class.java)
        idle(3)
        val information = next(splash, Information::class.java)
        return if (information.isFinishing) next(information, MainActivity::class.java) else information
    }

    /**
     * A fresh install's first start taken through the first run (notifications allowed, 70 in and
     * 70 kg, wake-up 07:00 and sleep 22:00 unless given, in minutes) to MainActivity. Its login
     * dialog is cancelled unless [keepLogin].
     */
    fun firstRun(allow: Boolean = true, keepLogin: Boolean = false, wakeUp: Int = 7 * 60, sleep: Int = 22 * 60): MainActivity {
        val information = start() as Information
        dialogButton(if (allow) "Allow" else "Don't Allow")
        seek(information, R.id.height_seekbar, 70)
        seek(information, R.id.weight_bar, 70)
        click(information, R.id.next)
        val update = next(information, UpdateNotification::class.java)
        seek(update, R.id.wakeup_seekbar, wakeUp)
        seek(update, R.id.sleepat_seekbar, sleep)
        click(update, R.id.done)
        val main = next(update, MainActivity::class.java)
        if (!keepLogin) dialog()!!.findViewById<Button>(R.id.cancelbtn).performClick()
        idle()
        return main
    }

    fun seek(activity: Activity, id: Int, progress: Int) {
        activity.findViewById<SeekBar>(id).progress = progress
        idle()
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The dialog on top, while it shows. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The message of the alert on top. */
    fun message() = dialog()!!.findViewById<TextView>(android.R.id.message).text.toString()

    /** Clicks the button of the dialog on top whose text is [label]. */
    fun dialogButton(label: String) {
        fun find(view: View): View? = when {
            view is Button && view.text.toString() == label -> view
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(dialog()!!.window!!.decorView)!!.performClick()
        idle()
    }

    /** The rows a RecyclerView shows, laid out as on a screen. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The date [daysAgo] days before today, as the app stores dates. */
    fun date(daysAgo: Int = 0, field: Int = Calendar.DAY_OF_MONTH): String {
        val day = Calendar.getInstance()
        day.add(field, -daysAgo)
        return SimpleDateFormat("d MMMM, yyyy", Locale.US).format(day.time)
    }
}
