/*
 * Shows progress toward the daily water goal as one of five wave-fill graphics, chosen by a style
 * name. onCreateView binds all five wave views and the two labels. It then takes the style from
 * the fragment's "message" argument, or else from the activity preference "storedString".
 * setBackgrounds hides every wave but the chosen one, fills it through SetWaveView, and saves the
 * style back to that preference, so a later creation without an argument reuses it. SetWaveView
 * reads the goal, intake and unit from SharedPrefConfig and turns them into the remaining-amount
 * text, the percent label and the wave's progress.
 */
package com.client.watertracker.Fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.fanrunqi.waveprogress.WaveProgressView

import com.client.watertracker.Helper.SharedPrefConfig
import com.client.watertracker.R

class WaveFragment : Fragment() {

    var editor: SharedPreferences.Editor? = null
    var waveView: WaveProgressView? = null
    var waveViewBuckets: WaveProgressView? = null
    var waveViewBottle: WaveProgressView? = null
    var waveViewChris: WaveProgressView? = null
    var waveViewWine: WaveProgressView? = null
    lateinit var waterRemaining: TextView
    lateinit var percentage: TextView
    lateinit var prefConfig: SharedPrefConfig
    /**
     * Goal amount in ML as last read by SetWaveView; it is reloaded on every call, so it only
     * holds a value once a wave has been filled.
     */
    var requiredWaterIntake: Int = 0

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view =
                inflater.inflate(R.layout.fragment_wave_, container, false)

        waveView = view.findViewById<WaveProgressView>(R.id.wave_view)
        waveViewBuckets =
                view.findViewById<WaveProgressView>(R.id.wave_viewbucket)
        waveViewBottle =
                view.findViewById<WaveProgressView>(R.id.wave_viewbottle)
        waveViewChris =
                view.findViewById<WaveProgressView>(R.id.wave_viewchris)
        waveViewWine =
                view.findViewById<WaveProgressView>(R.id.wave_viewwine)
        waterRemaining =
                view.findViewById<TextView>(R.id.water_remaining)
        // Made visible before the style is applied, so for a style name that matches no branch,
        // the drop wave is left showing.
        waveView!!.visibility = View.VISIBLE
        percentage = view.findViewById<TextView>(R.id.percentage)

        val sharedPref = activity!!.getPreferences(Context.MODE_PRIVATE)
        val defaultValue = "Drop"
        // An argument wins over the saved choice; with neither, "Drop" is used.
        setBackgrounds(arguments?.getString("message") ?: sharedPref.getString("storedString", defaultValue))

        // SetWaveView also assigns this field, and it runs first during setBackgrounds, so this
        // line replaces the config already in use.
        prefConfig = SharedPrefConfig(context)

        // These settings go to the drop view only, whatever style was chosen, and they come after
        // that view was filled.
        waveView!!.setWaveColor("#1b94f7")
        waveView!!.setText("#722e00", 50)
        waveView!!.setWave(30f,200f)
        waveView!!.setmWaveSpeed(7)

