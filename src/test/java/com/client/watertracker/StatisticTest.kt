/*
 * Robolectric tests of the statistics screen against a database seeded with four past days, plus
 * two drinks of 100 and 250 (350 in all) added today on the main screen. The pie tests step
 * through days with the arrow buttons and compare the slice values and each drink row's icon, time
 * and amount. The bar tests switch to the bar chart fragment and check at which x index each day's
 * total lands for the week, month and year views. Each kind is run once in Ml and once in Oz, and
 * the unit is stored in preferences before the main screen starts.
 */
package com.client.watertracker

import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.client.watertracker.Activities.Statistic
import com.client.watertracker.Helper.DatabaseHelper
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StatisticTest {
    /** Past days' drinks, oldest first, as MainActivity stores them: (date, amounts). */
    private val past = listOf(
        App.date(1, Calendar.YEAR) to listOf(900),
        App.date(1, Calendar.MONTH) to listOf(800),
        App.date(3) to listOf(700, 500),
        App.date(1) to listOf(1000, 1000, 500))

    @Before
    fun drinksOnSeveralDays() {
        val db = DatabaseHelper(App.context)
        // For each past date the goal of 2000 and the day's total go in first, then one row per
        // drink, all at the same time of day, so the rows differ only in amount and icon.
        for ((date, amounts) in past) {
            db.setWaterInfo(date, 2000, amounts.sum())
            amounts.forEach { db.dailyWaterData(date, it, "09:00 AM") }
        }
    }

    private fun openStatistics(unit: String = "ML"): Statistic {
        // The unit is saved ahead of App.firstRun, so it is already stored when the main screen
        // and then the statistics screen are created.
        App.prefs.savePrefData(App.context.getString(R.string.water_measure_unit), String::class.java, unit)
        val main = App.firstRun()
        // Today's drinks are 100 + 250 = 350, which is the Drank slice and today's bar.
        main.setDrinkWater(100)
        main.setDrinkWater(250)
        // Choosing the statistics tab is expected to start the Statistic screen, which App.next
        // returns.
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.statistics
        return App.next(main, Statistic::class.java)
    }

    /**
     * Pairs of (x index, value) are sorted by index, so the checks do not depend on the order in
     * which entries were added. `val` is quoted because it is a Kotlin keyword.
     */
    private fun values(entries: List<Entry>) = entries.map { it.xIndex to it.`val` }.sortedBy { it.first }

    private fun pie(screen: Statistic) = screen.findViewById<PieChart>(R.id.piechart).data

    private fun rows(screen: Statistic) = App.rows(screen.findViewById<RecyclerView>(R.id.water_recycler_view)).map {
        Triple(shadowOf(it.findViewById<ImageView>(R.id.water_icon).drawable).createdFromResId,
            it.findViewById<TextView>(R.id.water_time).text.toString(), it.findViewById<TextView>(R.id.water_quantity).text.toString())
    }

    @Test
    fun pieShowsTheDayAndStepsBackAndForth() {
        val screen = openStatistics()
        assertEquals(App.date(), App.text(screen, R.id.current_date))
        assertEquals(listOf("Remaining", "Drank"), pie(screen).xVals)
        // Drank is 350, so a Remaining of 2693 means the test expects today's goal to be 2693 +
        // 350 = 3043.
        assertEquals(listOf(0 to 2693f, 1 to 350f), values(pie(screen).dataSet.yVals))
        // Rows keep the order the drinks were added in, so the 100 Ml drink shows the mug and the
        // 250 Ml one the glass.
        assertEquals(listOf(R.drawable.mug, R.drawable.glass), rows(screen).map { it.first })
        assertEquals("100 Ml", rows(screen)[0].third)

        App.click(screen, R.id.prev_Day)
        assertEquals(App.date(1), App.text(screen, R.id.current_date))
        // Yesterday has 2500 against a stored goal of 2000, and Remaining is expected to stop at 0
        // rather than go to -500.
        assertEquals(listOf(0 to 0f, 1 to 2500f), values(pie(screen).dataSet.yVals))
        assertEquals(listOf(Triple(R.drawable.bottleicon, "09:00 AM", "1000 Ml"), Triple(R.drawable.bottleicon, "09:00 AM", "1000 Ml"),
            Triple(R.drawable.glass, "09:00 AM", "500 Ml")), rows(screen))
        App.click(screen, R.id.prev_Day)
        App.click(screen, R.id.prev_Day)
        assertEquals(App.date(3), App.text(screen, R.id.current_date))
        // Three days back holds 700 and 500, which are expected with the small bottle and the
        // glass.
        assertEquals(listOf(R.drawable.small_bottle, R.drawable.glass), rows(screen).map { it.first })

        // Three clicks get back to today; the fourth is expected to leave the date on today rather
        // than step into tomorrow.
        repeat(4) { App.click(screen, R.id.next_Day) }
        assertEquals(App.date(), App.text(screen, R.id.current_date))
        assertEquals(2, rows(screen).size)
    }

    @Test
    fun pieInOzPastTheGoal() {
        val screen = openStatistics("Oz")
        // Oz values are whole ounces with the fraction dropped, so 350 Ml gives 11 and 100 Ml
        // gives 3.
        assertEquals(listOf(0 to 91f, 1 to 11f), values(pie(screen).dataSet.yVals))
        assertEquals("3 Oz", rows(screen)[0].third)
        App.click(screen, R.id.prev_Day)
        // Yesterday's 2500 Ml gives 84 Oz, and Remaining again stops at 0.
        assertEquals(listOf(0 to 0f, 1 to 84f), values(pie(screen).dataSet.yVals))
    }

    @Test
    fun barsStandUnderTheirOwnDayMonthAndYear() {
        val screen = openStatistics()
        shadowOf(screen).clickMenuItem(R.id.fragment_barchart)
        App.idle()
        val chart = screen.findViewById<BarChart>(R.id.barchart)
        // Gives the day of the month, the first word of App.date's "d MMMM, yyyy" text.
        val day = { daysAgo: Int -> App.date(daysAgo).substringBefore(" ") }
        // Week labels run from six days ago to today, so a day n days ago sits at index 6 - n.
        assertEquals((6 downTo 0).map(day), chart.data.xVals)
        // Three days ago, 700 + 500 = 1200 sits at index 3; yesterday's 2500 at 5; today's 350 at
        // 6. The days a month and a year back fall outside the week.
        assertEquals(listOf(3 to 1200f, 5 to 2500f, 6 to 350f), values(chart.data.dataSet.yVals))

        val all = past.map { it.first to it.second.sum() } + (App.date() to 350)
        App.click(screen, R.id.month)
        val now = Calendar.getInstance()
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), chart.data.xVals.size)
        // Only days in this month and year count, each at its day of the month minus one. The
        // filter is needed because the entries from one and three days ago fall in the previous
        // month when the test runs early in a month.
        assertEquals(all.filter { it.first.substringAfter(" ") == App.date().substringAfter(" ") }
            .map { it.first.substringBefore(" ").toInt() - 1 to it.second.toFloat() }.sortedBy { it.first },
            values(chart.data.dataSet.yVals))

        App.click(screen, R.id.year)
        // Year labels run from 1 to 12, and each month's bar is the sum of its days in the current
        // year at index Calendar.MONTH (0 for January). The day a year back is left out.
        assertEquals((1..12).map { it.toString() }, chart.data.xVals)
        val month = { date: String -> Calendar.getInstance().apply { time = SimpleDateFormat("d MMMM, yyyy", Locale.US).parse(date) }[Calendar.MONTH] }
        assertEquals(all.filter { it.first.endsWith(App.date().takeLast(4)) }.groupBy { month(it.first) }
            .map { (month, days) -> month to days.sumOf { it.second }.toFloat() }.sortedBy { it.first }, values(chart.data.dataSet.yVals))
    }

    @Test
    fun barsInOz() {
        val screen = openStatistics("Oz")
        shadowOf(screen).clickMenuItem(R.id.fragment_barchart)
        App.idle()
        // The same week as in Ml: 1200, 2500 and 350 Ml give 40, 84 and 11 Oz.
        assertEquals(listOf(3 to 40f, 5 to 84f, 6 to 11f), values(screen.findViewById<BarChart>(R.id.barchart).data.dataSet.yVals))
    }
}
