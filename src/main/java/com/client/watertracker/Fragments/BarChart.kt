/*
 * Draws a bar chart of water taken, either for the last seven days, for each day of the current
 * month or for each month of the current year. onCreateView sets up the views and calls
 * setBarChart, and each tab click in onClick sets timePeriod and calls setBarChart again.
 * setBarChart calls setData, which builds the bars, and then setDate, which builds the x-axis
 * labels in values. The month and year cases of both go through setMonth and setYear. These read
 * the database and convert each row's amount to the saved unit. All of these methods share the
 * fields userData, entries, values and cursor.
 */
package com.client.watertracker.Fragments

import android.database.Cursor
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.client.watertracker.Helper.DatabaseHelper
import com.client.watertracker.Helper.SharedPrefConfig
import com.client.watertracker.Helper.WaterDataModel
import com.client.watertracker.R
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Acts as its own click listener, so the three tab views share onClick and are told apart by view
 * id.
 */
class BarChart : Fragment(), View.OnClickListener {

    lateinit var barchart: com.github.mikephil.charting.charts.BarChart
    /**
     * Read once in onCreateView; only "ML", "Oz" and "Litre" make bars, and any other value leaves
     * the chart with no entries.
     */
    lateinit var waterUnit: String
    lateinit var model: WaterDataModel
    lateinit var prefConfig: SharedPrefConfig
    lateinit var days: TextView
    lateinit var month: TextView
    lateinit var year: TextView
    /**
     * Rows copied from the last cursor read, in cursor order; each read starts it over with a new
     * list.
     */
    var userData = ArrayList<WaterDataModel>()
    var today = ""
    /**
     * Picks the branch in setData and setDate: "days", "month" or "year".
     */
    var timePeriod = "days"
    /**
     * Holds the required amount of the last row visited; the loops walk from the end, so it ends
     * with the first cursor row's value.
     */
    var requiredWater = 0
    lateinit var dbHelper: DatabaseHelper
    /**
     * Reused for every query and closed as soon as its rows are copied into userData.
     */
    lateinit var cursor: Cursor
    /**
     * Bars for the chart; setData, setMonth and setYear each replace it with a fresh list before
     * filling it.
     */
    var entries = ArrayList<BarEntry>()
    lateinit var dates: ArrayList<String>
    /**
     * X-axis labels, one per bar slot, filled by setDate or by setMonth and setYear.
     */
    lateinit var values: ArrayList<String>


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View = inflater.inflate(R.layout.fragment_bar_chart, container, false)

        barchart = view.findViewById(R.id.barchart)
        prefConfig = SharedPrefConfig(context)
        // context!! throws if the fragment has no context when the view is made.
        dbHelper = DatabaseHelper(context!!)
        waterUnit = prefConfig.getPrefData(getString(R.string.water_measure_unit), String::class.java)

        days = view.findViewById(R.id.days)
        month = view.findViewById(R.id.month)
        year = view.findViewById(R.id.year)

        days.setOnClickListener(this)
        month.setOnClickListener(this)
        year.setOnClickListener(this)

        userData = ArrayList()

        // Columns 1, 2 and 3 are read as the date text, the required amount and the amount taken.
        cursor = dbHelper.getWaterInfo(7)
        if (cursor.moveToFirst()) {
            do {
                val date = cursor.getString(1)
                val required = cursor.getInt(2)
                val taken = cursor.getInt(3)

                model = (WaterDataModel(date, required, taken))
                userData.add(model)

            } while (cursor.moveToNext())
        }
        cursor.close()


        val requiredMonthFormat = SimpleDateFormat("d MMMM, yyyy", Locale.US)
        today = requiredMonthFormat.format(Date())
        Log.d("TODAY", today)

