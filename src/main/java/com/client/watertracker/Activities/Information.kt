/*
 * Runs a one-time setup screen that collects height, weight, daily exercise and a daily water
 * target through seek bars, then stores them in SharedPrefConfig. The unit fields decide how each
 * seek bar's value is shown, while the stored values stay in fixed units. Every weight or exercise
 * change runs calculateWater, which rebuilds the water bar from the saved weight and the current
 * exercise minutes. Next is accepted only once the height and weight listeners have seen a
 * positive value. After that, the first-install flag is cleared, so later launches skip this
 * screen and go straight to MainActivity.
 */
package com.client.watertracker.Activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.client.watertracker.Helper.SharedPrefConfig
import com.client.watertracker.R

class Information : AppCompatActivity(), View.OnClickListener {
    lateinit var yourHeight: TextView

    lateinit var heightSeekbar: SeekBar
    lateinit var weightSeekbar: SeekBar
    lateinit var excerciseSeekbar: SeekBar
    lateinit var waterSeekbar: SeekBar


    lateinit var heightInCm: TextView
    lateinit var heightInFeet: TextView
    lateinit var weightInKg: TextView
    lateinit var weightInLbs: TextView
    lateinit var waterInMl: TextView
    lateinit var waterInOz: TextView

    lateinit var male: ImageView
    lateinit var female: ImageView
    lateinit var manualCheck: CheckBox
    lateinit var feetButton: TextView

    /**
     * Created in onCreate before the first-install check, so it exists on both paths; the views
     * and listeners are bound only on the first-install path.
     */
    lateinit var prefConfig: SharedPrefConfig

    /**
     * Stores height as feet plus a fraction; the fraction is twelfths of a foot in Cm mode and
     * tenths in Feet mode (see setHeight).
     */
    var heightFeet: Double = 0.0

    /**
     * Only "Kg" and "Lbs" are handled by the weight listener; any other value leaves the label
     * unchanged while the weight is still saved.
     */
    var weightUnit = "Kg"
    var waterUnit = "ML"

    /**
     * True means the water bar is filled by the formula in calculateWater and ignores touches; the
     * checkbox sets it to false so the user can drag the bar.
     */
    var manual = true
    var heightUnit = "Feet"
    var totalMinExcercise = 0

