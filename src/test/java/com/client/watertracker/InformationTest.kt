/*
 * Drives the first-run Information screen through App's helpers and checks three things: the
 * profile texts, the daily target worked out from them, and what is saved in SharedPrefConfig.
 * Each test starts on fresh app data, so App.start() returns Information. Its allow/don't-allow
 * dialog has to be answered before the seek bars are touched. Saved values are read back under
 * keys taken from string resources.
 */
package com.client.watertracker

import com.client.watertracker.Activities.Information
import com.client.watertracker.Activities.MainActivity
import com.client.watertracker.Activities.UpdateNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InformationTest {
    /**
     * Preference keys are string resources, so the tests look them up through the context rather
     * than spelling them out.
     */
    private fun key(id: Int) = App.context.getString(id)

    @Test
    fun firstRunProfileWorksOutTargetAndEndsFirstRun() {
        val info = App.start() as Information
        App.dialogButton("Allow")
        App.seek(info, R.id.height_seekbar, 70)
        App.seek(info, R.id.weight_bar, 70)
        // A height bar value of 70 inches reads as 5 feet 10 inches, written "5.10".
        assertEquals("Your height is 5.10 Feet", App.text(info, R.id.height))
        assertEquals("Your weight is 70 kg", App.text(info, R.id.weight))
        assertEquals("You need to drink 3043 Ml water", App.text(info, R.id.water))
        App.click(info, R.id.next)
        App.next(info, UpdateNotification::class.java)
        assertTrue(App.prefs.getPrefData(key(R.string.allow_notification), Boolean::class.java))
        assertEquals(3043, App.prefs.getPrefData(key(R.string.required_water), Int::class.java))
        // Next clears the first-install flag, and start() uses that flag to skip Information on
        // the following start.
        assertFalse(App.prefs.GetFirstInsalledStatus())
        // On the next launcher start the app goes straight to MainActivity.
        assertEquals(MainActivity::class.java, App.start().javaClass)
    }

    @Test
    fun targetCountsFullHalfHoursOfExerciseAndShowsOz() {
        val info = App.start() as Information
        App.dialogButton("Don't Allow")
        App.seek(info, R.id.weight_bar, 70)
        // 59 minutes of exercise raise the 70 kg target from 3043 to 3398 Ml, which is 355 more.
        App.seek(info, R.id.excercise_bar, 59)
        assertEquals("Daily Excercise 00:59 Hours", App.text(info, R.id.excercise))
        assertEquals(3398, App.prefs.getPrefData(key(R.string.required_water), Int::class.java))
        // In Oz the 3398 Ml target shows as 114, with the fraction dropped.
        App.click(info, R.id.water_oz)
        assertEquals("You need to drink 114 Oz water", App.text(info, R.id.water))
        App.click(info, R.id.weight_lbs)
        assertEquals("Your weight is 154 Lbs", App.text(info, R.id.weight))
        // Lbs changes only the label: 70 kg shows as 154 Lbs, while the saved weight stays 70.
        assertEquals(70, App.prefs.getPrefData(key(R.string.user_weight), Int::class.java))
        App.click(info, R.id.height_cm)
        // In cm the same bar's value of 66 reads as 167 cm (66 × 2.54 = 167.64, cut down to a
        // whole number).
        App.seek(info, R.id.height_seekbar, 66)
        assertEquals("Your height is 167 cm", App.text(info, R.id.height))
        assertFalse(App.prefs.getPrefData(key(R.string.allow_notification), Boolean::class.java))
    }

    @Test
    fun manualTargetStaysWhenWeightChanges() {
        val info = App.start() as Information
        App.dialogButton("Allow")
        // In manual mode the water bar's value is the target, and a later weight change must not
        // recompute it.
        App.click(info, R.id.water_manual)
        App.seek(info, R.id.water_bar, 2500)
        App.seek(info, R.id.weight_bar, 90)
        assertEquals(2500, App.prefs.getPrefData(key(R.string.required_water), Int::class.java))
    }

    @Test
    fun nextWithoutHeightOrWeightAsksToFillThem() {
        val info = App.start() as Information
        App.dialogButton("Allow")
        App.seek(info, R.id.weight_bar, 70)
        App.click(info, R.id.next)
        assertEquals("Please fill * mark data", App.message())
        // With the height still at zero, Next only shows the alert: no screen starts and the
        // first-run flag stays set.
        assertNull(shadowOf(info).nextStartedActivity)
        assertTrue(App.prefs.GetFirstInsalledStatus())
    }
}
