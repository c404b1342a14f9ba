/*
 * Builds the drink-water reminder and hands out the manager that posts it. Reading manager fetches
 * the system NotificationManager and, on Android O and newer, registers a high-importance channel
 * under channelID. channelNotification returns a builder for that same channel whose tap opens
 * MainActivity. A caller reads the builder and then posts through manager, so the channel is
 * registered before the first notify.
 */
package com.client.watertracker.Helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.client.watertracker.Activities.MainActivity
import com.client.watertracker.R

class NotificationHelper(base: Context?) : ContextWrapper(base) {
    /**
     * Assigned on every read of manager; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mManager: NotificationManager
    val channelID = "channelID"
    val channelName = "Channel Name"

    val manager: NotificationManager
        get() {
            mManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH)

                // Running this on every read does no harm, because creating a channel whose id
                // already exists keeps the existing channel.
                mManager.createNotificationChannel(channel)
            }
            return mManager
        }

    val channelNotification: NotificationCompat.Builder
        get() {
            val notificationIntent = Intent(this, MainActivity::class.java)
            // Fixed request code 1 with FLAG_UPDATE_CURRENT makes every call reuse one
            // PendingIntent and refresh its intent.
            val contentIntet = PendingIntent.getActivity(this, 1,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            // The two branches differ only in setColor, so devices below Lollipop get no accent
            // color.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                NotificationCompat.Builder(applicationContext, channelID)
                        .setContentTitle("Drink Water Reminder")
                        .setContentText("Its Time to Drink Water")
                        .setSmallIcon(R.drawable.water_app)
                        .setColor(resources.getColor(R.color.red))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntet)
            else

                NotificationCompat.Builder(applicationContext, channelID)
                        .setContentTitle("Drink Water Reminder")
                        .setContentText("Its Time to Drink Water")
                        .setSmallIcon(R.drawable.water_app)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntet)
        }
}
