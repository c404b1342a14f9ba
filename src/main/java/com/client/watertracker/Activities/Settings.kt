/*
 * Shows and edits the water tracker's settings: the daily water target, the unit it is shown in,
 * and links out to rating, sharing, feedback and other apps. onCreate reads the stored target and
 * unit from SharedPrefConfig, fills the summary row through setWaterMeasure and sends every row
 * tap to onClick. Two Dialogs built once in onCreate are refilled each time they open, and their
 * buttons also report to onClick, which saves the choice, dismisses the dialog and refreshes the
 * summary. The target is kept in ML throughout and converted to Litre or Oz only for display.
 */
package com.client.watertracker.Activities

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.client.watertracker.Helper.DatabaseHelper
import com.client.watertracker.Helper.SharedPrefConfig
import com.client.watertracker.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

/**
 * Acts as the click listener for its own rows and for the buttons inside its dialogs, so one
 * onClick handles every tap on this screen.
 */
class Settings : AppCompatActivity(), View.OnClickListener {
    /**
     * Reused for every opening of the target editor; dailyConsumptionAlert sets its content view
     * each time, which rebuilds its SeekBar and button.
     */
    lateinit var waterConsumptionDialog: Dialog
    lateinit var waterMeasureDialog: Dialog
    var waterOZ = 0
    /**
     * Daily target in ML, loaded from preferences in onCreate and changed live by the seek bar;
     * every display text is derived from it.
     */
    var requiredWater = 0
    lateinit var waterConcumptionText: TextView
    lateinit var prefConfig: SharedPrefConfig
    lateinit var dbHelper: DatabaseHelper
    /**
     * Holds "Litre", "ML" or "Oz" as the code writes them, and must be set before setWaterMeasure
     * runs, since reading an unset lateinit field throws.
     */
    lateinit var waterMeasureUnit: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        //region BACKARROW
        val toolbar = findViewById<Toolbar>(R.id.setting_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Settings"

        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        //endregion

        MobileAds.initialize(this, resources.getString(R.string.banner_app_id))
        // Ads are initialized with the app id from resources before the banner in this layout
        // requests an ad.
        val adView = findViewById<AdView>(R.id.setting_adview)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        dbHelper = DatabaseHelper(applicationContext)
        prefConfig = SharedPrefConfig(applicationContext)

        // Read before the unit so that setWaterMeasure at the end of onCreate has both values.
        requiredWater =
                prefConfig.getPrefData(getString(R.string.required_water), Int::class.java)

        // When a unit is stored it is shown in the unit row and kept in waterMeasureUnit. When the
        // stored text has length zero, ML is saved as the default, so later reads such as the one
        // in dailyConsumptionAlert find a unit.
        if (prefConfig.getPrefData(getString(R.string.water_measure_unit), String::class.java).length > 0) {
            findViewById<TextView>(R.id.water_measure_unit).text =
                    prefConfig.getPrefData(getString(R.string.water_measure_unit), String::class.java)
            waterMeasureUnit =
                    prefConfig.getPrefData(getString(R.string.water_measure_unit), String::class.java)
        } else {
            prefConfig.savePrefData(getString(R.string.water_measure_unit), String::class.java, "ML")
            waterMeasureUnit = "ML"
        }

        waterConcumptionText = findViewById(R.id.water_consumption_size)

        findViewById<RelativeLayout>(R.id.water_calculator).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.water_consumption).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.update_notification).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.water_measure).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.tell_friend).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.suggestion).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.like_app).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.more_apps).setOnClickListener(this)

        // Only the dialog objects are created here; each layout is set when its dialog is opened.
        waterConsumptionDialog = Dialog(this)
        waterMeasureDialog = Dialog(this)
        // Runs last because it needs requiredWater, waterMeasureUnit and waterConcumptionText, all
        // set above.
        setWaterMeasure()
    }

    // requiredWater is stored in ML; 29.574 ML make one fluid ounce
    private fun setWaterMeasure() {
        // The stored ML value is converted only for display. With 2500, Litre shows 2.5 Litre, and
        // Oz shows 2500 / 29.574 = 84.53, which toInt cuts to 84 Oz. Any other unit leaves the
        // text as it was.
        when (waterMeasureUnit) {
            "Litre" -> {
                val value = (requiredWater.toDouble()) / 1000
                waterConcumptionText.text = "$value Litre"
            }
            "ML" -> waterConcumptionText.text = "$requiredWater ML"
            "Oz" -> {
                val value = ((requiredWater.toDouble()) / 29.574).toInt()
                waterConcumptionText.text = "$value Oz"
            }
        }
    }

    override fun onClick(v: View?) {
        // Ids from the screen rows open screens or dialogs. The last four ids belong to buttons
        // inside the two dialogs, which register this activity as their listener.
        when (v!!.id) {
            R.id.water_calculator -> startActivity(Intent(this, WaterCalculator::class.java))
            R.id.water_consumption -> dailyConsumptionAlert()
            R.id.update_notification -> startActivity(Intent(this, UpdateNotification::class.java))
            R.id.water_measure -> waterMeasureAlert()
            R.id.like_app -> rateApp()
            R.id.tell_friend -> ShareApp()
            R.id.suggestion -> Suggestion()
            R.id.more_apps -> moreApps()
            R.id.ok_water_req -> {
                // The seek bar already saves each change, so this saves the current value again
                // before closing. Dismissing also fires the dismiss listener set in
                // dailyConsumptionAlert.
                prefConfig.savePrefData(
                    getString(R.string.required_water),
                    Int::class.java,
                    requiredWater
                )
                waterConsumptionDialog.dismiss()
                setWaterMeasure()
            }

            // Each unit choice saves the unit, updates the unit row and recomputes the summary
            // with the same formulas as setWaterMeasure, leaving the stored ML target unchanged.
            R.id.litre -> {
                prefConfig.savePrefData(
                    getString(R.string.water_measure_unit),
                    String::class.java,
                    "Litre"
                )
                findViewById<TextView>(R.id.water_measure_unit).text = "Litre"
                val value = (requiredWater.toDouble()) / 1000
                waterConcumptionText.text = "$value Litre"
                waterMeasureDialog.dismiss()
            }
            R.id.ml -> {
                prefConfig.savePrefData(getString(R.string.water_measure_unit), String::class.java, "ML")
                findViewById<TextView>(R.id.water_measure_unit).text = "Ml"
                waterConcumptionText.text = "$requiredWater ML"
                waterMeasureDialog.dismiss()
            }
            R.id.oz -> {
                prefConfig.savePrefData(
                    getString(R.string.water_measure_unit),
                    String::class.java,
                    "Oz"
                )
                findViewById<TextView>(R.id.water_measure_unit).text = "Oz"
                val value = ((requiredWater.toDouble()) / 29.574).toInt()
                waterConcumptionText.text = "$value Oz"
                waterMeasureDialog.dismiss()
            }
        }
    }

    private fun moreApps() {
        // The system picks the app that opens the link, using the URI kept in resources.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse(resources.getString(R.string.more_app_link))
        startActivity(intent)
    }

    private fun rateApp() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse(resources.getString(R.string.play_store_link))
        startActivity(intent)
    }

    private fun dailyConsumptionAlert() {
        // Read again from preferences because the unit buttons in onClick save the new unit but do
        // not update this field.
        waterMeasureUnit =
                prefConfig.getPrefData(getString(R.string.water_measure_unit), String::class.java)
        val measure =
                prefConfig.getPrefData(getString(R.string.required_water), Int::class.java)
        waterConsumptionDialog.setContentView(R.layout.daily_consumption_alert)
        val waterConsumptionBar = waterConsumptionDialog.findViewById<SeekBar>(R.id.water_consumption_seekbar)
        val waterConsumptionLevelText = waterConsumptionDialog.findViewById<TextView>(R.id.drink_level_text)
        val daily_water_req_save_btn = waterConsumptionDialog.findViewById<Button>(R.id.ok_water_req)


        // Shows the stored target before the bar is moved. The Litre text goes through toFloat, so
        // 2500 reads 2.5.
        when (waterMeasureUnit) {
            "Litre" -> waterConsumptionLevelText.text = "Drink ${((measure.toDouble()) / 1000).toFloat()} Litre daily."
            "ML" -> waterConsumptionLevelText.text = "Drink $measure Ml daily."
            "Oz" -> {
                val value = ((measure.toDouble()) / 29.574).toInt()
                waterConsumptionLevelText.text = "Drink $value Oz daily."
            }
        }

        // The bar works in ML from 0 to 13000, so its progress maps one to one onto the stored
        // target.
        waterConsumptionBar.max = 13000
        waterConsumptionBar.progress = measure
        waterConsumptionBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // A progress of 0 is neither shown nor saved, so the target keeps the last nonzero
                // value. Every other change is written to preferences at once, so the target is
                // stored even if the dialog closes without the OK button.
                if (progress > 0) {
                    when (waterMeasureUnit) {
                        "Litre" -> waterConsumptionLevelText.text =
                                "Drink ${((progress.toDouble()) / 1000).toFloat()} Litre daily."

                        "ML" -> waterConsumptionLevelText.text = "Drink $progress Ml daily."

                        "Oz" -> {
                            val value = ((progress.toDouble()) / 29.574).toInt()
                            waterConsumptionLevelText.text = "Drink $value Oz daily."
                        }
                    }
                    requiredWater = progress
                    prefConfig.savePrefData(getString(R.string.required_water), Int::class.java, progress)
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
        // The OK button reaches onClick through the ok_water_req id.
        daily_water_req_save_btn.setOnClickListener(this)
        // However the dialog closes, the screen shows the target that the bar saved.
        waterConsumptionDialog.setOnDismissListener { setWaterMeasure() }
        waterConsumptionDialog.show()
    }

    private fun waterMeasureAlert() {
        // Setting the layout again rebuilds the three option views, so their listeners are
        // attached on every opening.
        waterMeasureDialog.setContentView(R.layout.water_measure)
        val litre = waterMeasureDialog.findViewById<TextView>(R.id.litre)
        val oz = waterMeasureDialog.findViewById<TextView>(R.id.oz)
        val ml = waterMeasureDialog.findViewById<TextView>(R.id.ml)
        litre.setOnClickListener(this)
        ml.setOnClickListener(this)
        oz.setOnClickListener(this)
        waterMeasureDialog.show()
    }


    private fun ShareApp() {
        try {
            // Shares a plain-text message with the store link through a system chooser. Any
            // exception from building or starting it is caught and nothing is shown.
            val intent = Intent(android.content.Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
            var shareMessage = "\nLet me recommend you this application\n\n"
            shareMessage += "${resources.getString(R.string.play_store_link)}\n\n"
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(intent, "choose one"))
        } catch (e: Exception) {
        }
    }

    private fun Suggestion() {
        // ACTION_SENDTO with a mailto: URI limits matching apps to email clients, and the
        // recipient and subject are filled in ahead.
        val intent: Intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
            putExtra(Intent.EXTRA_SUBJECT, "Feedback / Suggestion for Water Tracker - Android App")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this@Settings,
                "There is no email client installed.", Toast.LENGTH_SHORT
            ).show()
        }
    }
}