        return view
    }

    private fun setBackgrounds(waveType: String?) {

        // In Kotlin, equals(null) on a String? is true only when the value is null, so a missing
        // style also gets the drop wave.
        if (waveType.equals("Drop") || waveType.equals(null)) {
            waveViewBuckets!!.visibility = View.GONE
            waveViewBottle!!.visibility = View.GONE
            waveViewChris!!.visibility = View.GONE
            waveViewWine!!.visibility = View.GONE
            waveView!!.visibility = View.VISIBLE
            SetWaveView(waveView)
        } else if (waveType.equals("Bucket")) {
            waveViewBottle!!.visibility = View.GONE
            waveViewChris!!.visibility = View.GONE
            waveViewWine!!.visibility = View.GONE
            waveView!!.visibility = View.GONE
            waveViewBuckets!!.visibility = View.VISIBLE
            SetWaveView(waveViewBuckets)
        } else if (waveType.equals("Bottle")) {
            waveViewBuckets!!.visibility = View.GONE
            waveViewChris!!.visibility = View.GONE
            waveViewWine!!.visibility = View.GONE
            waveView!!.visibility = View.GONE
            waveViewBottle!!.visibility = View.VISIBLE
            SetWaveView(waveViewBottle)
        } else if (waveType.equals("Christmas")) {
            waveViewBottle!!.visibility = View.GONE
            waveViewWine!!.visibility = View.GONE
            waveView!!.visibility = View.GONE
            waveViewBuckets!!.visibility = View.GONE
            waveViewChris!!.visibility = View.VISIBLE
            SetWaveView(waveViewChris)
        } else if (waveType.equals("Glass")) {
            waveViewBottle!!.visibility = View.GONE
            waveViewChris!!.visibility = View.GONE
            waveView!!.visibility = View.GONE
            waveViewBuckets!!.visibility = View.GONE
            waveViewWine!!.visibility = View.VISIBLE
            SetWaveView(waveViewWine)
        }

        // Runs for every style, including names no branch matched, so an unknown name is saved as
        // it is; a null style is passed to putString as null, which Android treats as removing the
        // key.
        val editor = activity!!.getPreferences(Context.MODE_PRIVATE).edit()
        editor.putString("storedString", waveType)
        editor.apply()

    }

    /**
     * Must run after the labels are bound, since it writes to waterRemaining and percentage.
     */
    fun SetWaveView(waveView: WaveProgressView?) {
        prefConfig = SharedPrefConfig(context)

        // Both amounts are read as Int in ML; remainingIn converts them for display.
        requiredWaterIntake =
                prefConfig.getPrefData(getString(R.string.required_water), Int::class.java)
        var totatlWaterTaken =
                prefConfig.getPrefData(getString(R.string.totatl_water_intake), Int::class.java)

        val unitSelected = prefConfig.getPrefData(getString(R.string.water_measure_unit), String::class.java)
        val units: String

        var remaining: Double = 0.0
        // Only the three known units are converted; any other unit is shown with the "ML" label.
        when (unitSelected) {
            "ML", "Litre", "Oz" -> {
                remaining = remainingIn(unitSelected, requiredWaterIntake, totatlWaterTaken)
                units = unitSelected
            }
            else -> {
                units = "ML"
            }
        }
        Log.d("TAG","totalwaterTaken = "+totatlWaterTaken+" || requiredWaterIntake = "+requiredWaterIntake)

        // Uses float division and then truncates: 750 taken of 2000 gives 37.5, shown as 37.
        var percent = ((totatlWaterTaken.toFloat() / requiredWaterIntake) * 100).toInt()
        Log.d("TAG","percent = "+percent)
        // Once intake reaches the goal, only the message changes; the percentage label keeps its
        // earlier text.
        if (totatlWaterTaken >= requiredWaterIntake) {
            waterRemaining.text = "You have completed your goal"
        } else {
            waterRemaining.text = "$remaining $units more to drink !"
            percentage.text = "$percent%"
        }

        // The goal becomes the wave's maximum and the intake its current value, both in ML.
        waveView!!.setMaxProgress(requiredWaterIntake)
        waveView.setCurrent(totatlWaterTaken, "")
    }

    /**
     * remainingIn uses no fragment state, so it can be called as WaveFragment.remainingIn without
     * an instance.
     */
    companion object {
        /**
         * What is left of required after taken, both in ML, in the given unit. Litre rounds to two
         * decimals, so 2000 required and 750 taken gives 1.25; Oz truncates each amount before
         * subtracting, so 2000 and 500 give 67 - 16 = 51; any other unit stays in ML.
         */
        fun remainingIn(unit: String?, required: Int, taken: Int): Double = when (unit) {
            "Litre" -> (Math.round((required / 1000.0 - taken / 1000.0) * 100)).toDouble() / 100
            "Oz" -> ((required / 29.574).toInt() - (taken / 29.574).toInt()).toDouble()
            else -> (required - taken).toDouble()
        }
    }
}
