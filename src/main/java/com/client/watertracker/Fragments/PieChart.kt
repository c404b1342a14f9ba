/*
 * Shows one day's water intake as a two-slice pie chart of remaining versus drunk amount, with a
 * list of that day's drinks below it and arrows that step back a day or forward up to today.
 * onCreateView loads the per-day summary rows once into userData, sets the date label to today,
 * then draws the chart and the list. Each arrow click shifts the shared Calendar and writes the
 * new date into the label, and setPieChart reads that label back into selectedDate. So the label
 * must be updated before the chart is redrawn and before the list query runs.
 */
package com.client.watertracker.Fragments

import android.database.Cursor
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.client.watertracker.Adapter.WaterDataAdapter
import com.client.watertracker.Helper.DatabaseHelper
import com.client.watertracker.Helper.SharedPrefConfig
import com.client.watertracker.Helper.WaterDataModel
import com.client.watertracker.Helper.WaterTakenModel
import com.client.watertracker.R
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A simple [Fragment] subclass.
 */
class PieChart : Fragment(), View.OnClickListener {

    /**
     * Starts at the moment of creation and is the only source of stepped dates; each arrow click
     * shifts it in place.
     */
    var cal: Calendar = Calendar.getInstance()
    /**
     * Slice labels in entry order: index 0 pairs with the remaining entry and the orange color,
     * index 1 with the drunk entry and colorPrimary.
     */
    var values = arrayOf("Remaining", "Drank")
    /**
     * Filled once in onCreateView and never reloaded, so the chart only finds dates among the rows
     * loaded then.
     */
    var userData: ArrayList<WaterDataModel> = ArrayList()
    var waterData: ArrayList<WaterTakenModel> = ArrayList()

    lateinit var pieChart: com.github.mikephil.charting.charts.PieChart
    lateinit var prefConfig: SharedPrefConfig
    lateinit var dbHelper: DatabaseHelper
    lateinit var cursor: Cursor
    lateinit var model: WaterDataModel
    lateinit var waterList: WaterTakenModel
    lateinit var recyclerview: RecyclerView
    lateinit var adapter: WaterDataAdapter
    lateinit var currentDate: TextView
    lateinit var nextDay: ImageView
    lateinit var prevDay: ImageView

