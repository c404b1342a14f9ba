/*
 * Mutable record of a notification id, time text, twenty-four-hour text and switch value.
 */
package com.client.watertracker.Helper

class NotificationModel(var id: Int,
                        var time: String,
                        var twentyFourHour: String,
                        var switch: Int)
