/*
 * Holds a date with its required and taken water amounts; init copies the date into its property.
 */
package com.client.watertracker.Helper

class WaterDataModel (
    date:String,
    var reqWater:Int,
    var waterTaken:Int
) {
    lateinit var date:String

    init {
        this.date = date
    }
}
