/*
 * Wraps one private SharedPreferences file, named by a string resource, for a first-run flag, two
 * integer lists and generic typed values. Each list is flattened into keys made of a resource
 * prefix plus an index from 0 upward. Reading walks the indexes until a key yields 0, so 0 doubles
 * as the end marker. Every setter opens a fresh editor and calls apply, which updates the
 * in-memory values at once and writes to disk in the background.
 */
package com.client.watertracker.Helper

import android.content.Context
import android.content.SharedPreferences

import com.client.watertracker.R

import java.util.ArrayList

class SharedPrefConfig(private var context: Context?) {

    /**
     * A null context throws here, since every later key lookup also needs it.
     */
    private var sharedPreferences: SharedPreferences = context!!.getSharedPreferences(context!!.resources.getString(R.string.shared_pref_file), Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor = sharedPreferences.edit()

    init {
        // Applies an empty edit; the field mainly ensures that ClearSharedPref always has an
        // editor to use.
        editor.apply()
    }

    fun ClearSharedPref() {
        // Clears every key in the file, not just the keys this class writes.
        editor.clear()
        editor.apply()
    }

    fun SetFirstInsalledStatus(status: Boolean) {
        editor = sharedPreferences.edit()
        editor.putBoolean(context!!.getString(R.string.first_time_installed), status)
        editor.apply()
    }

    fun GetFirstInsalledStatus(): Boolean {
        // Returns true until a value has been stored.
        return sharedPreferences.getBoolean(context!!.getString(R.string.first_time_installed), true)
    }

    // set water intake array
    fun SetwaterIntakeArray(water: ArrayList<Int>) {
        editor = sharedPreferences.edit()

        var i = 0
        // For example, [250, 300] is stored as prefix0 = 250 and prefix1 = 300.
        for (amount in water) {
            editor.putInt("${context!!.resources.getString(R.string.water_intake_Array)}$i", amount)
            i++
        }
        editor.apply()
    }

    fun GetwaterIntakeArray(): ArrayList<Int> {
        val water = ArrayList<Int>()
        var i = 0
        while (true) {
            val amount = sharedPreferences.getInt("${context!!.getString(R.string.water_intake_Array)}$i", 0)

            // A stored amount of 0 ends the walk, so [250, 0, 300] reads back as [250].
            if (amount == 0) {
                break
            }

            water.add(amount)
            i++
        }

        return water
    }

    fun RemoveWaterArray() {
        editor = sharedPreferences.edit()
        var i = 0
        while (true) {
            // Uses the same walk as the reader, removing keys up to the first missing or zero
            // entry.
            if (sharedPreferences.getInt("${context!!.getString(R.string.water_intake_Array)}$i", 0) == 0)
                break
            editor.remove("${context!!.getString(R.string.water_intake_Array)}$i")
            i++
        }
        editor.apply()
    }

    /**
     * Same index-suffix layout as the water list, under the alarm_cancel_time prefix. Each id is
     * stored plus one, so that row 0 does not read as the end of the list.
     */
    fun SetAlarmCancelTimeList(alarm: ArrayList<Int>) {
        editor = sharedPreferences.edit()

        var i = 0
        for (id in alarm) {
            editor.putInt("${context!!.resources.getString(R.string.alarm_cancel_time)}$i", id + 1)
            i++
        }
        editor.apply()
    }

    fun GetAlarmCancelTimeList(): ArrayList<Int> {
        val water = ArrayList<Int>()
        var i = 0
        while (true) {
            val storedId = sharedPreferences.getInt("${context!!.getString(R.string.alarm_cancel_time)}$i", 0)

            if (storedId == 0) {
                break
            }

            // Undoes the plus-one offset, so a stored 1 becomes id 0.
            water.add(storedId - 1)
            i++
        }

        return water
    }

    fun RemoveAlarmCancelArray() {
        editor = sharedPreferences.edit()
        var i = 0
        while (true) {
            if (sharedPreferences.getInt("${context!!.getString(R.string.alarm_cancel_time)}$i", 0) == 0)
                break
            editor.remove("${context!!.getString(R.string.alarm_cancel_time)}$i")
            i++
        }
        editor.apply()
    }

    // generalized functions
    fun <T> savePrefData(key: String, dataType: Class<T>, data: T) {
        editor = sharedPreferences.edit()

        when (dataType) {
            String::class.java -> {
                editor.putString(key, data.toString())
            }
            Int::class.java -> {
                editor.putInt(key, data.toString().toInt())
            }
            Boolean::class.java -> {
                editor.putBoolean(key, data.toString().toBoolean())
            }
        }
        editor.apply()
    }

    fun <T> getPrefData(key: String, dataType: Class<T>): T {
        var data: Any? = null
        when (dataType) {
            String::class.java -> {

                // Missing keys yield "", 0 or false depending on the type.
                data = sharedPreferences.getString(key, "")
            }
            Int::class.java -> {

                data = sharedPreferences.getInt(key, 0)
            }
            Boolean::class.java -> {

                data = sharedPreferences.getBoolean(key, false)
            }
        }

        // An unmatched class leaves data null, so the assertion throws a NullPointerException. The
        // cast to T is unchecked.
        return data!! as T
    }
}
