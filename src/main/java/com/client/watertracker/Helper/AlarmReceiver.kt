/*
 * Broadcast receiver that posts the reminder notification from NotificationHelper whenever it
 * receives a broadcast.
 */
package com.client.watertracker.Helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val notification = NotificationHelper(context)
        val builder = notification.channelNotification
        // Every post uses the fixed id 1, so a new reminder replaces one still on screen instead
        // of stacking beside it.
        notification
                .manager.notify(1, builder.build())
    }
}