    /**
     * Set only from the height and weight listeners when progress is above zero; both must be
     * positive before Next proceeds.
     */
    var userHeight = 0
    var userWeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information)
        setSupportActionBar(findViewById(R.id.info_toolbar))
        supportActionBar!!.title="Information"
        prefConfig= SharedPrefConfig(applicationContext)
        if (prefConfig.GetFirstInsalledStatus()) {
            notificationAlert()
            yourHeight = findViewById(R.id.height)

            heightSeekbar = findViewById(R.id.height_seekbar)
            weightSeekbar = findViewById(R.id.weight_bar)
            excerciseSeekbar = findViewById(R.id.excercise_bar)
            waterSeekbar = findViewById(R.id.water_bar)

            heightInCm = findViewById(R.id.height_cm)
            heightInFeet = findViewById(R.id.height_feet)
            weightInKg = findViewById(R.id.weight_kg)
            weightInLbs = findViewById(R.id.weight_lbs)
            waterInMl = findViewById(R.id.water_ml)
            waterInOz = findViewById(R.id.water_oz)

            male = findViewById(R.id.male)
            female = findViewById(R.id.female)

            manualCheck = findViewById(R.id.water_manual)
            // Uses the same view id as heightInFeet, so both fields point to one view and share
            // one click listener.
            feetButton = findViewById(R.id.height_feet)
            findViewById<Button>(R.id.next).setOnClickListener(this)

            heightInCm.setOnClickListener(this)
            weightInKg.setOnClickListener(this)
            weightInLbs.setOnClickListener(this)
            male.setOnClickListener(this)
            female.setOnClickListener(this)
            waterInMl.setOnClickListener(this)
            waterInOz.setOnClickListener(this)
            feetButton.setOnClickListener(this)
            heightInFeet.setOnClickListener(this)
            manualCheck.setOnCheckedChangeListener { _, isChecked ->
                manual = !isChecked
            }




            // Each call restores its bar from preferences; calculateWater runs last so the water
            // bar reflects the restored weight.
            setHeight()
            setWeight()
            setExcercise()


            calculateWater()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.height_cm -> {
                heightInCm.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable
                        .green_text_background
                )
                heightInFeet.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable
                        .text_background
                )
                heightUnit = "Cm"
                // Resetting to 0 first makes the restore in setHeight an actual progress change,
                // so the listener fires and redraws the label in the new unit. A zero value is
                // ignored by the listener and never overwrites the saved height.
                heightSeekbar.progress = 0
                setHeight()
            }
            R.id.height_feet -> {
                heightInFeet.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable.
                        green_text_background
                )
                heightInCm.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable.
                        text_background
                )
                heightUnit = "Feet"
                heightSeekbar.progress = 0
                setHeight()
            }
            R.id.weight_kg -> {
                weightInKg.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable.
                        green_text_background
                )
                weightInLbs.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable.
                        text_background
                )
                weightSeekbar.progress = 0
                weightUnit = "Kg"
                setWeight()
            }
            R.id.weight_lbs -> {
                weightInKg.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable.
                        text_background
                )
                weightInLbs.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable.
                        green_text_background
                )
                weightSeekbar.progress = 0
                weightUnit = "Lbs"
                setWeight()
            }

            // The selection is shown only by swapping color resources on the two images; nothing
            // is stored about it.
            R.id.male -> {
                male.setImageResource(R.color.transparent_green)
                female.setImageResource(R.color.transparent)
            }

            R.id.female -> {
                female.setImageResource(R.color.transparent_green)
                male.setImageResource(R.color.transparent)
            }


            R.id.water_ml -> {
                waterInMl.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable.
                        green_text_background
                )
                waterInOz.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable.
                        text_background
                )
                // Same reset-then-recompute pattern as the height and weight units, so the water
                // label is redrawn in the chosen unit.
                waterSeekbar.progress = 0
                waterUnit = "ML"
                calculateWater()

            }

            R.id.water_oz -> {
                waterInMl.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable.
                        text_background
                )
                waterInOz.background = ContextCompat.getDrawable(
                    applicationContext, R.drawable.
                        green_text_background
                )
                waterSeekbar.progress = 0
                waterUnit = "Oz"
                calculateWater()
            }
            // Proceeds only if both values are positive: it clears the first-install flag and
            // replaces this screen with UpdateNotification. Otherwise the missing-data dialog is
            // shown.
            R.id.next -> if (userHeight > 0 && userWeight > 0) {
                prefConfig.SetFirstInsalledStatus(false)
                startActivity(Intent(this, UpdateNotification::class.java))
                finish()
            } else
                fillDataAlert()
        }

    }

    /**
     * Progress is always whole inches, from 0 to 108, and is saved as that raw number in either
     * unit. The restored value is applied before the new listener is attached. Any listener left
     * from an earlier call still handles it, because the listener reads heightUnit when it runs.
     */
    private fun setHeight() {
        heightSeekbar.max = 108
        heightSeekbar.progress = prefConfig.getPrefData(getString(R.string.user_height), Int::class.java)
        heightSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress > 0) {
                    val intFeet: Int
                    val inch: Int
                    val height: Int
                    if (heightUnit == "Cm") {
                        // Cm example: progress 70 gives 5 ft 10 in, then 5 + 10/12 = 5.833 ft, and
                        // 5.833 × 30.48 = 177.8, truncated to 177 cm.
                        intFeet = progress / 12
                        inch = progress % 12
                        heightFeet = intFeet + (inch / 12.0)
                        height = (heightFeet * 30.48).toInt()
                        yourHeight.text = ("Your height is $height cm")
                        prefConfig.savePrefData(getString(R.string.user_height), Int::class.java, progress)
                    } else if (heightUnit == "Feet") {
                        intFeet = progress / 12
                        inch = progress % 12
                        // In Feet mode, inches are shown after a dot: progress 70 displays "5.10
                        // Feet", and heightFeet becomes 5 + 10/10 = 6.0.
                        heightFeet = intFeet + (inch / 10.0)
                        prefConfig.savePrefData(getString(R.string.user_height), Int::class.java, progress)
                        Log.d("HEIGHT", heightFeet.toString())
                        yourHeight.text = "Your height is $intFeet.$inch Feet"
                    }
                    userHeight = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

    }

    /**
     * Progress is kilograms from 0 to 200; the Lbs option changes only the label, never the saved
     * value.
     */
    private fun setWeight() {
        weightSeekbar.max = 200
        weightSeekbar.progress = prefConfig.getPrefData(getString(R.string.user_weight), Int::class.java)
        weightSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress > 0) {
                    if (weightUnit == "Kg"){
                        findViewById<TextView>(R.id.weight).text = "Your weight is $progress kg"
                    }
                    else if (weightUnit=="Lbs"){
                        // Truncates after converting, for example 70 kg × 2.205 = 154.35, shown as
                        // 154 Lbs.
                        val w=(progress*2.205).toInt()
                        findViewById<TextView>(R.id.weight).text="Your weight is $w Lbs"
                    }
                    userWeight = progress
                    // Saved before calculateWater runs, since calculateWater reads the weight from
                    // preferences rather than from userWeight.
                    prefConfig.savePrefData(getString(R.string.user_weight), Int::class.java, progress)
                    calculateWater()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // Also runs once when the weight bar is set up, so the water bar matches the restored
        // weight even before any drag.
        calculateWater()
    }

    @SuppressLint("SetTextI18n")
    private fun setExcercise() {
        // Progress is total minutes, up to 300 (5 hours). Unlike height and weight, it is not
        // restored from preferences or saved to them, so totalMinExcercise holds only this
        // session's value.
        excerciseSeekbar.max = 300
        excerciseSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("DefaultLocale")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                // Splits minutes into hours and remainder and zero-pads both, for example 95
                // becomes "01:35".
                val inHours = progress / 60
                val inMin = progress % 60
                val hours = String.format("%02d", inHours)
                val min = String.format("%02d", inMin)


                totalMinExcercise = progress
                findViewById<TextView>(R.id.excercise).text = "Daily Excercise $hours:$min Hours"

                calculateWater()

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

    }

    /**
     * Called on every weight or exercise change and on water unit clicks; each call replaces the
     * water bar's touch and change listeners.
     */
    fun calculateWater() {
        waterSeekbar.max = 13000
        if (manual) {
            // Example: 70 kg becomes 154.35 lb, and two thirds of that is 102.9 oz. 45 minutes
            // counts one whole 30-minute block (integer division), adding 12 oz for 114.9 oz.
            // Times 29.574 gives 3398 ml.
            val weight = prefConfig.getPrefData(getString(R.string.user_weight), Int::class.java)
            val weightInLbs = weight * 2.205
            var water = weightInLbs * 2.0 / 3.0
            water += ((totalMinExcercise / 30) * 12).toDouble()
            val wtInMl = (water * 29.574).toInt()
            waterSeekbar.progress = wtInMl

        } else
            waterSeekbar.progress = prefConfig.getPrefData(getString(R.string.required_water), Int::class.java)
        // Returning true consumes every touch, so the bar cannot be dragged while manual is true;
        // returning false lets the SeekBar handle the drag.
        waterSeekbar.setOnTouchListener { _, _ -> manual }
        waterSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress > 0) {
                    if (waterUnit == "ML")
                        findViewById<TextView>(R.id.water).text ="You need to drink $progress Ml water"
                    else if (waterUnit =="Oz")
                    {
                        // The stored value stays in millilitres; Oz only changes the label, for
                        // example 3398 ml / 29.574 gives 114 Oz after truncation.
                        val  wt = (progress / 29.574).toInt()
                        findViewById<TextView>(R.id.water).text = "You need to drink $wt Oz water"
                    }
                    // Zero is never saved, so a bar reset to 0 keeps the previous target in
                    // preferences.
                    prefConfig.savePrefData(getString(R.string.required_water), Int::class.java, progress)

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * Shown on every first-install launch. It cannot be dismissed without choosing, so
     * allow_notification always gets an explicit true or false.
     */
    private fun notificationAlert() {
        val builder = AlertDialog.Builder(this)
        // Set the alert dialog title
        builder.setTitle("'Water Tracker' would like to send you notifications")

        // Display a message on alert dialog
        builder.setMessage("Notification may include alerts, sounds and icon badges. These can be configured " +
                "in Settings.")

        // Set a positive button and its click listener on alert dialog
        builder.setCancelable(false)
        builder.setPositiveButton("Allow") { dialog, _ ->

            dialog.cancel()
            prefConfig.savePrefData(getString(R.string.allow_notification), Boolean::class.java,true)
        }
        builder.setNegativeButton("Don't Allow") { dialog, _ ->
            dialog.cancel()
            prefConfig.savePrefData(getString(R.string.allow_notification), Boolean::class.java, false)
        }        // Finally, make the alert dialog using builder
        val dialog: AlertDialog = builder.create()

// Display the alert dialog on app interface
        dialog.show()
    }

    /**
     * Non-cancelable notice shown when Next is pressed before a positive height and weight are
     * set; Ok only closes it.
     */
    private fun fillDataAlert() {
        // Initialize a new instance of AlertDialog.Builder
        val builder = AlertDialog.Builder(this)

        // Set the alert dialog title
        builder.setTitle("Note")

        // Display a message on alert dialog
        builder.setMessage("Please fill * mark data")
        // Set the alert dialog positive button
        builder.setCancelable(false)

        builder.setPositiveButton("Ok") { dialog, _ ->
            dialog.cancel()

        }

        // Display the alert dialog on app interface
        builder.show()

    }


}
