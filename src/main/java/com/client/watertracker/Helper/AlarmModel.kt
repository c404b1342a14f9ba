/*
 * Mutable record of an alarm's id, millisecond time, switch value and hour text.
 */
package com.client.watertracker.Helper

class AlarmModel(var id: Int,
                 var timeInMs: Long,
                 var switch: Int,
                 var timeInHour: String)
