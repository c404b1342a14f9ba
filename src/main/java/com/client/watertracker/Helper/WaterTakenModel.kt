/*
 * Holds a date and time string with a water amount; init copies the date into its property.
 */
package com.client.watertracker.Helper

class WaterTakenModel (
    date:String,
    var waterTime:String,
    var waterTaken:Int
) {
    lateinit var date:String

    init {
        this.date = date
    }
}
