/*
 * Lets the user set a body weight and a daily exercise time on two seek bars and shows a suggested
 * daily amount of water on a third. Each weight or exercise change calls CalculateWater, which
 * computes millilitres from both values and moves the water seek bar. That bar's listener then
 * writes the text in the unit read from preferences in onCreate. Tapping the unit label switches
 * weight display between Kg and Lbs. The weight bar's progress stays in kilograms in both units.
 */
package com.client.watertracker.Activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.client.watertracker.Helper.SharedPrefConfig
import com.client.watertracker.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class WaterCalculator : AppCompatActivity(), View.OnClickListener
{

    // Exercise time in minutes, set only by the exercise seek bar; zero until the user moves it.
    private var totalMinExcercise : Int = 0
    // Weight in kilograms, copied from the weight seek bar whenever its progress is above zero.
    private var weightKg : Int = 0
    var weightLbs = 0.0
    // Chooses only how weight text is shown; the arithmetic in CalculateWater always uses
    // kilograms.
    var weightUnit : String = "Kg"
    lateinit var weightMeasure: TextView
    lateinit var weight : TextView
    lateinit var excercise : TextView
    lateinit var suggested : TextView
    lateinit var weightSeekbar : SeekBar
    lateinit var excerciseSeekbar : SeekBar
    lateinit var waterSeekbar : SeekBar
    lateinit var prefConfig : SharedPrefConfig
    var reqWater = 0
    var reqWaterMl = 0
    // Compared as "ML", "Oz" or "Litre" in the water bar's listener.
    var waterUnit = ""

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_water_calculator)
        val toolbar = findViewById<Toolbar>(R.id.water_calculator_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Water Calculator"
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        MobileAds.initialize(this, resources.getString(R.string.banner_app_id))
        val adView = findViewById<AdView>(R.id.calculator_adview)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        weightMeasure = findViewById(R.id.weight_measure_text)
        weight = findViewById(R.id.your_weight)
        excercise = findViewById(R.id.excercise_time)
        suggested = findViewById(R.id.suggested_quantity)
        weightSeekbar = findViewById(R.id.weight_seekbar)
        excerciseSeekbar = findViewById(R.id.excercise_seekbar)
        waterSeekbar = findViewById(R.id.water_quantity_seekbar)
        prefConfig = SharedPrefConfig(applicationContext)
        waterUnit = prefConfig.getPrefData(getString(R.string.water_measure_unit), String::class.java)
        Log.d("Unit", waterUnit)
        weightMeasure.setOnClickListener(this)
        // SetWeight runs the first calculation, so views and prefConfig must already be assigned
        // above.
        SetWeight()
        setExcercise()
    }

    fun SetWeight()
    {

        weightSeekbar.max = 200
        weightSeekbar.progress = weightKg
        weightSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener
        {
            override fun onStartTrackingTouch(seekBar: SeekBar?)
            {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean)
            {
                // A progress of zero changes nothing, so weightKg and the stored preference keep
                // their last value.
                if (progress > 0)
                {
                    if (weightUnit == "Kg")
                    {
                        weight.text = "Your weight is $progress kg"
                    }
                    else if (weightUnit == "Lbs")
                    {
                        // The bar counts kilograms, so 80 is shown as 176 Lbs.
                        weight.text = "Your weight is ${(progress * 2.205).toInt()} Lbs"
                    }
                    weightKg = progress
                    CalculateWater()
                    // Saves the kilogram value, whatever unit is shown.
                    prefConfig.savePrefData(getString(R.string.user_weight),Int::class.java, progress)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?)
            {
            }
        })
        CalculateWater()
    }

    fun setExcercise()
    {

        excerciseSeekbar.max = 300
        excerciseSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener
        {
            override fun onStartTrackingTouch(seekBar: SeekBar?)
            {

            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean)
            {
                // Example: 135 minutes gives 2 hours and 15 minutes, shown as 02:15.
                val hours = progress / 60
                val minutes = progress % 60
                val finalHours = String.format("%02d", hours)
                val finalminutes = String.format("%02d", minutes)
                totalMinExcercise = progress
                excercise.text =  "Daily Excercise $finalHours:$finalminutes Hours"
                CalculateWater()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?)
            {

            }
        })
    }

    fun CalculateWater()
    {
        // Progress is in millilitres; a larger result is capped at this maximum by the seek bar.
        waterSeekbar.max = 13000
        // two thirds of an ounce per pound of body weight, plus 12 oz per full 30 minutes of exercise, in ml
        var calc : Double = weightKg.toDouble()
        calc *= 2.205
        calc *= 2.0
        calc /= 3.0
        // Integer division drops partial periods: 45 minutes gives 45 / 30 = 1, so 12 oz.
        var excercised : Double = (totalMinExcercise / 30 * 12).toDouble()
        // Example: 70 kg gives 70 × 2.205 × 2 / 3 = 102.9 oz; with 45 minutes that is 114.9 oz,
        // times 29.574 is 3398 ml.
        var finalValue : Int = ((calc + excercised) * 29.574).toInt()
        // The progress is set before the new listener below is attached, so the listener from an
        // earlier call updates the text; on the first call from onCreate no listener exists yet.
        waterSeekbar.progress = finalValue
        waterSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener
        {
            override fun onStartTrackingTouch(seekBar: SeekBar?)
            {

            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean)
            {
                // Units other than "ML", "Oz" or "Litre", and a zero amount, leave the text unchanged.
                if (progress > 0)
                {
                    if (waterUnit == "ML")
                    {
                        findViewById<TextView>(R.id.suggested_quantity).text = "You need to drink ${progress} Ml water"
                    }
                    else if (waterUnit == "Oz")
                    {
                        // Converts back from millilitres and truncates, so 3398 ml shows as 114
                        // Oz.
                        findViewById<TextView>(R.id.suggested_quantity).text = "You need to drink ${(progress / 29.574).toInt()} Oz water"
                    }
                    else if (waterUnit == "Litre")
                    {
                        // Example: 3752 ml shows as 3.752 Litre.
                        findViewById<TextView>(R.id.suggested_quantity).text = "You need to drink ${(progress.toDouble() / 1000).toFloat()} Litre water"
                    }
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?)
            {
            }
        })
    }

    override fun onClick(v: View?)
    {
        if (v!!.id == R.id.weight_measure_text)
        {
            if (weightMeasure.text == "Lbs")
            {
                weightMeasure.text = "Kg"
                // Moving to zero first means restoring weightKg in SetWeight is a real change, so
                // the listener fires and redraws the weight text in the new unit.
                weightSeekbar.progress = 0
                weightUnit = "Kg"
                // Sets the bar back to weightKg, attaches a new listener and recalculates the
                // water amount.
                SetWeight()
            }
            else if (weightMeasure.text == "Kg")
            {
                weightMeasure.text = "Lbs"
                weightSeekbar.progress = 0
                weightUnit = "Lbs"
                SetWeight()
            }
        }
    }
}