    /**
     * Formatted once at creation, so forward stepping stops at that day even if the fragment stays
     * open past midnight.
     */
    private var today: String = ""
    var waterUnit: String = "ML"
    var selectedDate: String = ""


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_pie_chart, container, false)

        currentDate = view.findViewById(R.id.current_date)

        /**
         * Get the databse object and fetch the water data for last 7 days
         */
        prefConfig = SharedPrefConfig(context)
        dbHelper = DatabaseHelper(context!!)
        cursor = dbHelper.getWaterInfo(7)

        waterUnit = prefConfig.getPrefData(getString(R.string.water_measure_unit), String::class.java)

        val simpleDateFormat = SimpleDateFormat("d MMMM, yyyy", Locale.US)
        today = simpleDateFormat.format(Date())
        // The label must hold today before setPieChart runs, because setPieChart reads the label
        // back into selectedDate.
        selectedDate = today
        currentDate.text = today


        recyclerview = view.findViewById<RecyclerView>(R.id.water_recycler_view)
        /**
         * Adding the last 7 days data in an array object
         */
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by position: 1 is the date, 2 the required amount and 3 the
                // amount drunk.
                val date = cursor.getString(1)
                val reqWater = cursor.getInt(2)
                val waterTaken = cursor.getInt(3)
                model = WaterDataModel(date, reqWater, waterTaken)
                userData.add(model)
            } while (cursor.moveToNext())
        }
        cursor.close()

        /**
         * Initializing composites and Piechart
         */
        prevDay = view.findViewById<ImageView>(R.id.prev_Day)
        nextDay = view.findViewById<ImageView>(R.id.next_Day)
        pieChart = view.findViewById<com.github.mikephil.charting.charts.PieChart>(R.id.piechart)
        // Called only after userData is filled and the label is set, since setPieChart depends on
        // both.
        setPieChart()
        getWaterList(selectedDate)

        prevDay.setOnClickListener(this)
        nextDay.setOnClickListener(this)

        return view
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.next_Day -> {
                nextCalendarDate()
                // nextCalendarDate does not assign selectedDate itself; setPieChart refreshes it
                // from the label, so this query sees the new date. If the selected date is already
                // today, the same day is simply reloaded.
                getWaterList(selectedDate)
            }
            R.id.prev_Day -> {
                previousCalendarDate()
                getWaterList(selectedDate)
            }
        }
    }

    /**
     * Get the List of user consumed water
     */
    private fun getWaterList(date: String) {
        // A fresh list on each call keeps the previous day's drinks from piling up.
        waterData = ArrayList()
        cursor = dbHelper.getDailyWaterData(date)
        if (cursor.moveToFirst()) {
            do {
                // Column 1 holds the date, 2 the quantity and 3 the time.
                val date: String = cursor.getString(1)
                val time: String = cursor.getString(3)
                val quantity: Int = cursor.getInt(2)
                waterList = WaterTakenModel(date, time, quantity)
                waterData.add(waterList)
            } while (cursor.moveToNext())
        }
        cursor.close()
        // activity!! throws if the fragment is detached. Each call replaces the previous adapter
        // and layout manager.
        adapter = WaterDataAdapter(waterData, activity!!, waterUnit)
        var linearLayoutManager = LinearLayoutManager(activity)
        recyclerview.layoutManager = linearLayoutManager
        recyclerview.adapter = adapter
    }


    /**
     * Set the data to the pie chart
     */
    private fun setPieChart() {
        // The preference target is the fallback when no loaded row matches the date; waterDrank
        // then stays 0 and the whole pie is Remaining.
        var requireWater: Int = prefConfig.getPrefData(getString(R.string.required_water), Int::class.java)
        /**
         * Get the text value of the current date in selected_date
         */
        selectedDate = currentDate.text.toString()
        var waterDrank = 0

        for (i in 0..(userData.size - 1)) {
            // If several rows share the date, the last one wins.
            if (userData[i].date == selectedDate) {
                requireWater = userData[i].reqWater
                waterDrank = userData[i].waterTaken
            }
            if (i == userData.size - 1)
                break
        }
        val yVals: ArrayList<Entry> = ArrayList(2)
        // Past the target nothing remains, so the Remaining slice is empty.
        val remaining = maxOf(requireWater - waterDrank, 0)

        /**
         * Set the data according to the selected water unit
         */
        when (waterUnit) {
            "ML" -> {
                yVals.add(Entry(remaining.toFloat(), 0))
                yVals.add(Entry(waterDrank.toFloat(), 1))
            }
            "Oz" -> {
                // Ounces are truncated to whole numbers, so 2000 ml becomes 2000 / 29.574 = 67.6,
                // shown as 67. Litres keep the fraction, so 1500 ml becomes 1.5. Any other unit
                // string leaves yVals empty, and the chart gets no slices.
                yVals.add(Entry(((remaining / 29.574).toInt()).toFloat(), 0))
                yVals.add(Entry(((waterDrank / 29.574).toInt()).toFloat(), 1))
            }
            "Litre" -> {
                yVals.add(Entry((remaining / 1000.0).toFloat(), 0))
                yVals.add(Entry((waterDrank / 1000.0).toFloat(), 1))
            }
        }
        val colors = ArrayList<Int>()
        colors.add(ContextCompat.getColor(context!!, R.color.orange))
        colors.add(ContextCompat.getColor(context!!, R.color.colorPrimary))

        val dataSet: PieDataSet = PieDataSet(yVals, "")
        val data: PieData = PieData(values, dataSet)
        dataSet.setColors(colors)
        dataSet.sliceSpace = 1f
        dataSet.valueTextSize = 10f
        pieChart.data = data
        pieChart.setDrawHoleEnabled(false)
        pieChart.invalidate()
    }

    /**
     * Update the water list and pie chart according to the previous date water consumption
     */
    private fun previousCalendarDate() {
        // Steps back with no lower limit.
        cal.add(Calendar.DAY_OF_YEAR, -1)
        val newDate = cal.time
        selectedDate = dateFormatter(newDate)
        view!!.findViewById<TextView>(R.id.current_date).text = selectedDate
        setPieChart()
        getWaterList(selectedDate)
    }

    /**
     * Move to the next date and update the pie chart, unless the selected date is already today
     */
    private fun nextCalendarDate() {
        if (selectedDate != today) {
            // The guard compares formatted strings, so it only works while the label uses the same
            // pattern as today.
            cal.add(Calendar.DATE, 1)
            view!!.findViewById<TextView>(R.id.current_date).text = dateFormatter(cal.time)
            setPieChart()
        }
    }


    /**
     * Format the given date for display
     */
    private fun dateFormatter(date: Date): String {
        // Uses the same pattern as onCreateView, because string equality with today and with the
        // stored row dates depends on it.
        val dateFormat = SimpleDateFormat("d MMMM, yyyy", Locale.US)
        return dateFormat.format(date)
    }

}
