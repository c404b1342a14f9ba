/*
 * Exercises MainActivity after a full first run: the drink sheet, the progress texts, undo, the
 * container views, the info pop-up, the exit dialog and the bottom bar. Drinks are checked in
 * three places that have to agree. These are the running total in prefs, today's rows from
 * getDailyWaterData and the day's summary row from getWaterInfo. With the 70 kg profile the daily
 * target is 3043 Ml, and the remaining-amount texts count down from it.
 */
package com.client.watertracker

import android.content.Intent
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.client.watertracker.Activities.MainActivity
import com.client.watertracker.Activities.Settings
import com.client.watertracker.Activities.Statistic
import com.client.watertracker.Activities.WaterNotification
import com.client.watertracker.Helper.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val db get() = DatabaseHelper(App.context)
    /**
     * The running intake saved under the pref key named totatl_water_intake.
     */
    private val total get() = App.prefs.getPrefData(App.context.getString(R.string.totatl_water_intake), Int::class.java)

    /** Opens the bottom sheet and returns its rows' texts; picks [amount] and OK when given. */
    private fun drink(main: MainActivity, amount: String? = null): List<String> {
        // The bottom sheet opened by the drink button is the dialog on top.
        App.click(main, R.id.drink_button)
        val sheet = App.dialog()!!
        // A RecyclerView creates no rows until it is measured and laid out, so App.rows does that
        // first; each row is a TextView holding one amount.
        val rows = App.rows(sheet.findViewById<RecyclerView>(R.id.water_list)).map { it as TextView }
        if (amount != null) {
            // Clicking a row only selects the amount; OK is what records the drink.
            rows.first { it.text == amount }.performClick()
            sheet.findViewById<View>(R.id.ok).performClick()
            App.idle()
        }
        return rows.map { it.text.toString() }
    }

    /**
     * Reads each of today's drink rows, taking column 2 as the amount; use closes the cursor
     * afterwards.
     */
    private fun todaysDrinks(): List<Int> = db.getDailyWaterData(App.date()).use { c ->
        generateSequence { if (c.moveToNext()) c.getInt(2) else null }.toList()
    }

    /**
     * Summary row 1 has to be today's row, and its column 3 is the amount taken so far.
     */
    private fun todaysTaken(): Int = db.getWaterInfo(1).use { c -> c.moveToFirst(); assertEquals(App.date(), c.getString(1)); c.getInt(3) }

    @Test
    fun drinkAddsTheAmount() {
        val main = App.firstRun()
        val amounts = drink(main, "250 Ml")
        // The sheet lists 20 amounts, from 50 Ml first to 1000 Ml last.
        assertEquals(20, amounts.size)
        assertEquals("50 Ml", amounts.first())
        assertEquals("1000 Ml", amounts.last())
        assertEquals(250, total)
        // 3043 − 250 leaves 2793, and 250 / 3043 is 8.2%, which shows as 8%.
        assertEquals("2793.0 ML more to drink !", App.text(main, R.id.more_drink))
        assertEquals("2793.0 ML more to drink !", App.text(main, R.id.water_remaining))
        assertEquals("8%", App.text(main, R.id.percentage))
        // The last-intake text uses the clock time of the drink in 12-hour form, so this compares
        // against the current time.
        val time = SimpleDateFormat("hh:mm aa", Locale.US).format(Date())
        assertEquals("Last Intake : $time", App.text(main, R.id.last_intake))
        assertEquals(listOf(250), todaysDrinks())
        assertEquals(250, todaysTaken())
    }

    @Test
    fun goalReachedAndAmountsInOzAndLitre() {
        // The unit is set in prefs before the first run, so MainActivity opens in Oz.
        App.prefs.savePrefData(App.context.getString(R.string.water_measure_unit), String::class.java, "Oz")
        var main = App.firstRun()
        val amounts = drink(main, "33 Oz")
        assertEquals(listOf("1 Oz", "3 Oz", "5 Oz"), amounts.take(3))
        // In Oz the 3043 Ml target counts as 102, so a 33 Oz drink leaves 69.
        assertEquals("69.0 Oz more to drink !", App.text(main, R.id.more_drink))
        assertEquals("69.0 Oz more to drink !", App.text(main, R.id.water_remaining))
        App.prefs.savePrefData(App.context.getString(R.string.water_measure_unit), String::class.java, "Litre")
        main = App.start() as MainActivity
        assertEquals("0.05 Litre", drink(main).first())
        App.dialog()!!.dismiss()
        // In Litre the 33 Oz drink counts as 1000 Ml, so 2.04 Litre is left. Two more litres leave
        // 0.04, and a further 0.05 passes the goal, making the day's total 1000 + 1000 + 1000 + 50
        // = 3050.
        assertEquals("2.04 Litre more to drink !", App.text(main, R.id.more_drink))
        drink(main, "1.0 Litre")
        drink(main, "1.0 Litre")
        assertEquals("0.04 Litre more to drink !", App.text(main, R.id.more_drink))
        drink(main, "0.05 Litre")
        assertEquals("You have completed your goal", App.text(main, R.id.more_drink))
        assertEquals("You have completed your goal", App.text(main, R.id.water_remaining))
        assertEquals(3050, todaysTaken())
    }

    @Test
    fun newDayStartsFromZero() {
        App.firstRun()
        // An old saved date makes the next start treat today as a new day, resetting the total
        // from 900 to 0.
        App.prefs.savePrefData(App.context.getString(R.string.today_date), String::class.java, "1 January, 2000")
        App.prefs.savePrefData(App.context.getString(R.string.totatl_water_intake), Int::class.java, 900)
        val main = App.start() as MainActivity
        assertEquals(0, total)
        assertEquals("3043.0 ML more to drink !", App.text(main, R.id.more_drink))
    }

    @Test
    fun undoTakesBackOnlyTheLastDrink() {
        val main = App.firstRun()
        App.click(main, R.id.undo)
        // Undo asks for confirmation even when nothing has been drunk, and Ok then gives only the
        // toast.
        App.dialogButton("Ok")
        assertEquals("Please drink water to enable Undo", ShadowToast.getTextOfLatestToast())
        drink(main, "250 Ml")
        drink(main, "500 Ml")
        App.click(main, R.id.undo)
        // Cancel keeps both drinks.
        App.dialogButton("Cancel")
        assertEquals(750, total)
        App.click(main, R.id.undo)
        App.dialogButton("Ok")
        // Ok removes only the last drink, the 500 Ml one, from the total, from today's rows and
        // from the day's summary row.
        assertEquals(250, total)
        assertEquals("2793.0 ML more to drink !", App.text(main, R.id.more_drink))
        assertEquals(listOf(250), todaysDrinks())
        assertEquals(250, todaysTaken())
    }

    @Test
    fun chosenContainerIsShownAndKept() {
        val main = App.firstRun()
        // Pairs each container button with the wave view it should show.
        val containers = mapOf(R.id.drop to R.id.wave_view, R.id.bucket to R.id.wave_viewbucket, R.id.bottle to R.id.wave_viewbottle,
            R.id.christmas to R.id.wave_viewchris, R.id.glass to R.id.wave_viewwine)
        for ((button, wave) in containers) {
            App.click(main, button)
            // After each click only the matching wave view is visible, and all the others are not.
            assertEquals(containers.values.map { it == wave }, containers.values.map { main.findViewById<View>(it).visibility == View.VISIBLE })
        }
        App.click(main, R.id.bucket)
        // The last container chosen is saved, and the next start shows it.
        val again = App.start() as MainActivity
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.wave_viewbucket).visibility)
        assertEquals(View.GONE, again.findViewById<View>(R.id.wave_view).visibility)
    }

    @Test
    fun infoPopUpClosesAndBackAsksBeforeExit() {
        val main = App.firstRun()
        // Either close control has to dismiss the pop-up.
        for (close in listOf(R.id.closepopup, R.id.btnClose)) {
            App.click(main, R.id.showInfo)
            val popup = App.dialog()!!
            popup.findViewById<View>(close).performClick()
            assertFalse(popup.isShowing)
        }
        // Back first asks "Exit ?": No keeps the activity running, and Yes finishes it.
        main.onBackPressed()
        assertEquals("Exit ?", shadowOf(App.dialog() as android.app.AlertDialog).title)
        App.dialogButton("No")
        assertFalse(main.isFinishing)
        main.onBackPressed()
        App.dialogButton("Yes")
        assertTrue(main.isFinishing)
    }

    @Test
    fun adsNeverLoadAndNothingWaitsOnThem() {
        val main = App.firstRun()
        // No ad view is ever added to either ad container.
        assertEquals(0, main.findViewById<ViewGroup>(R.id.main_adview).childCount)
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.setting
        val settings = App.next(main, Settings::class.java)
        assertEquals(0, settings.findViewById<ViewGroup>(R.id.setting_adview).childCount)
        // Opening Settings left nothing else started from MainActivity.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun bottomBarOpensScreensAndLinks() {
        val main = App.firstRun()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        val screens = mapOf(R.id.setting to Settings::class.java, R.id.statistics to Statistic::class.java, R.id.notify to WaterNotification::class.java)
        for ((item, screen) in screens) {
            nav.selectedItemId = item
            // Each of these items starts its screen directly from MainActivity.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        val links = mapOf(R.id.rating to main.getString(R.string.play_store_link),
            R.id.youtube to "https://www.youtube.com/watch?v=thB1LfxSSNs&feature=youtu.be")
        // The rating and video items start ACTION_VIEW intents carrying their links.
        for ((item, link) in links) {
            nav.selectedItemId = item
            val started = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(Uri.parse(link), started.data)
        }
    }
}
