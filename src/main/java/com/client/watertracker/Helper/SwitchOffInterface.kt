/*
 * Two callbacks: one receives a position and a time text, the other only a position.
 */
package com.client.watertracker.Helper

interface SwitchOffInterface {
    fun OnSwitchOn(position: Int, time: String)
    fun OnSwitchOff(position: Int)
}