        // Must come after the views, prefConfig, dbHelper and waterUnit are set, since setBarChart
        // reads them all.
        setBarChart()


        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each tab marks itself with the primary colour, greys the other two, then redraws for
            // its period.
            R.id.days -> {
                days.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                days.setTextColor(resources.getColor(R.color.white))
                month.setBackgroundColor(resources.getColor(R.color.grey))
                month.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                year.setBackgroundColor(resources.getColor(R.color.grey))
                year.setTextColor(resources.getColor(R.color.colorPrimaryDark))

                timePeriod = "days"
                setBarChart()

            }

            R.id.month -> {
                month.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                month.setTextColor(resources.getColor(R.color.white))
                days.setBackgroundColor(resources.getColor(R.color.grey))
                days.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                year.setBackgroundColor(resources.getColor(R.color.grey))
                year.setTextColor(resources.getColor(R.color.colorPrimaryDark))

                timePeriod = "month"
                setBarChart()
            }
            R.id.year -> {
                year.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                year.setTextColor(resources.getColor(R.color.white))
                month.setBackgroundColor(resources.getColor(R.color.grey))
                month.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                days.setBackgroundColor(resources.getColor(R.color.grey))
                days.setTextColor(resources.getColor(R.color.colorPrimaryDark))

                timePeriod = "year"
                setBarChart()
            }
        }
    }


    fun setBarChart() {

        barchart.setDrawValueAboveBar(true)
        barchart.setPinchZoom(false)
        barchart.setDrawGridBackground(true)

        val xAxis = barchart.xAxis
        val yAxisLeft = barchart.axisLeft
        val yAxisRight = barchart.axisRight

        // Fixes the lower end of the left axis at zero.
        yAxisLeft.setAxisMinValue(0f)

        xAxis.setDrawGridLines(true)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawLabels(true)

        yAxisLeft.setDrawAxisLine(true)
        yAxisLeft.setDrawLabels(true)
        yAxisLeft.setDrawZeroLine(true)

        yAxisRight.setDrawGridLines(false)
        yAxisRight.setDrawAxisLine(true)
        yAxisRight.setDrawLabels(false)

        barchart.pivotX = 0F
        barchart.pivotY = 0F

        // The returned list is held in this local, so when setDate's month and year branches
        // replace the entries field again, this list is kept; values, filled last by setDate,
        // gives the labels.
        val entries = setData()
        setDate(timePeriod)

        val colors = ArrayList<Int>()
        colors.add(resources.getColor(R.color.colorPrimary))


        // One data set with a single colour, so every bar uses colorPrimary.
        val dataSet = BarDataSet(entries, "Consumption of water")

        // The bars grow upward over 2000 ms each time the chart is rebuilt.
        barchart.animateY(2000)

        // Pairs the labels from setDate with the data set; each bar's xIndex points into this
        // label list.
        val data = BarData(values, dataSet)

        dataSet.colors = colors

        barchart.data = data
    }

    fun setDate(timePeriod: String) {

        values = ArrayList()
        dates = ArrayList()

        val requiredDayFormat = SimpleDateFormat("d", Locale.US)

        // This replaces the long date set in onCreateView. Here today holds only the day of the
        // month, "1" to "31" with no padding.
        today = requiredDayFormat.format(Date())
        Log.d("TODAY", today)

        // The month and year branches make their labels inside setMonth and setYear, which also
        // reload rows and rebuild entries.
        when (timePeriod) {
            "days" -> {
                userData = ArrayList()

                cursor = dbHelper.getWaterInfo(7)
                if (cursor.moveToFirst()) {
                    do {
                        val date = cursor.getString(1)
                        val required = cursor.getInt(2)
                        val taken = cursor.getInt(3)

                        model = (WaterDataModel(date, required, taken))
                        userData.add(model)

                    } while (cursor.moveToNext())
                }
                cursor.close()

                // labels are the last seven day numbers, oldest first
                val day = Calendar.getInstance()
                for (i in 0..6) {

                    // For example, on the 2nd this adds 2, 1, 31 down to 27, and the reverse below
                    // turns that into 27 to 2.
                    values.add(day[Calendar.DAY_OF_MONTH].toString())
                    day.add(Calendar.DAY_OF_MONTH, -1)


                }
                values.reverse()

            }

            "month" -> {

                setMonth()

            }

            "year" -> {
                setYear()
            }


        }

    }

    fun setMonth() {

        entries = ArrayList()
        values = ArrayList()
        val calendar = Calendar.getInstance()

        Log.d("MONTHSS", days.toString())
        // Days in the current month, 28 to 31; it sets both the label count and the number of rows
        // asked for.
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)


        for (i in 1..daysInMonth) {
            values.add(i.toString())
        }

        userData = ArrayList()
        cursor = dbHelper.getWaterInfo(daysInMonth)
        if (cursor.moveToFirst()) {
            do {
                val date = cursor.getString(1)
                val required = cursor.getInt(2)
                val taken = cursor.getInt(3)

                model = (WaterDataModel(date, required, taken))
                userData.add(model)

            } while (cursor.moveToNext())
        }
        cursor.close()


        // Compared with the text after a date's first space, so only dates shaped like "d MMMM,
        // yyyy" can pass the month test.
        val thisMonth = SimpleDateFormat("MMMM, yyyy", Locale.US).format(Date())
        // Walks rows from last to first; the inner while uses them all during the first pass of j,
        // so later passes add nothing.
        var i = userData.size - 1
        for (j in 1..daysInMonth) {


            while (i >= 0) {

                requiredWater = userData[i].reqWater
                val takenWater = userData[i].waterTaken.toFloat()
                Log.d("DAYSS", userData[i].date)

                // bar index is the day of the month, counted from zero; other months' rows stay out
                var date = userData[i].date.substringBefore(" ").toInt()

                if (userData[i].date.substringAfter(" ") == thisMonth) when (waterUnit) {

                    "ML" -> {
                        // toInt above throws if the text before the first space is not a number;
                        // day 5 becomes index 4, under the label "5".
                        date = (date.minus(1))
                        entries.add(BarEntry((takenWater), date))
                    }
                    "Oz" -> {
                        // Converts millilitres to ounces and drops the fraction: 500 gives 16.9,
                        // then 16.
                        val ozFormula: Int = (takenWater / (29.574)).toInt()
                        date = (date.minus(1))
                        entries.add(BarEntry((ozFormula.toFloat()), date))

                    }
                    "Litre" -> {
                        // Millilitres to litres: 1500 gives 1.5.
                        val lFormula: Double = (takenWater.toDouble() / 1000.0)
                        date = (date.minus(1))
                        entries.add(BarEntry((lFormula.toFloat()), date))
                    }

                }
                i--

            }

        }

    }

    fun setYear() {

        entries = ArrayList()
        values = ArrayList()
        val calendar = Calendar.getInstance()

        Log.d("MONTHSS", days.toString())
        userData = ArrayList()
        // Asks for 365 rows; only those in the current calendar year are counted below.
        cursor = dbHelper.getWaterInfo(365)
        if (cursor.moveToFirst()) {
            do {
                val date = cursor.getString(1)
                val required = cursor.getInt(2)
                val taken = cursor.getInt(3)

                model = (WaterDataModel(date, required, taken))
                userData.add(model)

            } while (cursor.moveToNext())
        }
        cursor.close()

        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (i in 1..12) {
            values.add(i.toString())

        }


        var i = userData.size - 1
        // Bounded by the days of this month, but the inner while uses every row in the first pass.
        for (j in 1..daysInMonth) {


            while (i >= 0) {

                requiredWater = userData[i].reqWater
                val takenWater = userData[i].waterTaken.toFloat()

                // SimpleDateFormat parsing accepts full month names for MMM as well, so "d MMMM,
                // yyyy" text parses; other shapes throw ParseException.
                val requiredDayFormat = SimpleDateFormat("d MMM, yyyy", Locale.US)
                val date = requiredDayFormat.parse(userData[i].date)

                // bar index is the zero-based month of the entry
                val cal = Calendar.getInstance()
                cal.time = date
                // Calendar.MONTH is zero-based, so March gives index 2, which shows under the
                // label "3". The rows of this year add up into one entry at their month's index.
                val monthIndex = cal[Calendar.MONTH]

                // Rows from other years are skipped; two March rows of 1000 and 500 in "ML" leave
                // one bar of 1500 at index 2.
                if (cal[Calendar.YEAR] == calendar[Calendar.YEAR]) when (waterUnit) {

                    "ML" -> {

                        addToMonth(takenWater, monthIndex)
                    }
                    "Oz" -> {
                        // Truncates each row before summing, so two rows of 500 ml give 16 + 16 =
                        // 32, while 1000 ml in one row gives 33.
                        val ozFormula: Int = (takenWater / (29.574)).toInt()

                        addToMonth(ozFormula.toFloat(), monthIndex)

                    }
                    "Litre" -> {
                        val lFormula: Double = (takenWater.toDouble() / 1000.0)

                        addToMonth(lFormula.toFloat(), monthIndex)
                    }

                }
                i--

            }

        }

    }

    // adds value to the bar of month, making that bar if the month has none yet
    private fun addToMonth(value: Float, month: Int) {
        // The old bar is removed and a new one with the sum is added at the end, so list order
        // follows the latest update, not the month index.
        val bar = entries.find { it.xIndex == month }
        if (bar != null) entries.remove(bar)
        entries.add(BarEntry((bar?.`val` ?: 0f) + value, month))
    }

    fun setData(): ArrayList<BarEntry> {

        val requiredDayFormat = SimpleDateFormat("d", Locale.US)

        // setDate overwrites this again right after, in setBarChart.
        today = requiredDayFormat.format(Date())

        entries = ArrayList()

        when (timePeriod) {

            "days" -> {
                userData = ArrayList()

                cursor = dbHelper.getWaterInfo(7)
                if (cursor.moveToFirst()) {
                    do {
                        val date = cursor.getString(1)
                        val required = cursor.getInt(2)
                        val taken = cursor.getInt(3)

                        model = (WaterDataModel(date, required, taken))
                        userData.add(model)

                    } while (cursor.moveToNext())
                }
                cursor.close()


                // Each row's bar stands under its own day: today is index 6, yesterday 5, and so
                // on; rows more than six days old stay out.
                val dayFormat = SimpleDateFormat("d MMMM, yyyy", Locale.US)
                // Formatting and then parsing drops the time of day, leaving local midnight today
                // in milliseconds.
                val todayStart = dayFormat.parse(dayFormat.format(Date())).time


                var i = userData.size - 1
                for (j in 0..6) {

                    while (i >= 0) {

                        requiredWater = userData[i].reqWater
                        val takenWater = userData[i].waterTaken.toFloat()
                        // Dividing by a day's length and rounding counts a 23- or 25-hour day
                        // around a clock change as one day; a row from two days back gives 6 - 2 =
                        // 4.
                        val dayIndex = 6 - Math.round((todayStart - dayFormat.parse(userData[i].date).time) / DateUtils.DAY_IN_MILLIS.toDouble()).toInt()

                        // A row seven or more days old gives a negative index and is left out.
                        if (dayIndex >= 0) when (waterUnit) {

                            "ML" -> {

                                entries.add(BarEntry((takenWater), dayIndex))


                            }
                            "Oz" -> {
                                val ozFormula: Int = (takenWater / (29.574)).toInt()

                                entries.add(BarEntry((ozFormula.toFloat()), dayIndex))


                            }
                            "Litre" -> {
                                val lFormula: Double = (takenWater.toDouble() / 1000.0)

                                entries.add(BarEntry((lFormula.toFloat()), dayIndex))

                            }

                        }
                        i--

                    }
                    // Runs once for each pass of j, seven times in all, so rows added last to
                    // first end up back in cursor order.
                    entries.reverse()
                }
            }
            "month" -> {

                setMonth()

            }

            "year" -> {
                setYear()
            }


        }


        // For month and year this is the list that setMonth or setYear filled.
        return entries
    }

}
