/*
 * Hosts the statistics screen: a toolbar with up navigation, a banner ad, and a chart container
 * that starts with a PieChart fragment. The toolbar menu swaps BarChart or PieChart into the same
 * container with replace, so only one chart fragment is present at a time. On creation it also
 * queries DatabaseHelper.getWaterInfo(365) and logs each row's date and water value, closing the
 * cursor before onCreate returns.
 */
package com.client.watertracker.Activities

import android.database.Cursor
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import com.client.watertracker.Fragments.BarChart
import com.client.watertracker.Fragments.PieChart
import com.client.watertracker.Helper.DatabaseHelper
import com.client.watertracker.Helper.SharedPrefConfig
import com.client.watertracker.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class Statistic : AppCompatActivity() {

    lateinit var dbHelper: DatabaseHelper
    lateinit var mAdView: AdView
    lateinit var cursor: Cursor
    var prefConfig: SharedPrefConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistic)
        val toolbar = findViewById<Toolbar>(R.id.statistics_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle("Statistic")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // The ads SDK is initialised with the app id from resources before the banner request is
        // built and loaded.
        MobileAds.initialize(this, resources.getString(R.string.banner_app_id))
        mAdView = findViewById(R.id.stat_adview)
        val adRequest = AdRequest.Builder().build()

        mAdView.loadAd(adRequest)

        dbHelper = DatabaseHelper(applicationContext)

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val fragment = PieChart()
        // Because onCreate runs again when the activity is recreated, a rotation puts a fresh
        // PieChart back even if the bar chart was showing.
        fragmentTransaction.replace(R.id.chart_frame, fragment)
        fragmentTransaction.commit()

        // Columns are read by position, so indices 1 and 3 depend on the column order of the query
        // in getWaterInfo.
        cursor = dbHelper.getWaterInfo(365)
        // moveToFirst is false for an empty result, which skips the loop and goes straight to
        // close.
        if (cursor.moveToFirst()) {
            do {
                val date = cursor.getString(1)
                val waterTaken = cursor.getString(3)
                Log.d("DATEDB", "$date + $waterTaken")
            } while (cursor.moveToNext())
        }
        cursor.close()
    }

    /**
     * Returning true is what makes the inflated menu appear in the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.fragment_barchart -> {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                val fragment = BarChart()
                fragmentTransaction.replace(R.id.chart_frame, fragment)
                fragmentTransaction.commit()
            }
            R.id.fragment_piechart -> {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                val fragment = PieChart()
                fragmentTransaction.replace(R.id.chart_frame, fragment)
                fragmentTransaction.commit()
            }

        }
        // The base class is called for every item, including the two handled above, so other items
        // such as home are left to it.
        return super.onOptionsItemSelected(item)
    }

}
