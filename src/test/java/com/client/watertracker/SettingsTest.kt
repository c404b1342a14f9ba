/*
 * Checks the Settings screen reached from MainActivity's bottom bar, and WaterCalculator opened on
 * its own. Settings edits the daily target in a seek-bar dialog and the unit in a second dialog,
 * saving both to prefs. Every amount it shows is that target converted to the chosen unit, and
 * MainActivity reads the same prefs on its next start. WaterCalculator reads the unit pref when it
 * opens, so each unit is saved before the screen is opened.
 */
package com.client.watertracker

import android.content.Intent
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.widget.SeekBar
import android.widget.TextView
import com.client.watertracker.Activities.MainActivity
import com.client.watertracker.Activities.Settings
import com.client.watertracker.Activities.UpdateNotification
import com.client.watertracker.Activities.WaterCalculator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Each call runs a full first run on fresh data, so the target starts at 3043 Ml.
     */
    private fun openSettings(): Settings {
        val main = App.firstRun()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.setting
        return App.next(main, Settings::class.java)
    }

    /**
     * Opens the unit dialog, clicks the option with the given id, then lets the screen update.
     */
    private fun unit(settings: Settings, id: Int) {
        App.click(settings, R.id.water_measure)
        App.dialog()!!.findViewById<TextView>(id).performClick()
        App.idle()
    }

    @Test
    fun dailyTargetAndUnitAreSavedAndShown() {
        val settings = openSettings()
        assertEquals("3043 ML", App.text(settings, R.id.water_consumption_size))
        App.click(settings, R.id.water_consumption)
        val dialog = App.dialog()!!
        // Moving the bar updates the dialog's text straight away; only OK saves the new target.
        dialog.findViewById<SeekBar>(R.id.water_consumption_seekbar).progress = 2000
        assertEquals("Drink 2000 Ml daily.", dialog.findViewById<TextView>(R.id.drink_level_text).text.toString())
        App.dialogButton("OK")
        assertEquals(2000, App.prefs.getPrefData(settings.getString(R.string.required_water), Int::class.java))
        assertEquals("2000 ML", App.text(settings, R.id.water_consumption_size))

        unit(settings, R.id.oz)
        assertEquals("Oz", App.text(settings, R.id.water_measure_unit))
        // 2000 Ml is about 67.6 Oz, which shows as 67 with the fraction dropped.
        assertEquals("67 Oz", App.text(settings, R.id.water_consumption_size))
        App.click(settings, R.id.water_consumption)
        assertEquals("Drink 67 Oz daily.", App.dialog()!!.findViewById<TextView>(R.id.drink_level_text).text.toString())
        App.dialog()!!.dismiss()
        unit(settings, R.id.litre)
        // 2000 Ml reads as 2.0 Litre.
        assertEquals("2.0 Litre", App.text(settings, R.id.water_consumption_size))
        // A new start of MainActivity counts down in Litre as well.
        val main = App.start() as MainActivity
        assertEquals("2.0 Litre more to drink !", App.text(main, R.id.more_drink))
        // Choosing Ml shows "Ml" on screen but saves "ML" in prefs.
        unit(settings, R.id.ml)
        assertEquals("Ml", App.text(settings, R.id.water_measure_unit))
        assertEquals("ML", App.prefs.getPrefData(settings.getString(R.string.water_measure_unit), String::class.java))
    }

    @Test
    fun rowsOpenScreensAndLinks() {
        val settings = openSettings()
        App.click(settings, R.id.water_calculator)
        App.next(settings, WaterCalculator::class.java)
        App.click(settings, R.id.update_notification)
        App.next(settings, UpdateNotification::class.java)
        // The rate row and the more-apps row start ACTION_VIEW intents for their store links.
        for ((row, link) in mapOf(R.id.like_app to R.string.play_store_link, R.id.more_apps to R.string.more_app_link)) {
            App.click(settings, row)
            val started = shadowOf(settings).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(Uri.parse(settings.getString(link)), started.data)
        }
        App.click(settings, R.id.tell_friend)
        // Sharing goes through a chooser: the send intent that carries the store link sits inside
        // it as EXTRA_INTENT.
        val share = shadowOf(settings).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(settings.getString(R.string.play_store_link)))
        App.click(settings, R.id.suggestion)
        val mail = shadowOf(settings).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Uri.parse("mailto:"), mail.data)
        // From here on Robolectric starts only activities that resolve. Nothing handles mailto:,
        // so the app shows its no-email-client toast instead.
        shadowOf(App.context).checkActivities(true)
        App.click(settings, R.id.suggestion)
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun calculatorSuggestsQuantityFromWeightAndExercise() {
        App.prefs.savePrefData(App.context.getString(R.string.water_measure_unit), String::class.java, "ML")
        val calculator = App.open(WaterCalculator::class.java)
        App.seek(calculator, R.id.weight_seekbar, 70)
        assertEquals("Your weight is 70 kg", App.text(calculator, R.id.your_weight))
        assertEquals("You need to drink 3043 Ml water", App.text(calculator, R.id.suggested_quantity))
        // 89 minutes, shown as 01:29, raise the 70 kg target from 3043 to 3752 Ml.
        App.seek(calculator, R.id.excercise_seekbar, 89)
        assertEquals("Daily Excercise 01:29 Hours", App.text(calculator, R.id.excercise_time))
        assertEquals("You need to drink 3752 Ml water", App.text(calculator, R.id.suggested_quantity))
        // Clicking the unit label switches it between kg and Lbs: 70 kg shows as 154 Lbs and then
        // back as 70 kg.
        App.click(calculator, R.id.weight_measure_text)
        assertEquals("Lbs", App.text(calculator, R.id.weight_measure_text))
        assertEquals("Your weight is 154 Lbs", App.text(calculator, R.id.your_weight))
        App.click(calculator, R.id.weight_measure_text)
        assertEquals("Your weight is 70 kg", App.text(calculator, R.id.your_weight))

        App.prefs.savePrefData(App.context.getString(R.string.water_measure_unit), String::class.java, "Oz")
        val inOz = App.open(WaterCalculator::class.java)
        App.seek(inOz, R.id.weight_seekbar, 70)
        App.seek(inOz, R.id.excercise_seekbar, 60)
        assertEquals("You need to drink 126 Oz water", App.text(inOz, R.id.suggested_quantity))

        App.prefs.savePrefData(App.context.getString(R.string.water_measure_unit), String::class.java, "Litre")
        val inLitre = App.open(WaterCalculator::class.java)
        App.seek(inLitre, R.id.weight_seekbar, 70)
        // In Litre the 3043 Ml target shows as 3.043.
        assertEquals("You need to drink 3.043 Litre water", App.text(inLitre, R.id.suggested_quantity))
    }
}
