/*
 * Shows and schedules daily drink reminders. The waking window read from SharedPrefConfig is cut
 * into slots spaced by the stored interval. Each slot becomes a row in a RecyclerView and, while
 * notifications are allowed, an exact RTC_WAKEUP alarm that fires AlarmReceiver. onCreate loads
 * preferences and views, then SetNotificationAlarm builds notificationList and calls SetAlarm,
 * which fills pendingArray so its index i matches row i. The master switch saves the allow flag
 * and either rebuilds and schedules the slots or cancels the stored PendingIntents. Per-row
 * toggles arrive by position through SwitchOffInterface, and switched-off positions are persisted
 * so rebuilt rows start switched off.
 */
package com.client.watertracker.Activities

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.widget.CompoundButton
import android.widget.Switch

import com.client.watertracker.Adapter.NotificationAdapter
import com.client.watertracker.Helper.AlarmReceiver
import com.client.watertracker.Helper.NotificationModel
import com.client.watertracker.Helper.SharedPrefConfig
import com.client.watertracker.Helper.SwitchOffInterface
import com.client.watertracker.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class WaterNotification : AppCompatActivity(), CompoundButton.OnCheckedChangeListener,SwitchOffInterface {


    // Variable Declaration
    var interval :Int = 0
    var hours :Int = 0
    lateinit var sleepTime :String
    lateinit var wakeupTime :String
    /**
     * Compared with minute-of-day loop values in SetNotificationAlarm, which rereads them from
     * preferences instead of using these fields.
     */
    var sleepInMin : Int = 0
    var wakeupInMin : Int = 0

    //List
    var notificationList : ArrayList<NotificationModel> = ArrayList()
    /**
     * One PendingIntent per notificationList row, filled by SetAlarm in row order; OnSwitchOff and
     * OnSwitchOn index it by row position and only use it when non-empty.
     */
    lateinit var pendingArray : ArrayList<PendingIntent>
    /**
     * Row ids the user switched off, loaded from and saved back to SharedPrefConfig; a listed id
     * is built with switch = 0 and gets no alarm.
     */
    var deselectedTimeList : ArrayList<Int> = ArrayList()

    // Object Declaration
    lateinit var switch : Switch
    lateinit var notify : Notification
    lateinit var date: Date
    lateinit var recyclerView : RecyclerView
    lateinit var pendingIntent: PendingIntent
    lateinit var model : NotificationModel
    lateinit var sleep: Date
    lateinit var dateFormat : SimpleDateFormat

    lateinit var adapter : NotificationAdapter
    lateinit var alarmManager: AlarmManager
    lateinit var notificationManager: NotificationManager

    lateinit var prefConfig: SharedPrefConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        setSupportActionBar(findViewById<Toolbar>(R.id.notif_toolbar))
        supportActionBar!!.title = "Notification"
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        prefConfig = SharedPrefConfig(applicationContext)
        wakeupTime = prefConfig.getPrefData(getString(R.string.wakeup_time), String::class.java)
        sleepTime = prefConfig.getPrefData(getString(R.string.sleep_time), String::class.java)
        interval = prefConfig.getPrefData(getString(R.string.interval), Int::class.java)
        sleepInMin  = prefConfig.getPrefData(getString(R.string.sleep_minutes), Int::class.java)
        wakeupInMin  = prefConfig.getPrefData(getString(R.string.wakeup_minutes), Int::class.java)


        switch = findViewById(R.id.notification_switch)
        // The listener is set before SetNotificationAlarm runs, so its isChecked = true there also
        // runs onCheckedChanged when the switch was off.
        switch.setOnCheckedChangeListener(this)
        recyclerView = findViewById(R.id.notification_list)
        alarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        deselectedTimeList = prefConfig.GetAlarmCancelTimeList()

        dateFormat = SimpleDateFormat("HH:mm", Locale.US)

        date = dateFormat.parse(wakeupTime)


        sleep = dateFormat.parse(sleepTime)
        pendingArray = ArrayList()

        // Must run before SetTimeList, which hands the notificationList built here to the adapter.
        SetNotificationAlarm()
        SetTimeList()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            prefConfig.savePrefData(getString(R.string.allow_notification), Boolean::class.java, true)
            SetNotificationAlarm()
        } else if (!isChecked) {
            prefConfig.savePrefData(getString(R.string.allow_notification), Boolean::class.java, false)
            // pendingArray is kept, not cleared, after cancelling.
            if (pendingArray.size > 0) {
                for (j in 0..(pendingArray.size - 1)) {
                    alarmManager.cancel(pendingArray.get(j))
                }
            }
        }
    }

    fun SetNotificationAlarm() {

        var p_sleepInMin  = prefConfig.getPrefData(getString(R.string.sleep_minutes), Int::class.java)
        var p_wakeupInMin  = prefConfig.getPrefData(getString(R.string.wakeup_minutes), Int::class.java)
        var p_interval = prefConfig.getPrefData(getString(R.string.interval), Int::class.java)
        var p_wakeupTime = prefConfig.getPrefData(getString(R.string.wakeup_time), String::class.java)

        val dateFormat = SimpleDateFormat("HH:mm", Locale.US)
        val twelveHourFormat = SimpleDateFormat("hh:mm a", Locale.US)

        notificationList = ArrayList()
        var date = dateFormat.parse(p_wakeupTime)

        var first : Int = 0
        var last : Int = 0
        // first and last are the earlier and later minute marks, so the test below picks either
        // the span between them or the span around midnight.
        if (p_wakeupInMin > p_sleepInMin) {
            first = p_sleepInMin
            last = p_wakeupInMin
        } else {
            last = p_sleepInMin
            first = p_wakeupInMin
        }

        // k counts only the entries actually added, so it matches the list position
        var k : Int = 0
        // With wakeup 420, sleep 1320 and interval 60, the i values strictly between are 480 to
        // 1260, fourteen of them, giving rows 07:00 to 20:00, because row times come from date,
        // which starts at wakeup. A zero or negative interval makes step throw
        // IllegalArgumentException; equal wakeup and sleep minutes add no rows.
        for (i in 0..(1439) step p_interval) {
            // Inside the span, rows are added only when wakeup precedes sleep; the else branch
            // covers wrap-around, e.g. wakeup 1320 and sleep 420 use the minutes outside 420 to
            // 1320.
            if (i > first && i < last) {
                if (p_wakeupInMin < p_sleepInMin) {
                    var time = twelveHourFormat.format(date)
                    var timeInHour = dateFormat.format(date)
                    if (deselectedTimeList.contains(k)) {
                        model = NotificationModel(id = k, time = time, twentyFourHour = timeInHour, switch = 0)
                    } else {
                        model = NotificationModel(id = k, time = time, twentyFourHour = timeInHour, switch = 1)
                    }
                    // Only date advances the shown clock; i merely counts how many slots fit.
                    date = Date(date.time + (p_interval * 60 * 1000))
                    notificationList.add(model)
                    k++
                }
            } else {
                if (p_sleepInMin < p_wakeupInMin) {
                    var time = twelveHourFormat.format(date)
                    var timeInHour = dateFormat.format(date)
                    if (deselectedTimeList.contains(k)) {
                        model = NotificationModel(id = k, time = time, twentyFourHour = timeInHour, switch = 0)
                    } else {
                        model = NotificationModel(id = k, time = time, twentyFourHour = timeInHour, switch = 1)
                    }
                    date = Date(date.time + (p_interval * 60 * 1000))
                    notificationList.add(model)
                    k++
                }
            }
        }
        // Alarms are scheduled only when the stored flag is true; the list is built for display
        // either way.
        var allowNotification = prefConfig.getPrefData(getString(R.string.allow_notification), Boolean::class.java)
        if (allowNotification) {
            switch.isChecked = true
            SetAlarm()
        }
    }

    fun SetAlarm() {
        val c: Calendar = Calendar.getInstance()
        val myIntent = Intent(this, AlarmReceiver::class.java)
        for (i in 0..(notificationList.size - 1)) {
            // Request code i keeps the PendingIntents distinct although they share one Intent;
            // with flags 0 a still-existing matching PendingIntent is returned instead of a new
            // one.
            val pendingIntent: PendingIntent = PendingIntent.getBroadcast(applicationContext, i, myIntent, 0)
            // twentyFourHour is the HH:mm string built in SetNotificationAlarm, so 08:30 splits
            // into 8 and 30.
            val hour = notificationList.get(i).twentyFourHour.substringBefore(":").toInt()
            val minutes = notificationList.get(i).twentyFourHour.substringAfter(":").toInt()
            // The Calendar is today's date with the slot's hour and minute, or tomorrow's when that
            // time has already passed today.
            c.timeInMillis = System.currentTimeMillis()
            c.set(Calendar.HOUR_OF_DAY, hour)
            c.set(Calendar.MINUTE, minutes)
            c.set(Calendar.SECOND, 0)
            if (c.before(Calendar.getInstance())) c.add(Calendar.DAY_OF_MONTH, 1)
            // Every row gets an entry, switched off or not, so OnSwitchOn can schedule it later;
            // entries are appended, so index i matches row i only if pendingArray started empty.
            pendingArray.add(pendingIntent)
            if (notificationList.get(i).switch == 1) {
                alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    c.getTimeInMillis(),
                    pendingIntent
                )
            } else {
                Log.d("Cancel_Alarm","Cancel Alarm")
            }
        }
    }

    fun SetTimeList() {
        Log.d("TIME", "${date}")

        // The adapter reports row toggles back through this activity as SwitchOffInterface.
        adapter = NotificationAdapter(notificationList, applicationContext,this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun OnSwitchOff(position: Int) {
        // Persisted at once so SetNotificationAlarm rebuilds this row switched off.
        deselectedTimeList.add(position)
        prefConfig.SetAlarmCancelTimeList(deselectedTimeList)
        Log.d("LISTS","${deselectedTimeList}")
        if(pendingArray.size > 0){
            alarmManager.cancel(pendingArray.get(position))
        }
    }

    override fun OnSwitchOn(position: Int,time :  String) {
        var c: Calendar = Calendar.getInstance()
        // time must be HH:mm; the next occurrence is chosen as in SetAlarm, so 06:00 picked at
        // 09:00 fires tomorrow.
        var hours = time.substringBefore(":").toInt()
        var minutes = time.substringAfter(":").toInt()
        c.set(Calendar.HOUR_OF_DAY, hours)
        c.set(Calendar.MINUTE, minutes)
        c.set(Calendar.SECOND, 0)
        if (c.before(Calendar.getInstance())) c.add(Calendar.DAY_OF_MONTH, 1)
        var alarmTime  = c.getTimeInMillis()
        // As in OnSwitchOff, pendingArray is empty while notifications are disallowed; the row is
        // still switched on below.
        if(pendingArray.size > 0){
            alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                alarmTime,
                pendingArray.get(position)
            )
        }
        notificationList.get(position).switch = 1
        if(deselectedTimeList.contains(position)){
            // The Int is taken as an element value, so this drops the stored position rather than
            // the entry at that index; the saved list is then cleared and rewritten.
            deselectedTimeList.remove(position)
            prefConfig.RemoveAlarmCancelArray()
            prefConfig.SetAlarmCancelTimeList(deselectedTimeList)
        }
        Log.d("LISTS","${deselectedTimeList}")
    }
}
