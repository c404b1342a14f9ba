/*
 * Lets the user pick a wake-up time, a sleep time and a reminder interval on three seek bars,
 * stores them through SharedPrefConfig, and schedules one exact alarm per reminder slot. Every bar
 * measures minutes: the two time bars run from 0 to 1440 minutes after midnight and the interval
 * bar from 0 to 300. The bar listeners are installed first, then SetTextForTime moves the bars to
 * the saved values. That fires those listeners, so labels, the wakeUp and sleep fields and the
 * preferences are all refreshed along one path. On Done, SetNotificationAlarm reads the saved
 * minutes back, builds the slots of the awake period and hands each one to AlarmManager with
 * AlarmReceiver as target before returning to MainActivity.
 */
package com.client.watertracker.Activities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView

import com.client.watertracker.Helper.AlarmReceiver
import com.client.watertracker.Helper.NotificationModel
import com.client.watertracker.Helper.SharedPrefConfig
import com.client.watertracker.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class UpdateNotification : AppCompatActivity(), View.OnClickListener {


    lateinit var sleepAtSeekBar: SeekBar
    lateinit var wakeUpSeekBar: SeekBar
    lateinit var notifyInterval: SeekBar
    lateinit var sleepTime: String
    lateinit var wakeupTime: String
    lateinit var prefConfig: SharedPrefConfig

    /**
     * Scratch values shared by all three bar listeners; each listener overwrites them before use,
     * and the 12-hour branches turn hours into 1–12 only after the 24-hour string has been saved.
     */
    var hours = 0
    var minutes = 0
    lateinit var hourFormat: String
    lateinit var minFormat: String
    /**
     * Last non-zero progress of the wake-up and sleep bars, in minutes from midnight; only the bar
     * listeners set them, and they stay 0 until a bar moves above 0, which Done checks.
     */
    var wakeUp = 0
    var sleep = 0
    /**
     * Either 12 or 24; it picks which label branch the time-bar listeners take, while the saved
     * time strings stay in 24-hour form either way.
     */
    var timeFormat = 12
    /**
     * Reminder gap in minutes, loaded by SetTextForTime with 60 when nothing is saved;
     * SetNotificationAlarm reads its own copy from preferences instead of this field.
     */
    var interval = 60
    lateinit var alarmManager: AlarmManager
    lateinit var pendingIntent: PendingIntent
    /**
     * Collects each PendingIntent that SetNotificationAlarm creates, growing by one per slot on
     * each call.
     */
    lateinit var pendingArray: ArrayList<PendingIntent>
    lateinit var model: NotificationModel
    var notificationList = ArrayList<NotificationModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_notification)

        setSupportActionBar(findViewById<Toolbar>(R.id.notification_toolbar))
        supportActionBar!!.title = "Update Notification"

        sleepAtSeekBar = findViewById(R.id.sleepat_seekbar)
        wakeUpSeekBar = findViewById(R.id.wakeup_seekbar)
        notifyInterval = findViewById(R.id.interval_seekbar)
        prefConfig = SharedPrefConfig(applicationContext)

        // The 12-hour toggle starts highlighted to match the initial timeFormat of 12.
        findViewById<TextView>(R.id.twelvehour).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.twelvehour)
            .setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
        findViewById<TextView>(R.id.twelvehour).setOnClickListener(this)
        findViewById<TextView>(R.id.twentyfourhour).setOnClickListener(this)
        findViewById<Button>(R.id.done).setOnClickListener(this)
        alarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        pendingArray = ArrayList()


        // The listeners and the 1440 and 300 maxima must be in place before SetTextForTime sets
        // progress: a SeekBar's default max of 100 would clamp saved times, and without listeners
        // the labels and wakeUp and sleep would not be filled.
        setSleepTime()
        setWakeTime()
        SetInterval()
        SetTextForTime()
    }

    /**
     * Turns each saved "HH:mm" string back into minutes, e.g. "07:30" gives 7 × 60 + 30 = 450, and
     * moves the bar there; the bar's listener then redraws the label and re-saves the same value.
     * An empty string leaves that bar where it is, and a saved interval of 0 counts as unset and
     * becomes 60.
     */
    fun SetTextForTime() {
        if (prefConfig.getPrefData(
                getString(R.string.wakeup_time),
                String::class.java
            ).length > 0
        ) {
            wakeupTime = prefConfig.getPrefData(getString(R.string.wakeup_time), String::class.java)
            val hour = wakeupTime.substringBefore(":").toInt() * 60
            val min = wakeupTime.substringAfter(":").toInt()
            wakeUpSeekBar.progress = hour + min

        }
        if (prefConfig.getPrefData(
                getString(R.string.sleep_time),
                String::class.java
            ).length > 0
        ) {
            sleepTime = prefConfig.getPrefData(getString(R.string.sleep_time), String::class.java)
            val hour = sleepTime.substringBefore(":").toInt() * 60
            val min = sleepTime.substringAfter(":").toInt()
            sleepAtSeekBar.progress = hour + min

        }

        if (prefConfig.getPrefData(getString(R.string.interval), Int::class.java
            ) != 0
        ) {

            interval = prefConfig.getPrefData(getString(R.string.interval), Int::class.java)

        } else {
            interval = 60
        }
        // An interval below 30 moves the bar, but the interval listener ignores it, so the label
        // stays unset.
        notifyInterval.progress = interval
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.twelvehour -> {
                findViewById<TextView>(R.id.twentyfourhour).setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.colorPrimaryDark
                    )
                )
                findViewById<TextView>(R.id.twentyfourhour).setBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.twelvehour).setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.twelvehour).setBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.colorPrimaryDark
                    )
                )
                // Dropping to 0 first makes the later assignment a real change, since a SeekBar
                // calls onProgressChanged only when the value differs. The 0 writes 0 to the
                // minutes preferences but leaves the time strings and labels alone, and
                // SetTextForTime then restores both using the timeFormat set just before it.
                wakeUpSeekBar.progress = 0
                sleepAtSeekBar.progress = 0
                timeFormat = 12

                SetTextForTime()
            }
            R.id.twentyfourhour -> {
                findViewById<TextView>(R.id.twelvehour).setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.colorPrimaryDark
                    )
                )
                findViewById<TextView>(R.id.twelvehour).setBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.twentyfourhour).setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.twentyfourhour).setBackgroundColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.colorPrimaryDark
                    )
                )
                wakeUpSeekBar.progress = 0
                sleepAtSeekBar.progress = 0
                timeFormat = 24
                SetTextForTime()
            }
            R.id.done -> {
                // Both bars must have been above 0 at some point, either dragged or restored from
                // saved times, before anything is scheduled.
                if (wakeUp > 0 && sleep > 0) {

                    // Alarms are set only when the allow_notification preference is true; the
                    // saved times are kept either way.
                    if (prefConfig.getPrefData(
                            getString(R.string.allow_notification),
                            Boolean::class.java
                        )
                    ) {
                        SetNotificationAlarm()
                    }
                    prefConfig.RemoveAlarmCancelArray()

                    startActivity(Intent(this, MainActivity::class.java))
                    finish()

                } else {
                    FillDataAlert()
                }
            }
        }
        // These run after every click, giving each time bar a new listener with the same behaviour
        // and setting max to 1440 again; progress is not changed.
        setSleepTime()
        setWakeTime()
    }

    /**
     * Sets the sleep bar to a full day of minutes and installs its listener, which turns progress
     * into hours and minutes, saves a 24-hour "HH:mm" string and the raw minutes, and writes the
     * label in the current format.
     */
    fun setSleepTime() {

        sleepAtSeekBar.max = 1440

        sleepAtSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                if (timeFormat == 12) {
                    var hoursFormatFor = ""
                    if (progress > 0) {
                        // Only non-zero progress counts; at 0 the sleep field, label and time
                        // string keep their previous values.
                        sleep = progress

                        hours = progress / 60
                        minutes = progress % 60
                        hourFormat = String.format("%02d", hours)
                        minFormat = String.format("%02d", minutes)

                        // Saved before the 12-hour conversion below changes hours, so the stored
                        // string is in 24-hour form, e.g. "13:05", which SetTextForTime and
                        // SetNotificationAlarm parse.
                        prefConfig.savePrefData(
                            getString(R.string.sleep_time),
                            String::class.java,
                            "$hourFormat:$minFormat"
                        )


                        // Example: progress 785 gives 13:05, shown as "01:05 PM"; hour 12 is kept
                        // so noon reads "12 PM", and midnight at either end of the bar reads "12 AM".
                        hoursFormatFor =
                            if (hours in 12..23) {
                                // 12 stays as 12 PM
                                if (hours != 12) {
                                    hours %= 12
                                }
                                "PM"
                            } else {
                                if (hours % 12 == 0) hours = 12
                                "AM"
                            }
                        hourFormat = String.format("%02d", hours);
                        minFormat = String.format("%02d", minutes)
                        findViewById<TextView>(R.id.sleep_time).text =
                            "Sleep at $hourFormat:$minFormat $hoursFormatFor"
                    }
                } else {
                    if (progress > 0) {
                        sleep = progress
                        hours = progress / 60
                        minutes = progress % 60

                        hourFormat = String.format("%02d", hours);
                        minFormat = String.format("%02d", minutes)

                        prefConfig.savePrefData(
                            getString(R.string.sleep_time),
                            String::class.java,
                            "$hourFormat:$minFormat"
                        )


                        findViewById<TextView>(R.id.sleep_time).setText(
                            "Sleep at $hourFormat:$minFormat "
                        )
                    }
                }

                // Saved on every change, 0 included; SetNotificationAlarm uses these minutes to
                // decide which slots fall in the awake period.
                prefConfig.savePrefData(getString(R.string.sleep_minutes), Int::class.java, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })

    }


    /**
     * Same scheme as setSleepTime for the wake-up bar, filling wakeUp, the wakeup_time string and
     * wakeup_minutes; the wake-up string also becomes the start time of the first reminder.
     */
    fun setWakeTime() {
        wakeUpSeekBar.max = 1440
        wakeUpSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                if (timeFormat == 12) {
                    var format = ""
                    if (progress > 0) {
                        wakeUp = progress
                        hours = progress / 60
                        minutes = progress % 60

                        hourFormat = String.format("%02d", hours);
                        minFormat = String.format("%02d", minutes)
                        prefConfig.savePrefData(
                            getString(R.string.wakeup_time),
                            String::class.java,
                            "${hourFormat}:$minFormat"
                        )

                        // Example: progress 420 gives 07:00 and reads "07:00 AM", while 1320 gives
                        // 22:00 and reads "10:00 PM".
                        format =
                            if (hours in 12..23) {
                                if (hours != 12) {
                                    hours %= 12
                                }
                                "PM"
                            } else {
                                if (hours % 12 == 0) hours = 12
                                "AM"
                            }
                        hourFormat = String.format("%02d", hours);
                        minFormat = String.format("%02d", minutes)
                        findViewById<TextView>(R.id.wakeup).text =
                            "Wake Up at $hourFormat:$minFormat $format"
                    }
                } else if (timeFormat == 24) {
                    if (progress > 0) {
                        wakeUp = progress
                        hours = progress / 60
                        minutes = progress % 60

                        hourFormat = String.format("%02d", hours);
                        minFormat = String.format("%02d", minutes)
                        prefConfig.savePrefData(
                            getString(R.string.wakeup_time),
                            String::class.java,
                            "${hourFormat}:$minFormat"
                        )
                        // In 24-hour mode the label shows the saved string unchanged, e.g. "Wake
                        // Up at 07:00 ".
                        findViewById<TextView>(R.id.wakeup).text =
                            "Wake Up at $hourFormat:$minFormat "
                    }
                }

                prefConfig.savePrefData(getString(R.string.wakeup_minutes), Int::class.java, progress)

            }


            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
    }


    /**
     * Lets the interval run up to 300 minutes; values under 30 neither update the label nor get
     * saved, so the last accepted interval stays in effect. Example: 90 shows "01:30" and saves
     * 90.
     */
    fun SetInterval() {
        notifyInterval.max = 300
        notifyInterval.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                if (progress > 29) {
                    hours = progress / 60
                    minutes = progress % 60

                    hourFormat = String.format("%02d", hours);
                    minFormat = String.format("%02d", minutes)

                    findViewById<TextView>(R.id.notif_interval).setText("Notification Interval of : $hourFormat:$minFormat")
                    prefConfig.savePrefData(
                        getString(R.string.interval),
                        Int::class.java,
                        progress
                    )


                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })
    }


    /**
     * Builds one slot per interval through the awake period and schedules an exact wake-up alarm
     * for each. The count comes from the multiples of the interval from 0 to 1439 that lie in the
     * awake part of the day, while each slot's clock time is the wake-up time plus i intervals.
     * Example: wake-up 07:00 (420), sleep 23:00 (1380) and interval 60 keep the 15 multiples 480
     * to 1320, giving slots 07:00 to 21:00.
     */
    fun SetNotificationAlarm() {
        var sleepMinutes = prefConfig.getPrefData(getString(R.string.sleep_minutes), Int::class.java)
        var wakeupMinutes =
            prefConfig.getPrefData(getString(R.string.wakeup_minutes), Int::class.java)
        // This local shadows the interval field, so the value saved by the interval bar is the one
        // used.
        var interval = prefConfig.getPrefData(getString(R.string.interval), Int::class.java)
        var wakeupText = prefConfig.getPrefData(getString(R.string.wakeup_time), String::class.java)


        var twentyFourHourFormat = SimpleDateFormat("HH:mm", Locale.US)
        var twelveHourFormat = SimpleDateFormat("hh:mm a", Locale.US)
        notificationList = ArrayList<NotificationModel>()
        var i = 0
        // Parsed as a time on the epoch day in the default time zone; only hour and minute are
        // read back, so stepping past midnight wraps, e.g. 23:00 plus 60 minutes formats as 00:00.
        var slotTime = twentyFourHourFormat.parse(wakeupText)
        var min = 0
        var max = 0
        // min and max order the two times so the range test below works whichever of them is later
        // in the day.
        if (wakeupMinutes <= sleepMinutes) {
            min = wakeupMinutes
            max = sleepMinutes
        } else {
            max = wakeupMinutes
            min = sleepMinutes
        }

        // With wake-up before sleep, only multiples strictly between them are kept; with wake-up
        // after sleep, only those at or below the sleep time or at or above the wake-up time.
        // Example: wake-up 22:00 (1320), sleep 06:00 (360) and interval 60 keep 0–360 and
        // 1320–1380, nine slots from 22:00 to 06:00. Equal times keep none.
        for (j in 0..1439 step interval) {

            // Skip slots that fall outside the awake period
            if (j > min && j < max) {
                if (wakeupMinutes >= sleepMinutes) {
                    continue
                }
            } else if (sleepMinutes >= wakeupMinutes) {
                continue
            }

            val time = twelveHourFormat.format(slotTime)
            val twentyFourHour = twentyFourHourFormat.format(slotTime)
            // i numbers the slots from 0 and later becomes each alarm's request code; the last
            // argument is the switch value tested when scheduling.
            model = NotificationModel(i, time, twentyFourHour, 1)
            slotTime =
                Date(slotTime.time + (interval * 60 * 1000)) // next slot, interval minutes later in ms

            notificationList.add(model)

            i++
        }



        var calendar = Calendar.getInstance()
        var alarmIntent = Intent(this, AlarmReceiver::class.java)

        for (i in notificationList.indices) {
            // Request code i gives each slot its own PendingIntent although all share one Intent;
            // the same code with an equal Intent returns the existing PendingIntent, so a later
            // run replaces the earlier alarm at that index.
            pendingIntent = PendingIntent.getBroadcast(applicationContext, i, alarmIntent, 0)
            // h and m come from the 24-hour string, e.g. "21:00" gives 21 and 0.
            var h = notificationList[i].twentyFourHour.substringBefore(":").toInt()
            var m = notificationList[i].twentyFourHour.substringAfter(":").toInt()
            // Only hour, minute and second are replaced, so the alarm lands on today's date, or on
            // tomorrow's when that time has already passed today; milliseconds keep the value from
            // getInstance().
            calendar.timeInMillis = System.currentTimeMillis()
            calendar.set(Calendar.HOUR_OF_DAY, h)
            calendar.set(Calendar.MINUTE, m)
            calendar.set(Calendar.SECOND, 0)
            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1)

            pendingArray.add(pendingIntent)
            if (notificationList[i].switch == 1) {

                // setExact fires once; no repeating alarm is set here.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            } else {
                Log.d("Cancel_Alarm", "Cancel Alarm")
            }

        }

    }


    /**
     * Shown when Done is pressed before both time bars have a non-zero value; as the dialog cannot
     * be cancelled otherwise, only the Ok button closes it.
     */
    fun FillDataAlert() {
        val builder = AlertDialog.Builder(this)
        //set title for alert dialog
        builder.setTitle("Note")
        //set message for alert dialog
        builder.setMessage("Please fill * mark data")
        builder.setCancelable(false)

        //performing positive action
        builder.setPositiveButton("Ok") { dialogInterface, which ->
            dialogInterface.cancel()
        }
        // Create and show the AlertDialog
        builder.show()
    }
}
