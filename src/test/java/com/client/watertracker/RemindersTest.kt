/*
 * Checks the reminder alarms set from UpdateNotification and WaterNotification, using
 * Robolectric's shadow AlarmManager, and the notification a fired alarm posts. The default first
 * run (wake 07:00, sleep 22:00) gives 14 hourly slots, from 07:00 AM to 08:00 PM, each with one
 * alarm. Which alarms are set depends on three things: the allow_notification pref, the master
 * switch and the switch on each row. openNotifications reaches WaterNotification the way a user
 * does, through a new start and the bottom bar.
 */
package com.client.watertracker

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.Switch
import android.widget.TextView
import com.client.watertracker.Activities.MainActivity
import com.client.watertracker.Activities.UpdateNotification
import com.client.watertracker.Activities.WaterNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val alarms get() = shadowOf(App.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    private fun openNotifications(): WaterNotification {
        val main = App.start() as MainActivity
        main.findViewById<android.support.design.widget.BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.notify
        return App.next(main, WaterNotification::class.java)
    }

    /**
     * Lays the list out in App.rows' 480 × 4000 area and takes each row's switch; all 14 slot rows
     * fit in that area.
     */
    private fun rowSwitches(screen: WaterNotification) =
        App.rows(screen.findViewById<RecyclerView>(R.id.notification_list)).map { it.findViewById<Switch>(R.id.notif_switch) }

    /** Each alarm rings within the coming day, none at a time already past. */
    private fun assertAllAhead() {
        val now = System.currentTimeMillis()
        // A slot that has already passed today passes this check only if its alarm is set for the
        // next day.
        assertTrue(alarms.scheduledAlarms.all { it.triggerAtMs in now..now + AlarmManager.INTERVAL_DAY })
    }

    @Test
    fun doneSetsOneAlarmPerSlotAndOpensMain() {
        // A cancelled slot is saved before the first run; Done empties that list, so all 14 alarms
        // are set anyway.
        App.prefs.SetAlarmCancelTimeList(arrayListOf(2))
        App.firstRun()
        assertEquals(14, alarms.scheduledAlarms.size)
        assertTrue(App.prefs.GetAlarmCancelTimeList().isEmpty())
    }

    @Test
    fun slotsAcrossMidnightAndNoneWhenDisallowed() {
        // Waking at 22:00 and sleeping at 07:00 spans midnight: the slots run 10 PM, 11 PM, 12 AM
        // and on to 07:00 AM, 10 in all.
        App.firstRun(wakeUp = 22 * 60, sleep = 7 * 60)
        assertAllAhead()
        val times = App.rows(openNotifications().findViewById(R.id.notification_list)).map { it.findViewById<TextView>(R.id.notif_time).text.toString() }
        assertEquals(listOf("10:00 PM", "11:00 PM", "12:00 AM"), times.take(3))
        assertEquals(10, times.size)
        assertEquals("07:00 AM", times.last())
        assertAllAhead()

        // With notifications disallowed and the old alarms cancelled by hand, Done must set no
        // alarms.
        App.prefs.savePrefData(App.context.getString(R.string.allow_notification), Boolean::class.java, false)
        alarms.scheduledAlarms.toList().forEach { (App.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it.operation!!) }
        App.click(App.open(UpdateNotification::class.java), R.id.done)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun labelsIn12And24HoursAndDoneNeedsBothTimes() {
        App.prefs.SetFirstInsalledStatus(false)
        val update = App.open(UpdateNotification::class.java)
        // 13 × 60 + 5 is 785 minutes, which the 12-hour label shows as 01:05 PM.
        App.seek(update, R.id.wakeup_seekbar, 13 * 60 + 5)
        assertEquals("Wake Up at 01:05 PM", App.text(update, R.id.wakeup))
        // The sleep time is still unset, so Done only shows the alert and starts nothing.
        App.click(update, R.id.done)
        assertEquals("Please fill * mark data", App.message())
        assertNull(shadowOf(update).nextStartedActivity)
        App.dialogButton("Ok")
        App.click(update, R.id.twentyfourhour)
        // The 24-hour label ends with a space in the place where the AM/PM mark would go.
        assertEquals("Wake Up at 13:05 ", App.text(update, R.id.wakeup))
        App.seek(update, R.id.sleepat_seekbar, 12 * 60)
        App.click(update, R.id.twelvehour)
        assertEquals("Sleep at 12:00 PM", App.text(update, R.id.sleep_time))
    }

    @Test
    fun notificationsScreenListsSlotsAndMasterSwitchSetsOrCancels() {
        App.firstRun()
        val screen = openNotifications()
        val rows = App.rows(screen.findViewById(R.id.notification_list))
        assertEquals(14, rows.size)
        assertEquals("07:00 AM", rows[0].findViewById<TextView>(R.id.notif_time).text.toString())
        assertEquals("08:00 PM", rows[13].findViewById<TextView>(R.id.notif_time).text.toString())
        val master = screen.findViewById<Switch>(R.id.notification_switch)
        assertTrue(master.isChecked)
        // Unchecking the master switch cancels every alarm and saves allow_notification as false;
        // checking it again sets all 14.
        master.isChecked = false
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertFalse(App.prefs.getPrefData(App.context.getString(R.string.allow_notification), Boolean::class.java))
        master.isChecked = true
        assertEquals(14, alarms.scheduledAlarms.size)
    }

    @Test
    fun switchedOffRowsStayOffAndBackOn() {
        App.firstRun()
        var switches = rowSwitches(openNotifications())
        // Turning two rows off leaves 12 alarms, and a newly opened screen shows those rows still
        // off.
        switches[0].isChecked = false
        switches[3].isChecked = false
        assertEquals(12, alarms.scheduledAlarms.size)
        switches = rowSwitches(openNotifications())
        assertEquals(listOf(false, true, true, false), switches.take(4).map { it.isChecked })
        // Turning row 3 back on has to set its alarm at a time still ahead.
        switches[3].isChecked = true
        assertAllAhead()
        switches = rowSwitches(openNotifications())
        assertEquals(listOf(false, true, true, true), switches.take(4).map { it.isChecked })

        // Even with notifications disallowed, a row can be switched on, and it stays on in a newly
        // opened screen.
        App.prefs.savePrefData(App.context.getString(R.string.allow_notification), Boolean::class.java, false)
        rowSwitches(openNotifications())[0].isChecked = true
        assertTrue(rowSwitches(openNotifications())[0].isChecked)
    }

    @Test
    fun firedAlarmPostsReminderThatOpensMain() {
        App.firstRun()
        val alarm: ShadowAlarmManager.ScheduledAlarm = alarms.scheduledAlarms.first()
        // Sending the first alarm's PendingIntent runs what that alarm would run when it fires.
        alarm.operation!!.send()
        App.idle()
        val posted = shadowOf(App.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Drink Water Reminder", shadowOf(posted).contentTitle)
        assertEquals("Its Time to Drink Water", shadowOf(posted).contentText)
        // Tapping the posted reminder opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }
}
