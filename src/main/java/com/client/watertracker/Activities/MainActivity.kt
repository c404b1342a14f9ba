/*
 * Main screen of a water-intake tracker. Drinks are picked from a bottom sheet of 50 to 1000 ml
 * amounts, and the day's running total is kept in SharedPrefConfig and mirrored into
 * DatabaseHelper, with progress shown by a replaceable WaveFragment. onCreate wires the views and
 * clears the stored total when the saved date is not today, and onResume reloads the unit, goal
 * and total before rebuilding the wave. A drink passes drinkWater, then the adapter's
 * onWaterSelected, then the OK button and setDrinkWater; an undo passes undoAlert and then
 * undoLastIntake, which reads the day's log back from the database. The screen also loads banner
 * and rewarded ads, and on some launches it offers an email login that posts to a server from an
 * AsyncTask and stores the reply in UserSession.
 */
package com.client.watertracker.Activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.client.watertracker.Adapter.DrinkWaterAdapter
import com.client.watertracker.Fragments.WaveFragment
import com.client.watertracker.Helper.DatabaseHelper
import com.client.watertracker.Helper.DrinkWaterInterface
import com.client.watertracker.Helper.DrinkWaterModel
import com.client.watertracker.Helper.SharedPrefConfig
import com.client.watertracker.Helper.WaterTakenModel
import com.client.watertracker.R
import com.client.watertracker.UserSession
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * Acts as click listener for every button here, as the DrinkWaterInterface that the drink list
 * adapter reports to, and as the rewarded ad listener. totalwaterTaken, waterDrink and today are
 * shared between the drink, undo and display paths.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, DrinkWaterInterface, RewardedVideoAdListener {


    lateinit var userSession: UserSession
    /**
     * Daily goal read from preferences; it is refreshed in onCreate, setWaterData and drinkWater,
     * so a goal changed in Settings is picked up on return.
     */
    var requiredWaterIntake: Int = 0
    /**
     * Amount picked in the bottom sheet. It is reset to 0 each time the sheet opens, so pressing
     * OK without a pick records nothing, because setDrinkWater ignores counts of 0 or below.
     */
    private var waterDrink: Int = 0
    /**
     * Today's total. Every change reloads it from preferences first, so the stored value, not this
     * field, is the source of truth.
     */
    var totalwaterTaken: Int = 0
    var text: String? = null
    /**
     * Set in onResume, falling back to "ML", and used by moreToDrinkText for the remaining-amount
     * text.
     */
    var waterMeasureUnit: String? = null
    private lateinit var change_view: Button
    var infoDialog: Dialog? = null
    private lateinit var closePopup: ImageView
    lateinit var undo: TextView
    lateinit var downArrow: ImageView
    lateinit var prefConfig: SharedPrefConfig
    /**
     * Rows for the bottom sheet, rebuilt by changeUnits.
     */
    lateinit var drinkWaterList: ArrayList<DrinkWaterModel>
    lateinit var dailyWaterList: ArrayList<WaterTakenModel>
    lateinit var drinkWaterAdapter: DrinkWaterAdapter
    lateinit var drinkWaterModel: DrinkWaterModel
    lateinit var waterTakenModel: WaterTakenModel
    var waterIntakeLevel: ArrayList<String> = ArrayList()
    private lateinit var ImgshowInfo: ImageView
    lateinit var bottomDialog: Dialog
    lateinit var dialog: BottomSheetDialog
    lateinit var okButton: Button
    /**
     * Key shared by the preference date check and every database call. It is formatted once in
     * onCreate and not recomputed in onResume.
     */
    var today: String = ""
    lateinit var dbHelper: DatabaseHelper
    /**
     * One entry per recorded drink, appended in setDrinkWater and written back with
     * SetwaterIntakeArray.
     */
    lateinit var waterArray: ArrayList<Int>
    private lateinit var mAdView: AdView
    private lateinit var mRewardedVideoAd: RewardedVideoAd



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The ad SDK is initialised before the banner request is built and loaded.
        MobileAds.initialize(this, resources.getString(R.string.banner_app_id))
        mAdView = findViewById(R.id.main_adview)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // Registering this activity lets onRewardedVideoAdClosed request the next ad.
        mRewardedVideoAd .setRewardedVideoAdListener(this)
        loadRewardedVideoAd()
        userSession=UserSession(applicationContext)
        // A separate preference file from SharedPrefConfig; here it holds only the launch counter.
        val prf = getSharedPreferences("MySharedPref", Context.MODE_PRIVATE)
        val pedits = prf.edit()

        // Defaults to 1 when absent. The login dialog appears only when the counter is even and no
        // user is logged in, and showing it stores 0; commit writes synchronously.
        val counter=prf.getInt("appcounter",1)
        if(counter%2==0){
           if(!userSession.isUserLoggedIn()){
               callLoginDialog()
               pedits.putInt("appcounter",0)
               pedits.commit()
           }
        }

        prefConfig = SharedPrefConfig(applicationContext)
        // The goal is read before any UI uses it.
        requiredWaterIntake = prefConfig.getPrefData(getString(R.string.required_water), Int::class.java)
        drinkWaterList = ArrayList()
        floatMenu = findViewById(R.id.vericalFloat)

        // Locale.US keeps month names the same on every device, so the string compares equal to
        // the one saved earlier.
        val sdf = SimpleDateFormat("d MMMM, yyyy", Locale.US)
        today = sdf.format(Date())

        // On a new day the total is set to 0 and the last-intake time is cleared. The saved date
        // itself is written only in setDrinkWater, so this reset repeats on each create until the
        // first drink of the day.
        if (today != prefConfig.getPrefData(getString(R.string.today_date), String::class.java)) {
            prefConfig.savePrefData(getString(R.string.totatl_water_intake), Int::class.java, 0)
            prefConfig.savePrefData(getString(R.string.water_intake_time), String::class.java, "")
        }
        dbHelper = DatabaseHelper(applicationContext)
        // Loaded once here and then extended in setDrinkWater.
        waterArray = prefConfig.GetwaterIntakeArray()

        // Both dialogs are created once and reused; drinkWater sets fresh content on each open.
        bottomDialog = Dialog(this)
        dialog = BottomSheetDialog(this)

        undo = findViewById(R.id.undo)
        change_view = findViewById(R.id.change_view)

        // The five float-menu buttons each choose a wave style in onClick.
        fdrop = findViewById(R.id.drop)
        fbucket = findViewById(R.id.bucket)
        fbottle = findViewById(R.id.bottle)
        fchristmas = findViewById(R.id.christmas)
        fglass = findViewById(R.id.glass)

        ImgshowInfo = findViewById(R.id.showInfo)

        undo.setOnClickListener(this)
        change_view.setOnClickListener(this)

        fdrop.setOnClickListener(this)
        fbucket.setOnClickListener(this)
        fbottle.setOnClickListener(this)
        fchristmas.setOnClickListener(this)
        fglass.setOnClickListener(this)
        ImgshowInfo.setOnClickListener(this)

        val nav_view = findViewById<BottomNavigationView>(R.id.bottom_nav)
        val btnDrink = findViewById<Button>(R.id.drink_button)
        btnDrink.setOnClickListener(this)
        val textLastIntake = findViewById<TextView>(R.id.last_intake)
        // Shows the saved time, which is empty right after a new-day reset.
        textLastIntake.setText("Last Intake : " + prefConfig.getPrefData(getString(R.string.water_intake_time), String::class.java))

        nav_view.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // Both calls run again in onResume, which follows onCreate.
        setWaveFragment()
        changeUnits()
    }

    /**
     * The unit must be resolved before setWaterData, because the remaining-amount text it writes
     * includes the unit. An empty stored unit is replaced by "ML" and saved.
     */
    override fun onResume() {
        super.onResume()
        prefConfig = SharedPrefConfig(applicationContext)
        if (prefConfig.getPrefData(getString(R.string.water_measure_unit), String::class.java).length > 0) {
            waterMeasureUnit = prefConfig.getPrefData(getString(R.string.water_measure_unit), String::class.java)
        } else {
            prefConfig.savePrefData(getString(R.string.water_measure_unit), String::class.java, "ML")
            waterMeasureUnit = "ML"
        }
        setWaterData()
        changeUnits()
        setWaveFragment()
    }

    override fun onPause() {
        super.onPause()
        // The rewarded ad is paused and destroyed together with the activity.
        mRewardedVideoAd.pause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRewardedVideoAd.destroy(this)
    }


    // fun to set the units of water drink
    fun changeUnits() {
        // Builds 20 entries, 50, 100 and so on up to 1000, in steps of 50. The do-while adds 50
        // first and stops once units passes 1000. Labels use "ml" and models use "Ml" whatever
        // waterMeasureUnit holds.
        waterIntakeLevel = ArrayList<String>()
        drinkWaterList = java.util.ArrayList<DrinkWaterModel>()
        var units = 50
        do {

            waterIntakeLevel.add(units.toString() + " ml")
            drinkWaterModel = DrinkWaterModel(units, "Ml")
            drinkWaterList.add(drinkWaterModel)
            units += 50

        } while (units <= 1000)
    }

    //fun to set water data (Required water amount and total water amount
    fun setWaterData() {
        // Reloads goal and total, then writes them for today. checkDateUpdated decides between
        // setWaterTaken and setWaterInfo, and the same pair recurs in setDrinkWater and
        // undoLastIntake.
        requiredWaterIntake = prefConfig.getPrefData(getString(R.string.required_water), Int::class.java)
        totalwaterTaken = prefConfig.getPrefData(getString(R.string.totatl_water_intake), Int::class.java)
        if (dbHelper.checkDateUpdated(today)) {
            dbHelper.setWaterTaken(requiredWaterIntake, totalwaterTaken, today)

        } else {
            dbHelper.setWaterInfo(today, requiredWaterIntake, totalwaterTaken)

        }
        // The goal counts as met when the total reaches it. For example, a goal of 2000 with a
        // total of 2000 shows the completed text.
        if (totalwaterTaken >= requiredWaterIntake) {
            val drinkingText = findViewById<TextView>(R.id.more_drink)
            drinkingText.setText("You have completed your goal")
        } else {
            val drinkingText = findViewById<TextView>(R.id.more_drink)
            drinkingText.setText(moreToDrinkText(totalwaterTaken))
        }
    }

    // the amount left is given in the chosen unit, worked out as the wave does
    private fun moreToDrinkText(taken: Int): String =
        WaveFragment.remainingIn(waterMeasureUnit, requiredWaterIntake, taken).toString() + " " + waterMeasureUnit + " more to drink !"

    //fun to show list of drinking water(Bottom sheet)
    fun drinkWater() {
        // The pick is cleared before the sheet is shown, so a pick from an earlier opening is
        // never recorded.
        waterDrink = 0

        requiredWaterIntake = prefConfig.getPrefData(getString(R.string.required_water), Int::class.java)

        // The layout is set again on each opening, so the views found below are fresh and need new
        // listeners.
        dialog.setContentView(R.layout.bottom_sheet_layout)
        downArrow = dialog.findViewById(R.id.down_arrow)!!
        // The arrow closes the sheet without recording anything.
        downArrow.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })
        val rview = dialog.findViewById<RecyclerView>(R.id.water_list)
        // Passing this as the interface makes the adapter report picks to onWaterSelected.
        drinkWaterAdapter = DrinkWaterAdapter(drinkWaterList, applicationContext, this)
        val layoutManager = LinearLayoutManager(this@MainActivity)
        rview!!.layoutManager = layoutManager
        rview.adapter = drinkWaterAdapter
        // OK is routed to onClick under R.id.ok, which records waterDrink.
        okButton = dialog.findViewById<Button>(R.id.ok)!!
        okButton.setOnClickListener(this)
        // Full width with content height, anchored at the bottom of the screen.
        dialog.window!!.attributes!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes!!.windowAnimations = R.style.DialogAnimation
        dialog.window!!.attributes!!.gravity = Gravity.BOTTOM
        // Not cancelable, so only the arrow or OK closes the sheet.
        dialog.setCancelable(false)
        dialog.show()

    }

    //interface which gets the water amount of selected water level
    override fun onWaterSelected(count: Int) {
        // Only stored here; the last pick before OK wins.
        waterDrink = count

    }

    private fun setWaveFragment() {
        try {
            // The style comes from this activity's private preferences under "storedString", with
            // "Drop" as default, and reaches WaveFragment as its "message" argument.
            var preferences = getPreferences(Context.MODE_PRIVATE)
            var waveType = preferences.getString("storedString", "Drop")
            var bundle = Bundle()
            bundle.putString("message", waveType);

            //set Fragmentclass Arguments
            var fragobj = WaveFragment()
            fragobj.arguments = bundle
            // replace keeps a single wave fragment in the container, so rebuilding it shows newly
            // saved totals.
            supportFragmentManager.beginTransaction().replace(R.id.wave_view_fragment, fragobj).commit()
        } catch (e: Exception) {
            // Any exception from building or committing the transaction is only logged.
            Log.d("MainActivity", "Exception in set wave = $e")
        }

    }

    override fun onClick(view: View?) {
        // Dispatches on the id of the view that was clicked; ids not listed fall through with no
        // action.
        when (view!!.id) {
            // Each style button shows a WaveFragment with a fixed style name, then closes the
            // float menu with animation.
            R.id.drop -> {
                var bundle = Bundle()
                bundle.putString("message", "Drop");
                //set Fragmentclass Arguments
                var fragobj = WaveFragment()
                fragobj.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.wave_view_fragment, fragobj).commit()
                floatMenu.close(true)
            }
            R.id.bucket -> {
                var bundle = Bundle()
                bundle.putString("message", "Bucket");

                //set Fragmentclass Arguments
                var fragobj = WaveFragment()
                fragobj.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.wave_view_fragment, fragobj).commit()
                floatMenu.close(true)
            }
            R.id.bottle -> {
                var bundle = Bundle()
                bundle.putString("message", "Bottle");
                //set Fragmentclass Arguments
                var fragobj = WaveFragment()
                fragobj.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.wave_view_fragment, fragobj).commit()
                floatMenu.close(true)
            }
            R.id.christmas -> {
                var bundle = Bundle()
                bundle.putString("message", "Christmas");

                //set Fragmentclass Arguments
                var fragobj = WaveFragment()
                fragobj.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.wave_view_fragment, fragobj).commit()
                floatMenu.close(true)
            }
            R.id.glass -> {
                var bundle = Bundle()
                bundle.putString("message", "Glass");

                //set Fragmentclass Arguments
                var fragobj = WaveFragment()
                fragobj.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.wave_view_fragment, fragobj).commit()
                floatMenu.close(true)
            }
            // Undo goes through a confirmation dialog first.
            R.id.undo -> {

                undoAlert()
            }
            // A new popup is built on each click with a transparent window background, and both
            // close controls dismiss it.
            R.id.showInfo -> {
                infoDialog = Dialog(this)
                infoDialog!!.setContentView(R.layout.pop_up_info)
                infoDialog!!.window!!.getAttributes()!!.windowAnimations = R.style.SlidingDialogAnimation
                closePopup = infoDialog!!.findViewById(R.id.closepopup)!!
                btnCloseDialog = infoDialog!!.findViewById(R.id.btnClose)!!
                infoDialog!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                infoDialog!!.show()
                closePopup.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        infoDialog!!.dismiss()
                    }
                })
                btnCloseDialog.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        infoDialog!!.dismiss()
                    }
                })
            }
            // Records the pick and then closes the sheet; a pick of 0 is ignored by setDrinkWater.
            R.id.ok -> {
                setDrinkWater(waterDrink)
                dialog.dismiss()
            }
            R.id.drink_button -> {
                drinkWater()
            }
        }

    }


    //For bottom navigation menu
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            // Returning true marks the item as selected; ids not listed return false at the end.
            R.id.rating -> {
                rateApp()
                return@OnNavigationItemSelectedListener true
            }
            // Settings opens first, and a rewarded ad is shown on top only if one has finished
            // loading.
            R.id.setting -> {
                startActivity(Intent(this@MainActivity, Settings::class.java))
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show()
                }
                return@OnNavigationItemSelectedListener true
            }
            R.id.statistics -> {
                startActivity(Intent(this@MainActivity, Statistic::class.java))
                return@OnNavigationItemSelectedListener true
            }
            R.id.notify -> {
                val objnotification = Intent(this@MainActivity, WaterNotification::class.java)
                startActivity(objnotification)
                return@OnNavigationItemSelectedListener true
            }
            // Opens an external video through ACTION_VIEW.
            R.id.youtube -> {
                val videos = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=thB1LfxSSNs&feature=youtu.be")
                )
                startActivity(videos)
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    private lateinit var bottle: Button
    private lateinit var bucket: Button
    private lateinit var christmas: Button
    private lateinit var glass: Button
    private lateinit var drop: Button
    /**
     * Assigned each time the info popup is built in onClick.
     */
    lateinit var btnCloseDialog: Button

    //For Rating App
    private fun rateApp() {
        // Opens the store page named in a string resource, flagged to start in a new task.
        val intentRate = Intent(Intent.ACTION_VIEW)
        intentRate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intentRate.data = Uri.parse(resources.getString(R.string.play_store_link))
        startActivity(intentRate)
    }

    //For Set drink water
    fun setDrinkWater(count: Int) {
        // Counts of 0 or below change nothing. The stored total is reloaded and increased, then
        // the last amount, total, drink list and today's date are saved; saving the date stops
        // onCreate from resetting the total. For example, a total of 750 plus 250 gives 1000, and
        // with a goal of 2000 the remaining-amount text is shown.
        if (count > 0) {
            totalwaterTaken = prefConfig.getPrefData(getString(R.string.totatl_water_intake), Int::class.java)
            totalwaterTaken += count
            prefConfig.savePrefData(getString(R.string.water_intake), Int::class.java, count)
            prefConfig.savePrefData(getString(R.string.totatl_water_intake), Int::class.java, totalwaterTaken)
            waterArray.add(count)
            prefConfig.SetwaterIntakeArray(waterArray)
            prefConfig.savePrefData(getString(R.string.today_date), String::class.java, today)
            // The wave is rebuilt after the new total has been saved.
            setWaveFragment()
            // 12-hour time with an AM/PM marker, used for both the label and the log row.
            val date = "hh:mm aa"
            val formatIntake = SimpleDateFormat(date, Locale.US)
            val today_date = formatIntake.format(Date())
            val textLastIntake = findViewById<TextView>(R.id.last_intake)
            textLastIntake.setText("Last Intake : " + today_date)

            if (totalwaterTaken >= requiredWaterIntake) {
                val drinkingText = findViewById<TextView>(R.id.more_drink)
                drinkingText.setText("You have completed your goal")
            } else {
                val drinkingText = findViewById<TextView>(R.id.more_drink)
                drinkingText.setText(moreToDrinkText(totalwaterTaken))
            }

            prefConfig.savePrefData(getString(R.string.water_intake_time), String::class.java, today_date)
            // Adds the per-drink row that getWaterList and undoLastIntake read back.
            dbHelper.dailyWaterData(today, count, today_date)

            // Writes the day's goal and total through the same checkDateUpdated choice as
            // setWaterData.
            if (dbHelper.checkDateUpdated(today)) {
                dbHelper.setWaterTaken(requiredWaterIntake, totalwaterTaken, today)
            } else {
                dbHelper.setWaterInfo(today, requiredWaterIntake, totalwaterTaken)
            }
        }
    }

    //For showing list of water intake on a particular date
    private fun getWaterList(today: String): ArrayList<WaterTakenModel> {
        // Cursor columns 1, 2 and 3 are read as date, amount and time, and column 0 is skipped. An
        // empty cursor gives an empty list, and the cursor is closed either way. The result is
        // also kept in dailyWaterList.
        dailyWaterList = java.util.ArrayList<WaterTakenModel>()
        val list = dbHelper.getDailyWaterData(today)
        if (list.moveToFirst()) {
            do {
                val userDate = list.getString(1)
                val waterTaken = list.getInt(2)
                val time = list.getString(3)
                waterTakenModel = WaterTakenModel(userDate, time, waterTaken)
                dailyWaterList.add(waterTakenModel)

            } while (list.moveToNext())
        }
        list.close()
        return dailyWaterList
    }

    override fun onBackPressed() {
        // Exit needs confirmation. Yes finishes the activity and No only closes the dialog, which
        // cannot be cancelled from outside.
        val builder = AlertDialog.Builder(this, R.style.AlertDialogStyle)
        builder.setTitle("Exit ?")
        builder.setIcon(R.drawable.remove)
        builder.setMessage("Do you Really want to exit Water Tracker ?")
                .setCancelable(false)
                .setPositiveButton("Yes") { dialog, id -> finish() }
                .setNegativeButton("No") { dialog, id -> dialog.cancel() }
        val alertDialog = builder.create()
        alertDialog.show()
    }
    private fun callLoginDialog() {
        // The dialog cannot be cancelled from outside, so only Cancel or a valid login closes it.
        val myDialog = Dialog(this)
        myDialog.setContentView(R.layout.logindialog)
        myDialog.setCancelable(false)

        val loginbtn = myDialog.findViewById<Button>(R.id.loginbtn)
        val mailtxt = myDialog.findViewById<EditText>(R.id.mailtxt)
        val cancelbtn = myDialog.findViewById<Button>(R.id.cancelbtn)

        myDialog.show()
        loginbtn.setOnClickListener {
            // Empty or malformed emails only show a toast and keep the dialog open.
            if (mailtxt.text.length==0 || !mailtxt.getText().toString().isValidEmail()){
                Toast.makeText(applicationContext,"Please Check Email id",Toast.LENGTH_SHORT)
                        .show()
            }else{
                // The dialog closes as soon as the task starts, without waiting for the server's
                // reply.
                LoginAsync().execute(mailtxt.getText().toString())
                myDialog.dismiss()
            }


        }
        cancelbtn.setOnClickListener {
            myDialog.cancel()
        }
    }

    fun String.isValidEmail(): Boolean {
        // Empty strings are rejected, and any other string must fully match the platform email
        // pattern. As a member extension, it is only callable inside MainActivity.
        return if (this.length > 0) android.util.Patterns.EMAIL_ADDRESS.matcher(this).matches()
        else false
    }

    /**
     * An inner class, so it uses the activity's applicationContext and userSession.
     */
    inner class LoginAsync : AsyncTask<String, String, String>() {

        /**
         * Runs on a background thread. It posts a form with the email, a fixed device code, the
         * SDK version string, the country's display name and a fixed app version, then reads the
         * reply. The JSON fields success, data.message and data.users_details are parsed, and
         * created_at, updated_at and email are passed to loginSession. Any read or parse failure
         * is logged and nothing is stored.
         */
        override fun doInBackground(vararg params: String): String? {

            val currentapiVersion = android.os.Build.VERSION.SDK
            // displayCountry gives the country name in the device's default language.
            val loc = applicationContext.resources.configuration.locale
            val country = loc.displayCountry


            val map = HashMap<String, String>()
            map["email"] = params[0]
            map["device"] = "2"
            map["version"] = currentapiVersion
            map["country"] = country
            map["app_version"] = "7.3"

            val url: URL
            var stream: InputStream? = null
            try {
                // The endpoint can be overridden with the system property watertracker.login.url.
                url = URL(System.getProperty("watertracker.login.url", "http://203.0.113.10/allapps/api/watertracker/login"))


                val conn = url.openConnection() as HttpURLConnection

                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded")
                conn.setRequestProperty("Accept", "applicaiton/json")
                conn.doOutput = true
                conn.connect()

                // The body is the form string built by getQuery.
                val writer = BufferedWriter(
                        OutputStreamWriter(conn.outputStream))
                writer.write(getQuery(map))
                writer.flush()
                writer.close()


                // For responses other than 200 the error stream is read instead, so a failure
                // reply is still parsed; if it lacks the expected fields, the catch below logs it.
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    stream = conn.inputStream
                } else {
                    stream = conn.errorStream
                }

            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                val reader = BufferedReader(
                        InputStreamReader(stream, "UTF-8"), 8)
                val sb = StringBuilder()
                var line: String? = null
                while (true) {
                    line = reader.readLine()
                    if (line == null)
                        break
                    // trimIndent reduces each piece to the line without its leading whitespace,
                    // followed by a line break. For example, the line "  {" contributes "{" and a
                    // newline.
                    sb.append(("""
                ${line}

                """).trimIndent())
                }
                stream!!.close()
                val result = sb.toString()
                val jsonObject = JSONObject(result)
                val sucess = jsonObject.getString("success")
                // Kotlin's toBoolean is true only for "true" in any letter case. For example, "1"
                // gives false.
                var bool=sucess.toBoolean()
                val data=jsonObject.getJSONObject("data")
                val message=data.getString("message")
                val userdetails=data.getJSONObject("users_details")
                val createdAt=userdetails.getString("created_at")
                val updatedAt=userdetails.getString("updated_at")
                val email=userdetails.getString("email")
                // The string "0" is passed as loginSession's fifth argument.
                userSession.loginSession(bool,email,createdAt,updatedAt,"0")

                Log.d("sucess", sucess)
                Log.e("JSON", result)


            } catch (e: Exception) {
                Log.e("Buffer Error", "Error converting result $e")
            }


            // Always returns null; the result is stored through userSession rather than returned.
            return null
        }

        private fun getQuery(params: HashMap<String, String>): String {
            // Joins key=value pairs with "&" and adds none after the last pair, because i reaches
            // params.size only on the final key. HashMap iteration order decides the order of the
            // pairs.
            var i = 1
            var s = ""
            for (key in params.keys) {
                // form-encode the value so characters like '+', '%' or spaces arrive intact
                val value = URLEncoder.encode(params[key].toString(), "UTF-8")

                if (i < params.size) {
                    s += "$key=$value&"
                }
                if (i == params.size) {
                    s += key + "=" + value
                }
                i++


            }
            return s
        }

        override fun onPostExecute(result: String?) {
            // Does nothing beyond the superclass, and the result is always null.
            super.onPostExecute(result)
        }
    }

    /**
     * Posts the message as the raw body to the same configurable endpoint and logs the reply. It
     * does blocking network work, so it must not run on the main thread, where Android rejects
     * network access.
     */
    fun pushToChat(message: String) {

        val url: URL
        var response = ""
        var stream: InputStream? = null
        try {
            url = URL(System.getProperty("watertracker.login.url", "http://203.0.113.10/allapps/api/watertracker/login"))


            val conn = url.openConnection() as HttpURLConnection

            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type",
                    "applicaiton/json; charset=utf-8")
            conn.setRequestProperty("Accept", "applicaiton/json")
            conn.doOutput = true
            conn.connect()

            val writer = BufferedWriter(
                    OutputStreamWriter(conn.outputStream))
            writer.write(message)
            writer.flush()
            writer.close()


            // The error stream is read for responses other than 200, as in LoginAsync.
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                stream = conn.inputStream
            } else {
                stream = conn.errorStream
            }

        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            val reader = BufferedReader(
                    InputStreamReader(stream, "UTF-8"), 8)
            val sb = StringBuilder()
            var line: String? = null
            while (true) {
                line = reader.readLine()
                if (line == null)
                    break
                // Each line is appended the same way as in LoginAsync, with indentation removed
                // and a trailing newline.
                sb.append(("""
                ${line}

                """).trimIndent())
            }
            stream!!.close()
            response = sb.toString()
            Log.e("JSON", "" + response)


        } catch (e: Exception) {
            Log.e("Buffer Error", "Error converting result $e")
        }

    }
    private fun undoLastIntake() {

        // Reads the stored total and today's log, then subtracts the newest logged amount. For
        // example, with a log of 250 and then 500 and a total of 750, the new total is 250 and the
        // label shows the 250 drink's time. With a single entry the label is cleared.
        totalwaterTaken = prefConfig.getPrefData(getString(R.string.totatl_water_intake),Int::class.java)
       val todayLog = getWaterList(today)
        var i = todayLog.size - 1
        // With a total of 0, the saved time is cleared and a toast is shown instead of an undo.
        if (totalwaterTaken > 0) {
            val new_Water_amt = totalwaterTaken - todayLog[i].waterTaken
            if (i > 0) {
                i--
                val lastTime = todayLog[i].waterTime
                val textLastIntake = findViewById<TextView>(R.id.last_intake)
                textLastIntake.setText("Last Intake : " + lastTime)

                if (new_Water_amt >= requiredWaterIntake) {
                    val drinkingText = findViewById<TextView>(R.id.more_drink)
                    drinkingText.setText("You have completed your goal")
                } else {
                    val drinkingText = findViewById<TextView>(R.id.more_drink)
                    drinkingText.setText(moreToDrinkText(new_Water_amt))
                }
            } else {
                val textLastIntake = findViewById<TextView>(R.id.last_intake)
                textLastIntake.setText("Last Intake : ")
                val drinkingText = findViewById<TextView>(R.id.more_drink)
                drinkingText.setText(moreToDrinkText(new_Water_amt))
            }

            // The last amount is set to 0, the total is saved, and undoWater runs before the wave
            // is rebuilt and the day row rewritten.
            totalwaterTaken = new_Water_amt
            prefConfig.savePrefData(getString(R.string.water_intake), Int::class.java, 0)
            prefConfig.savePrefData(getString(R.string.totatl_water_intake), Int::class.java, new_Water_amt)
            dbHelper.undoWater()
            setWaveFragment()

            if (dbHelper.checkDateUpdated(today)) {
                dbHelper.setWaterTaken(requiredWaterIntake, totalwaterTaken, today)
            } else {
                dbHelper.setWaterInfo(today, requiredWaterIntake, totalwaterTaken)
            }


        } else {
            prefConfig.savePrefData(getString(R.string.water_intake_time), String::class.java, "")

            Toast.makeText(applicationContext, "Please drink water to enable Undo", Toast.LENGTH_SHORT).show()
        }
    }
    private fun undoAlert() {
        // Cannot be cancelled from outside; Ok closes the dialog and then runs the undo.
        val alertDialog = android.support.v7.app.AlertDialog.Builder(this)
        alertDialog.setTitle("Undo Last Water Intake?")
        alertDialog.setCancelable(false)
                .setPositiveButton("Ok") { dialog, which ->
                    dialog.cancel()
                    undoLastIntake()
                }.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }

        val alert = alertDialog.create()
        alert.show()
    }

    /**
     * Assigned in onCreate, and closed after each style choice in onClick.
     */
    private lateinit var floatMenu: FloatingActionMenu
    private lateinit var fdrop: FloatingActionButton
    private lateinit var fbucket: FloatingActionButton
    private lateinit var fchristmas: FloatingActionButton
    private lateinit var fglass: FloatingActionButton
    private lateinit var fbottle: FloatingActionButton

    private fun loadRewardedVideoAd() {
        // The ad unit id comes from resources. Loading runs in onCreate and again when an ad
        // closes, so Settings can show one later.
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_ad_id),
                AdRequest.Builder().build())
    }

    override fun onRewardedVideoAdClosed() {
        // Requests the next ad so one is ready the next time Settings is opened.
        loadRewardedVideoAd()
    }

    /**
     * These listener callbacks are required by RewardedVideoAdListener and do nothing here.
     */
    override fun onRewarded(p0: RewardItem?) {
    }

    override fun onRewardedVideoAdLeftApplication() {
    }

    override fun onRewardedVideoAdFailedToLoad(p0: Int) {
    }

    override fun onRewardedVideoAdLoaded() {
    }

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoCompleted() {
    }
}
